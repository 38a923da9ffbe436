/*
 * Builds the list of policies the logged-in user can reinstate, and chooses which JSP the
 * portlet's default view includes. render runs the security check and sets a CSRF token. It then
 * takes each policy the loyalty service lists for the user's screen name and fetches its details
 * from the policy API. A policy is kept when the bracketed sub-status of its status is in the
 * allowed set and, outside dev mode, its plan code maps to a form code. checkDev may prepend fixed
 * numbers before the list reaches the view as listPolicy, and doView lets a request attribute
 * replace the configured template.
 */
package web.amfscp.pos.reinstatement.portlet;

import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.EIPImplApiUtil;
import api.impl.amfscp.constants.ClaimSubmissionConstants;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * 
 * Class main entrypoint for portlet reinstatement
 *
 */
@Component(
	immediate = true,
	property = {
		"com.liferay.portlet.display-category=AMFSCP.Pos",
		"com.liferay.portlet.instanceable=false",
		"com.liferay.portlet.private-session-attributes=false",
		"javax.portlet.display-name=Reinstatement Web",
		"javax.portlet.init-param.template-path=/",
		"javax.portlet.init-param.view-template=/view.jsp",
		"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.security-role-ref=power-user,user",
		"javax.portlet.version=3.0"
	},
	service = Portlet.class
)
public class AmfscpReinstatementPortlet extends MVCPortlet {
	private static final Log LOG = LogFactoryUtil.getLog(AmfscpReinstatementPortlet.class);
	@Override
	public void render(RenderRequest renderRequest, RenderResponse renderResponse) throws IOException, PortletException {
		try {
			// Runs first, so a failed check throws into the outer catch, which only logs it;
			// super.render still runs afterwards.
			SecurityHandlerUtil.check(renderRequest, renderResponse, false);
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			String authToken = CSRFValidationUtil.authToken(renderRequest);
	        renderRequest.setAttribute("authToken", authToken);
	        
	        JSONObject response;
	        JSONObject body;
			List<PolicyDto> listPolicies = new ArrayList<PolicyDto>();
			// Allowed sub-statuses; they are matched after spaces in the policy's sub-status
			// become underscores.
			Set<String> statusClaim = ClaimSubmissionConstants.STATUS_POLICY;
			List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUsername(themeDisplay.getUser().getScreenName());
			if(!list.isEmpty()) {
				for(int i=0; i<list.size(); i++) {
					response = EIPImplApiUtil.getPolicyDetails(list.get(i).getPolicyNumber());
					// A policy is parsed only when the response and its Body exist and Body status
					// is "1"; any other response is skipped without a log entry.
					if(Validator.isNotNull(response)) {
						body = response.getJSONObject("Body");
						if (Validator.isNotNull(body)) {
							if (body.getString("status").equals("1")) {	
								// A failure while reading the nested fields, such as a missing
								// array or a status without brackets, drops only this policy, and
								// the loop moves to the next one.
								try {
									JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
									JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
									// Only the first policy account and its first associated
									// product are read.
									JSONArray listPolicyProduct = listPolicy.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");

									JSONObject insuranceProduct = listPolicyProduct.getJSONObject(0);
									String planCd = insuranceProduct.getString("planCd").trim();
									String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim();
									// Takes the text between the first '[' and the first ']', e.g.
									// "4 [Grace Period]" gives "Grace Period" and then
									// "Grace_Period"; with no brackets indexOf returns -1 and
									// substring throws.
									String subStatus = status.substring(status.indexOf("[")+1, status.indexOf("]"));
									subStatus = subStatus.replaceAll(" ", "_");
									
									String formCode = ReinstatementUtil.cekFormCode(planCd);					
									// In dev mode only the sub-status decides; otherwise the plan
									// must also map to a non-null form code.
									boolean isEligible = ReinstatementUtil.isDev(renderRequest)?
									statusClaim.contains(subStatus)
									:
									formCode != null && statusClaim.contains(subStatus);
									if(isEligible) {
										// A new DTO carrying only the policy number is kept, so
										// the view gets no other policy fields.
										PolicyDto dto = new PolicyDto();
										dto.setPolicyNumber(list.get(i).getPolicyNumber());
										listPolicies.add(dto);
									}
								} catch(Exception e) {	}
							}
						}
					}
				}
			}	
			// Runs after filtering, so dev entries are added on top of the eligible policies.
			listPolicies = checkDev(renderRequest, listPolicies);
			ReinstatementUtil.renderSessionError(renderRequest);
			renderRequest.setAttribute("listPolicy", listPolicies);
		} catch (Exception e) {
			// Errors are only logged; the page still renders, with no listPolicy attribute if the
			// failure came before it was set.
			LOG.error("Error while render Reinstatement page:" + e.getMessage(), e);
		}
		super.render(renderRequest, renderResponse);
	}

	@Override
	public void doView(RenderRequest renderRequest, RenderResponse renderResponse)
			throws IOException, PortletException {
		// Defaults to the view-template init parameter (/view.jsp in the component properties); an
		// mvcPath request attribute, when present, replaces it.
		String mvcPath = getInitParameter("view-template");
		Object newMvcPath = renderRequest.getAttribute("mvcPath");
		if (newMvcPath != null) {
			mvcPath = (String) newMvcPath;
		}
		super.include(mvcPath,renderRequest, renderResponse);
	}

	// In dev mode returns a new list with the seven fixed numbers first, followed by the given
	// entries when there are any; otherwise returns the given list as is.
	private List<PolicyDto> checkDev(PortletRequest request, List<PolicyDto> list) {
		if(ReinstatementUtil.isDev(request)) {
			List<PolicyDto> newList=new ArrayList<>();
			
			String[] newPolicies= {
					"100-680-0000242", "100-680-0000243",
					"315-4328920", "315-4328921",
					"316-3600863", "316-3600864",
					"316-7209679"};
			
			for(String policyNo:newPolicies) {
				PolicyDto dto =new PolicyDto();
				dto.setPolicyNumber(policyNo);
				newList.add(dto);
			}
			
			if(ListUtil.isNotEmpty(list)) {
				newList.addAll(list);
			}
			return newList;
		}
		return list;
	}
	
}
