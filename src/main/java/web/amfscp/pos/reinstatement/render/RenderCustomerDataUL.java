/*
 * Prepares the UL customer-data step. Unlike the health-question steps, it builds no answer rows.
 * After the security check, CSRF token and session DTO lookup, it adds only the back URL, any
 * save-draft message, the drafted flag and the UL customer note article. It then forwards to
 * customer-ul-data.jsp, with errors routed to error.jsp in the same way as the other render
 * commands.
 */
package web.amfscp.pos.reinstatement.render;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * 
 * class for render input customer data UL
 *
 */
@Component(
	immediate = true,
	property = {
		"mvc.command.name=/render_customer_data_ul",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"
	},
	service = MVCRenderCommand.class
)
public class RenderCustomerDataUL implements MVCRenderCommand{
	private static final Log log = LogFactoryUtil.getLog(RenderCustomerDataUL.class);

	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		log.info("Render customer data UL");
		String redirectUrl = "";
		CustomerDataDTO dto = null; 
		try {
			SecurityHandlerUtil.check(renderRequest, renderResponse, false);
			ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			
			String authToken = CSRFValidationUtil.authToken(renderRequest);
	        renderRequest.setAttribute("authToken", authToken);
	        
			PortletSession psession = renderRequest.getPortletSession();
			// The DTO is used as stored in the session; this step neither fills nor reloads it.
			dto = ReinstatementFormUtil.checkSession(psession);
			
			if(dto.getSyariah()) {
				renderRequest.setAttribute("syariahSuffix", "-syr");
			}

			String backUrl = ReinstatementUtil.getDefaultUrl(renderRequest);
			
            // The message is passed on as successArgs; it stays null when no draft save was
            // reported.
            boolean hasSuccessDraft = SessionMessages.contains(renderRequest, "success-save-draft");
			String successArgs = null;
			if (hasSuccessDraft) {
				successArgs = SessionMessages.get(renderRequest, "success-save-draft").toString();
			}

			// Any saved page of 1 or more marks the form as drafted.
			int savedDraft = ReinstatementFormUtil.loadDraftedPage(psession, dto.getPolicyNo());
			boolean drafted = savedDraft>=ReinstatementConstant.PAGE_1;
			
			// The note is found by article title, so the string must match that title.
			String ulCustomerNote = ReinstatementUtil.getWebContentByTitle("reinstatement_note_ul_customer", themeDisplay);
			
			renderRequest.setAttribute("dto", dto);
			renderRequest.setAttribute("backUrl", backUrl);
			renderRequest.setAttribute("successArgs", successArgs);
			renderRequest.setAttribute("drafted", drafted);
			renderRequest.setAttribute("ulCustomerNote", ulCustomerNote);

			// Set last, so it stays empty if any earlier step throws.
			redirectUrl = "/form/customer-ul-data.jsp"; 
		} catch (Exception e) {
			log.error("Error while rendering customer Data, error: "+e.getMessage());
			// ReinstatementException records its message through redirectErrorToDefault; a failed
			// security check goes straight to the error page.
			if (e instanceof ReinstatementException) {
				ReinstatementUtil.redirectErrorToDefault(renderRequest, e.getMessage());
				redirectUrl = "/error.jsp";
			} else if (e instanceof SecurityCheckException) {
				redirectUrl = "/error.jsp";
			}
		}
		return redirectUrl;
	}

}
