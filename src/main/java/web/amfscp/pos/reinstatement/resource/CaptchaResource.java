/*
 * Answers the /captcha resource request of the reinstatement portlet by letting CaptchaUtil write
 * the image to the response. The tests read the expected text back from the session attribute
 * CAPTCHA_TEXT after this call, so a captcha has to be served before any submit that checks it.
 */
package web.amfscp.pos.reinstatement.resource;

import com.liferay.portal.kernel.captcha.CaptchaUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCResourceCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;

import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

/**
 * Serves the captcha image (/captcha) that the DMTM and document steps ask the user to answer.
 */
@Component(
		immediate = true,
		property = {
				"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
				"mvc.command.name=/captcha"
		},
		service = MVCResourceCommand.class
)
public class CaptchaResource extends BaseMVCResourceCommand {

	private static Log log = LogFactoryUtil.getLog(CaptchaResource.class);

	@Override
	protected void doServeResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) {
		try {
			// Any failure is logged and swallowed, so the client gets whatever was written so far
			// rather than an error status.
			CaptchaUtil.serveImage(resourceRequest, resourceResponse);
		} catch (Exception e) {
			log.error("Error while serving captcha: " + e.getMessage(), e);
		}
	}
}
