/*
 * Maps the /render_payment command straight to /form/payment.jsp, with no security check, no
 * session read and no request attributes of its own.
 */
package web.amfscp.pos.reinstatement.render;

import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

@Component(immediate = true, property = {"mvc.command.name=/render_payment",
        "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"},
        service = MVCRenderCommand.class)
public class RenderPayment implements MVCRenderCommand {

    @Override
    public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
        return "/form/payment.jsp";
    }
}
