/*
 * Prepares the personal and health data step of the reinstatement form. After the security check
 * and CSRF token, it loads the session form DTO and counts the answers already stored in its five
 * answer lists. It passes those counts, together with the full question sets from five question
 * enums, to /form/personal-data.jsp. The back link is the UL step-1 page, and the drafted flag,
 * saved-draft message and error mapping follow the same pattern as the document step.
 */
package web.amfscp.pos.reinstatement.render;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.servlet.SessionMessages;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.enums.DetailsHealthEnum;
import web.amfscp.pos.reinstatement.enums.HealthEnum;
import web.amfscp.pos.reinstatement.enums.PersonalAndHobbyEnum;
import web.amfscp.pos.reinstatement.enums.PhysicalEnum;
import web.amfscp.pos.reinstatement.enums.WomenHealthEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(
        immediate = true,
        property = {
                "mvc.command.name=/render_personal_data",
                "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"
        },
        service = MVCRenderCommand.class
)
public class RenderPersonalData implements MVCRenderCommand {
    private static final Log log = LogFactoryUtil.getLog(RenderPersonalData.class);

    @Override
    public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
        log.info("Render personal data");
        String redirectUrl = "";
        try {
            // Runs before the session is read; a SecurityCheckException is turned into /error.jsp
            // by the catch below.
            SecurityHandlerUtil.check(renderRequest, renderResponse, Boolean.FALSE);

            String authToken = CSRFValidationUtil.authToken(renderRequest);
            renderRequest.setAttribute("authToken", authToken);

            PortletSession psession = renderRequest.getPortletSession();
            CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);

            // Unlike the document step, the back link here does not depend on the plan's form
            // code.
            String backUrl = ReinstatementUtil.getStep1UL(renderRequest);
            // successArgs is the string form of the success-save-draft session message, or null
            // when there is none.
            boolean hasSuccessDraft = SessionMessages.contains(renderRequest, "success-save-draft");
            String successArgs = null;
            if (hasSuccessDraft) {
                successArgs = SessionMessages.get(renderRequest, "success-save-draft").toString();
            }

            int savedDraft = ReinstatementFormUtil.loadDraftedPage(psession, dto.getPolicyNo());
            // Personal data counts as drafted once the saved draft has reached page 2 or beyond.
            boolean drafted = savedDraft >= ReinstatementConstant.PAGE_2;

            // Each count is the size of the stored answer list for one section, for example 0 when
            // that section has no answers yet. The lists are read without null checks, so a null
            // list throws and is handled by the catch.
            int personalHealthSize = dto.getPersonalAndHealth().size();
            int detailsHealthSize = dto.getDetailsHealth().size();
            int womenHealthSize = dto.getWomenHealth().size();
            int physicalDataSize = dto.getPhysicalData().size();
            int healthDataSize = dto.getHealthData().size();

            renderRequest.setAttribute("dto", dto);
            // values() returns the constants in declaration order, so the question order the JSP
            // receives follows the enum order.
            renderRequest.setAttribute("personalAndHealthQuestion", PersonalAndHobbyEnum.values());
            renderRequest.setAttribute("physicalDataQuestion", PhysicalEnum.values());
            renderRequest.setAttribute("healthDataQuestion", HealthEnum.values());
            renderRequest.setAttribute("detailsHealthQuestion", DetailsHealthEnum.values());
            renderRequest.setAttribute("womenHealthQuestion", WomenHealthEnum.values());
            renderRequest.setAttribute("personalAndHealthSize", personalHealthSize);
            renderRequest.setAttribute("detailsHealthSize", detailsHealthSize);
            renderRequest.setAttribute("womenHealthSize", womenHealthSize);
            renderRequest.setAttribute("physicalDataSize", physicalDataSize);
            renderRequest.setAttribute("healthDataSize", healthDataSize);
            renderRequest.setAttribute("backUrl", backUrl);
            renderRequest.setAttribute("successArgs", successArgs);
            renderRequest.setAttribute("drafted", drafted);

            redirectUrl = "/form/personal-data.jsp";
        } catch (Exception e) {
            log.error("Error while rendering personal data, error: " + e.getMessage());
            // A ReinstatementException selects /redirect.jsp, and a SecurityCheckException returns
            // /error.jsp; any other exception returns the empty path.
            if(e instanceof ReinstatementException) {
                ReinstatementUtil.redirectErrorToDefault(renderRequest, e.getMessage());
                redirectUrl = "/redirect.jsp";
            }
            if(e instanceof SecurityCheckException) {
                return "/error.jsp";
            }
        }
        return redirectUrl;
    }
}
