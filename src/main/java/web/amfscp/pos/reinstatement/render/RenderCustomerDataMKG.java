/*
 * Prepares the MKG health-question step. It reads the form DTO from the session. Only when its MKG
 * answer list is empty does it fill it through getPersonalPageData with the user's locale, so
 * answers already in the session survive later renders. It then passes the DTO, the list size, the
 * question enum values, the back URL, any save-draft message and the drafted flag to
 * customer-mkg-data.jsp.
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
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.enums.MKGHealthEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * 
 * class render for customer data
 *
 */
@Component(
	immediate = true,
	property = {
		"mvc.command.name=/render_customer_data_mkg",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"
	},
	service = MVCRenderCommand.class
)
public class RenderCustomerDataMKG implements MVCRenderCommand{
	private static final Log log = LogFactoryUtil.getLog(RenderCustomerDataMKG.class);

	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		log.info("Render customer data MKG");
		String redirectUrl = "";
		CustomerDataDTO dto = null; 
		try {
			SecurityHandlerUtil.check(renderRequest, renderResponse, false);
			ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			
			String authToken = CSRFValidationUtil.authToken(renderRequest);
	        renderRequest.setAttribute("authToken", authToken);
	        
			PortletSession psession = renderRequest.getPortletSession();
			dto = ReinstatementFormUtil.checkSession(psession);
			
			// ListUtil.isEmpty treats a null list like an empty one, so a DTO with no list yet is
			// also filled.
			if(ListUtil.isEmpty(dto.getMKG_CUstomerDTO()))
			dto = ReinstatementUtil.getPersonalPageData(dto, themeDisplay.getLocale());
			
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
			
			renderRequest.setAttribute("dto", dto);
			// The size is read after the fill above, so it counts the rows the JSP will show.
			renderRequest.setAttribute("mkgCustomerSize", dto.getMKG_CUstomerDTO().size());
			renderRequest.setAttribute("mkgHealthQuestion", MKGHealthEnum.values());
			renderRequest.setAttribute("backUrl", backUrl);
			renderRequest.setAttribute("successArgs", successArgs);
			renderRequest.setAttribute("drafted", drafted);
			
			// Set last, so it stays empty if any earlier step throws.
			redirectUrl = "/form/customer-mkg-data.jsp"; 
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
