/*
 * Shows the success page and ends the form in the session. It reads the reinstatementForm
 * attribute from application-scoped portlet session, requires it to be a CustomerDataDTO, and
 * removes it once found. With no usable form, it raises a ReinstatementException with the key
 * no-active-resintatement, which still leads to /success.jsp after redirectErrorToDefault.
 */
package web.amfscp.pos.reinstatement.render;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(
        immediate = true,
        property = {
                "mvc.command.name=/success",
                "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"
        },
        service = MVCRenderCommand.class
)
public class RenderSuccess implements MVCRenderCommand {

    private Log log = LogFactoryUtil.getLog(this.getClass());

    @Override
    public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {

        String redirectUrl = "";
        try{
            SecurityHandlerUtil.check(renderRequest, renderResponse, Boolean.FALSE);
            String authToken = CSRFValidationUtil.authToken(renderRequest);
            renderRequest.setAttribute("authToken", authToken);

            PortletSession psession = renderRequest.getPortletSession();
            // APPLICATION_SCOPE makes this lookup see the attribute shared by all portlets of the
            // application in this session, not just this portlet's own attribute.
            Object sessionVal = psession.getAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
            log.info("sessionVal " + sessionVal);
            CustomerDataDTO dto = null;
            // A value of another type fails the cast, is ignored, and leaves dto null, so it is
            // handled exactly like a missing form.
            if(sessionVal != null){
                try{
                    dto = (CustomerDataDTO)sessionVal;
                }catch(Exception e){
                }
            }

            if(dto == null){
                throw new ReinstatementException("no-active-resintatement");
            }

            // Removal happens only after a valid form was found, so rendering this page a second
            // time goes down the no-form path.
            psession.removeAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);

            redirectUrl = "/success.jsp";
        }catch(Exception e){
            log.error("Error while rendering topup success, error: " +e.getMessage());
            // The missing-form case still returns /success.jsp rather than /redirect.jsp; only a
            // security failure returns /error.jsp.
            if(e instanceof ReinstatementException) {
                ReinstatementUtil.redirectErrorToDefault(renderRequest, e.getMessage());
                redirectUrl = "/success.jsp";
            }
            if(e instanceof SecurityCheckException) {
                return "/error.jsp";
            }
		}
        return redirectUrl;
    }
}
