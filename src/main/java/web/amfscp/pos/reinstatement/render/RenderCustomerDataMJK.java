/*
 * Prepares the health-question step for every insured person on the form. It reads the form DTO
 * from the session. For a form with no saved record (reinstatement id 0) it builds one blank
 * answer row per question per insured; for a saved one it reloads the DTO from the stored
 * Reinstatement draft. It then groups the rows by question code for the JSP, reads any save-draft
 * success message and whether a drafted page is stored, and forwards to customer-mjk-data.jsp.
 * Errors route to error.jsp in the same way as the other render commands.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.service.ReinstatementLocalServiceUtil;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.InsuredDto;
import web.amfscp.pos.reinstatement.dto.MJK_MSK_CustomerDTO;
import web.amfscp.pos.reinstatement.enums.MJKHealthEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * 
 * class render for customer answer health question
 *
 */
@Component(
	immediate = true,
	property = {
		"mvc.command.name=/render_customer_data_mjk",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"
	},
	service = MVCRenderCommand.class
)
public class RenderCustomerDataMJK implements MVCRenderCommand{
	private static final Log log = LogFactoryUtil.getLog(RenderCustomerDataMJK.class);

	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		log.info("Render customer data MJK");
		String redirectUrl = "";
		CustomerDataDTO dto = null; 
		try {
			SecurityHandlerUtil.check(renderRequest, renderResponse, false);
			ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			
			String authToken = CSRFValidationUtil.authToken(renderRequest);
	        renderRequest.setAttribute("authToken", authToken);
			
			PortletSession psession = renderRequest.getPortletSession();
			dto = ReinstatementFormUtil.checkSession(psession);

			// An id of 0 means no Reinstatement record exists yet for this form.
			if(dto.getReinstatementId()==0) {
				List<MJK_MSK_CustomerDTO> newList = new ArrayList<>();
				// Rows are ordered by question first, then by insured; e.g. 3 questions and 2
				// insureds give 6 rows: Q1 for A, Q1 for B, Q2 for A, and so on.
				for(MJKHealthEnum d: MJKHealthEnum.values()) {
					String paramCode = d.getKey();
					for(InsuredDto x:dto.getInsureds()) {
						MJK_MSK_CustomerDTO mjk = new MJK_MSK_CustomerDTO(paramCode, d.getValue());
						mjk.setFullName(x.getFullNM());
						newList.add(mjk);	
					}
				}
				// Replaces any rows the DTO already held, so on this path answers kept only in the
				// session are rebuilt blank.
				dto.setMJK_CUstomerDTO(newList);
			} else {
				// A drafted form's answers come back from its draft: the last render left only names.
				Reinstatement reinstatement = ReinstatementLocalServiceUtil.getReinstatement(dto.getReinstatementId());
				dto = ReinstatementFormUtil.loadSessionFromDraft(reinstatement, dto, psession, themeDisplay.getLocale());
			}
			
			if(dto.getSyariah()) {
				renderRequest.setAttribute("syariahSuffix", "-syr");
			}

			List<MJK_MSK_CustomerDTO> list = dto.getMJK_CUstomerDTO();
			
			// Each question code maps to its rows in insured order; a code with no matching rows
			// maps to an empty list rather than being left out.
			Map<String, List<MJK_MSK_CustomerDTO>> maps= new HashMap<>();
			for(MJKHealthEnum e: MJKHealthEnum.values()) {
				String paramCode = e.getKey();
				List<MJK_MSK_CustomerDTO> filtered = list.stream()
						.filter(customer -> customer.getParamCode().equals(paramCode))
						.collect(Collectors.toList());
				maps.put(paramCode, filtered);
			}
			
			ReinstatementUtil.setFullName(dto);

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
			// Each question has one row per insured, so the insured count is also the row count
			// per question.
			renderRequest.setAttribute("mjkCustomerSize", dto.getInsureds().size());
			renderRequest.setAttribute("mjkHealthQuestion", MJKHealthEnum.values());
			renderRequest.setAttribute("maps", maps);
			renderRequest.setAttribute("backUrl", backUrl);
			renderRequest.setAttribute("successArgs", successArgs);
			renderRequest.setAttribute("drafted", drafted);

			// Set last, so it stays empty if any earlier step throws.
			redirectUrl = "/form/customer-mjk-data.jsp"; 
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
