/*
 * Prepares the terms-and-statement step of the reinstatement form. After the security check and
 * CSRF token, it reads the form DTO from the portlet session and runs the sharia-policy check on
 * its customer name. It then collects the two OTP expiry times, two web content articles, the
 * current URL and the back URL as request attributes for customer-dmtm-data.jsp. A
 * ReinstatementException goes to error.jsp after redirectErrorToDefault gets its message; a failed
 * security check goes to error.jsp directly.
 */
package web.amfscp.pos.reinstatement.render;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * 
 * class render for customer data terms & condition
 *
 */
@Component(
	immediate = true,
	property = {
		"mvc.command.name=/render_customer_data_dmtm",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"
	},
	service = MVCRenderCommand.class
)
public class RenderCustomerDataDMTM implements MVCRenderCommand{
	private static final Log log = LogFactoryUtil.getLog(RenderCustomerDataDMTM.class);

	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		log.info("Render customer data DMTM");
		String redirectUrl = "";
		CustomerDataDTO dto = null;
		try {
			SecurityHandlerUtil.check(renderRequest, renderResponse, false);
			ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			
			String authToken = CSRFValidationUtil.authToken(renderRequest);
	        renderRequest.setAttribute("authToken", authToken);
			PortletSession psession = renderRequest.getPortletSession();
			
			// Every later step reads this DTO; any exception from here on skips the remaining
			// steps and lands in the catch.
			dto = ReinstatementFormUtil.checkSession(psession);

			// Its return value is not used, so it can only change the outcome by throwing.
			ReinstatementUtil.checkUserHasShariaPolicy(dto.getCustomerName());
			
			// The suffix attribute is set only for sharia forms and stays absent otherwise.
			if(dto.getSyariah()) {
				renderRequest.setAttribute("syariahSuffix", "-syr");
			}
			
			// The flag picks the value read: true for the one exposed as fstExpTimeout, false for
			// expTimeout.
			int fstExpTimeout = ReinstatementUtil.getOtpExpiredTime(true);
			int expTimeout = ReinstatementUtil.getOtpExpiredTime(false);
			
			// Both articles are found by title, so these strings must match the article titles.
			String termsCondsJa = ReinstatementUtil.getWebContentByTitle("reinstatement-statement", themeDisplay);
			String paymentNotes = ReinstatementUtil.getWebContentByTitle("reinstatement_note_topup_pay_opt_1", themeDisplay);
			String currentUrl = themeDisplay.getURLCurrent();
			String backUrl = ReinstatementUtil.getDefaultUrl(renderRequest);
			
			renderRequest.setAttribute("dto", dto);
			renderRequest.setAttribute("paymentNotes", paymentNotes);
			renderRequest.setAttribute("currentUrl", currentUrl);
			renderRequest.setAttribute("backUrl", backUrl);
			renderRequest.setAttribute("termsCondsJa", termsCondsJa);
			renderRequest.setAttribute("fstExpTimeout", fstExpTimeout);
			renderRequest.setAttribute("expTimeout", expTimeout);
			
			// Set last, so it is still empty if any earlier step throws.
			redirectUrl = "/form/customer-dmtm-data.jsp"; 
		} catch (Exception e) {
			log.error("Error while rendering customer Data, error: "+e.getMessage());
			// ReinstatementException is tested first; only it records a message through
			// redirectErrorToDefault before going to the error page.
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
