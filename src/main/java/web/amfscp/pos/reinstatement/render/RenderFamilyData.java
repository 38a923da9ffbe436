/*
 * Prepares the family-data step of the reinstatement form. After the security check and CSRF
 * token, it loads the session form DTO, takes the sizes of the insured and owner relationship
 * lists, and keeps only the relation entries whose life status is true. If none remain, one blank
 * RelationshipDTO is added so the list sent to the JSP is never empty. Everything goes to
 * /form/family-data.jsp as request attributes, and errors map to /redirect.jsp or /error.jsp the
 * same way as in the document step.
 */
package web.amfscp.pos.reinstatement.render;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.RelationshipDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true, property = {"mvc.command.name=/render_family_data",
        "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"},
        service = MVCRenderCommand.class)
public class RenderFamilyData implements MVCRenderCommand {

    private static final Log log = LogFactoryUtil.getLog(RenderFamilyData.class);

    @Override
    public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
        log.info("Render family data");
        String redirectUrl = "";
        try {
            SecurityHandlerUtil.check(renderRequest, renderResponse, Boolean.FALSE);


            String authToken = CSRFValidationUtil.authToken(renderRequest);
            renderRequest.setAttribute("authToken", authToken);

            PortletSession psession = renderRequest.getPortletSession();
            CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);

            // The relationship lists are read without null checks, so a null list throws and is
            // handled by the outer catch.
            int relationshipSize = dto.getRelationshipInsured().size();

            boolean hasSuccessDraft = SessionMessages.contains(renderRequest, "success-save-draft");
            String successArgs = null;
            if (hasSuccessDraft) {
                successArgs = SessionMessages.get(renderRequest, "success-save-draft").toString();
            }

            int savedDraft = ReinstatementFormUtil.loadDraftedPage(psession, dto.getPolicyNo());
            // This step counts as drafted only once the saved draft has reached page 3 or beyond,
            // one page later than the document and personal-data steps.
            boolean drafted = savedDraft >= ReinstatementConstant.PAGE_3;

            relationshipSize = dto.getRelationshipInsured().size();
            int relationshipOwnerSize = dto.getRelationshipOwner().size();

            int[] rowIndexes = new int[0];
            List<RelationshipDTO> insuredRelation = new ArrayList<>();

            // Filtering runs only when getRelationshipInsured is non-empty. The rows kept come
            // from getRelationInsured and are those whose life status is true; for example, three
            // relations with one false give two rows.
            if (ListUtil.isNotEmpty(dto.getRelationshipInsured())) {
                rowIndexes = new int[dto.getRelationshipInsured().size()];
                for(int i=0; i < dto.getRelationshipInsured().size(); i++) {
                    rowIndexes[i] = i;
                }
                insuredRelation = dto.getRelationInsured().stream()
                        .filter(x -> x.getLifeStatus()).collect(Collectors.toList());
            }

            // Guarantees at least one row: when no living relation is kept, or there are no
            // insured relationships, a blank DTO is added, so newCount is at least 1.
            if(ListUtil.isEmpty(insuredRelation)) {
                insuredRelation.add(new RelationshipDTO());
            }


            // The back link is always the UL step-2 page, regardless of the plan.
            String backUrl = ReinstatementUtil.getStep2UL(renderRequest);

            // The attribute names are the contract with /form/family-data.jsp.
            renderRequest.setAttribute("dto", dto);
            renderRequest.setAttribute("insuredRelation", insuredRelation);
            renderRequest.setAttribute("newCount", insuredRelation.size());
            renderRequest.setAttribute("relationshipInsuredSize", relationshipSize);
            renderRequest.setAttribute("relationshipOwnerSize", relationshipOwnerSize);
            renderRequest.setAttribute("backUrl", backUrl);
            renderRequest.setAttribute("successArgs", successArgs);
            renderRequest.setAttribute("drafted", drafted);
            redirectUrl = "/form/family-data.jsp";
        } catch (Exception e) {
            log.error("Error while rendering Family Data, error: " + e.getMessage());
            // A ReinstatementException selects /redirect.jsp, and a SecurityCheckException returns
            // /error.jsp. Any other exception returns the empty path.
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
