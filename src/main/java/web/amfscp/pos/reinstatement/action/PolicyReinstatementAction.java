/*
 * Handles the "/submit_policy" action of the reinstatement portlet. It reuses or creates the
 * reinstatement form kept in the application-scoped portlet session under "reinstatementForm",
 * fills it from the user's loyalty account and the policy-details API, picks a form code, and
 * redirects to the first step page for that form. Later steps read that session form and the
 * drafted-page marker kept by ReinstatementFormUtil. The session form is checked against the
 * requested policy before any draft is loaded. The form code is set before parameters and insured
 * data are loaded, because both branch on it.
 */
package web.amfscp.pos.reinstatement.action;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;
import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.service.ReinstatementLocalServiceUtil;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.InsuredDto;
import web.amfscp.pos.reinstatement.enums.CurrencyEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.PolicyFilter;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

@Component(immediate = true,
property = {
	"mvc.command.name=/submit_policy",
	"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"
}, service = MVCActionCommand.class)
public class PolicyReinstatementAction extends BaseMVCActionCommand {
	
	private static final Log LOG = LogFactoryUtil.getLog(PolicyReinstatementAction.class);

	// Builds the form in a fixed order: session form, then draft, then account and API data, then
	// development overrides, then form code, parameters, insured data and statements. It then
	// stores the form and redirects. Any failure other than a security check drops the session
	// form and redirects to the "redirectUrl" request parameter.
	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {
		// The locale and session are read before the try block because the catch block needs both
		// to resolve messages and remove the form.
		ThemeDisplay themeDisplay = (ThemeDisplay)actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();
		PortletSession psession = actionRequest.getPortletSession();
		
		try {
			
			// This check runs first. A SecurityCheckException skips all cleanup in the catch
			// block, so the session form is left untouched and no redirect is sent.
			SecurityHandlerUtil.check(actionRequest, actionResponse, true);

			User user = themeDisplay.getUser();
			String policyNo = ParamUtil.getString(actionRequest, "policyNo");
			// If the stored value is not a CustomerDataDTO, the failed cast is swallowed and a new
			// empty form is used.
			Object sessionVal = psession.getAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
		    LOG.info("sessionVal "+ sessionVal);
			CustomerDataDTO dto = null;
			if(sessionVal != null) {
				try {
					dto = (CustomerDataDTO) sessionVal;
				}catch(Exception e) {
					
				}
			}
			if(dto == null) {
				dto = new CustomerDataDTO();
			}
			// Throws a CommonException when the session form belongs to a different policy that
			// still has a stored record, which stops the rest of the flow.
			checkCurrentSessionForm(themeDisplay, dto, policyNo);
			
			Reinstatement reinstatement = null;
			try {
				// A failed lookup is treated the same as finding no record, so the flow continues
				// without a draft.
				reinstatement = ReinstatementLocalServiceUtil.findBy(themeDisplay.getUserId(), policyNo, 2);
			}catch(Exception e) {
				//no need catch
			}
			
			// Clears the drafted-page marker for the policy number the form holds at this point,
			// which may be the previous session form's policy. This stops a stale page marker from
			// surviving when no draft is found.
			ReinstatementFormUtil.clearDraftedPage(psession, dto.getPolicyNo());			
			if(reinstatement != null) {
				// The draft may return a different form object, so the page marker is saved under
				// the returned form's policy number.
				dto = ReinstatementFormUtil.loadSessionFromDraft(reinstatement, dto, psession, locale);
				ReinstatementFormUtil.saveDraftedPage(psession, dto.getPolicyNo(), reinstatement.getDraftPage());
			}
			
			// When no loyalty account is found, the whole block is skipped, and the name, contact,
			// appId, plan and currency values stay as the form already holds them.
			LoyaltyAccountDto la = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(user.getScreenName());
			JSONObject policyResponse = null;
			if(la != null) {
				String appId = "";
				String planCd = "";
				// These defaults are kept when the policy is not the user's, the API gives no
				// response, or its status is not "1".
				String currency = CurrencyEnum.IDR.getKey();
				String insProduct = "";
				
				String firstName = la.getFirstName();
				String middleName = la.getMiddleName();
				String lastName = la.getLastName();
				// Middle and last names equal to "null" or "-" count as missing. For example,
				// first "X", middle "-", last "Z" gives "X Z".
				StringBuilder fullName = new StringBuilder(firstName);
				if(Validator.isNotNull(middleName) && !middleName.equals("null") && !middleName.equals("-")) {
					fullName.append(" " + middleName);
				}
				if(Validator.isNotNull(lastName) && !lastName.equals("null") && !lastName.equals("-")) {
					fullName.append(" " + lastName);
				}
				dto.setCustomerName(fullName.toString());
				
				String alamat = la.getAddress();
				String province = la.getProvince();
				String city = la.getCity();
				String subdistrict = la.getSubdistrict();
				String village = la.getVillage();
				String postalcode = la.getPostalcode();
				// Address parts are joined with ", " and the postal code with " - ". For example,
				// street "S", village missing, city "C", postal code "12345" gives "S, C - 12345".
				// If the street is missing, the result starts with ", ".
				StringBuilder fullAddress = new StringBuilder();
				if(Validator.isNotNull(alamat) && !alamat.equals("null") && !alamat.equals("-")) {
					fullAddress.append(alamat);
				}
				if(Validator.isNotNull(village) && !village.equals("null") && !village.equals("-")) {
					fullAddress.append(", " + village);
				}
				if(Validator.isNotNull(subdistrict) && !subdistrict.equals("null") && !subdistrict.equals("-")) {
					fullAddress.append(", " + subdistrict);
				}
				if(Validator.isNotNull(city) && !city.equals("null") && !city.equals("-")) {
					fullAddress.append(", " + city);
				}
				if(Validator.isNotNull(province) && !province.equals("null") && !province.equals("-")) {
					fullAddress.append(", " + province);
				}
				if(Validator.isNotNull(postalcode) && !postalcode.equals("null") && !postalcode.equals("-")) {
					fullAddress.append(" - " + postalcode);
				}
				
				// Stores screen name, policy number, trimmed email, phone and WhatsApp numbers,
				// and the built address.
				dto.setValues(user.getScreenName()
						, policyNo
						, la.getEmail().trim()
						, la.getPhoneNumber().trim()
						, la.getWhatsappNumber().trim()
						, fullAddress.toString());
				
				// Details are fetched only for a policy found in the user's own policy list.
				// Otherwise policyResponse stays null, and insured data is not set later.
				List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(la.getUserId());
				if(PolicyFilter.containsPolicy(list, policyNo)) {
					LOG.info("Calling API getPolicyDetails........");
					policyResponse = EIPImplApiUtil.getPolicyDetails (policyNo);
					LOG.info("End Call API getPolicyDetails.......");
				}
				if(Validator.isNotNull(policyResponse)) {
					JSONObject body = policyResponse.getJSONObject("Body");
					// Only status "1" counts as success. Plan, product and currency come from the
					// first policy account and its first associated product.
					if(Validator.isNotNull(body) && body.getString("status").equals("1")) {
						JSONObject policy = policyResponse.getJSONObject("Body")
								.getJSONObject("IcAx_AXAAsiaCustomer_Type");
						JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
						
						JSONArray listPolicyProduct = listPolicy.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");
						JSONObject insuranceProduct =  listPolicyProduct.getJSONObject(0);
						planCd = insuranceProduct.getString("planCd").trim();
						insProduct = insuranceProduct.getString("insuranceProductRk").trim();
						
						currency = listPolicy.getJSONObject(0).getString("currencyCD").trim();
		
						appId = body.getString("appID");
					}
					
				}
				// If the response gave no appId, or was not used, appId comes from a separate
				// lookup by policy number.
				if(Validator.isNull(appId)) {
					appId = EIPImplApiUtil.getAppId(policyNo);
				}
				
				dto.setValues(appId, insProduct, currency, planCd);
			}
			
			// Runs after the real data is set, so in development it overwrites that data.
			checkDev(actionRequest, dto, locale);

			// The plan code decides the form code only when appId is "RLS". Any other appId forces
			// "DMTM".
			String formCode = ReinstatementUtil.cekFormCode(dto.getPlanCd());
			if(!dto.getAppId().equals("RLS")) {
				formCode = "DMTM";
			}
			dto.setFormCode(formCode);
			// Must follow setFormCode because the parameters loaded depend on the form code.
			loadParamReinstatement(dto, themeDisplay.getLocale());
			
			// Reuses the same policyResponse. When it is null, the insured list and policy owner
			// keep their current values.
			if(dto.getFormCode().equals("FORM_REINSTATEMENT_MJK_MSK")) {
				setInsuredData(dto, policyResponse);
			}

			setStatements(dto, themeDisplay);
			boolean isSyariah = ReinstatementUtil.checkUserHasShariaPolicy(dto.getCustomerName());
			dto.setSyariah(isSyariah);
			
			// Writes the form back so the step pages that follow read the updated data.
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
			SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
			
			boolean cekReinstatemenVal = true;
			
			String nextURL = null;
			if(!cekReinstatemenVal) {
				String errorMessage = ReinstatementUtil.getMessage("not-eligible-reinstatement", new String[] {dto.getPolicyNo()}, locale);
				throw new CommonException(errorMessage);
			}
			
			// Routing: "RLS" with FORM_REINSTATEMENT_MJK_MSK goes to the MJK step, "RLS" with
			// FORM_REINSTATEMENT_MKGOP goes to the MKG step, any other "RLS" form goes to the UL
			// step, and every other appId goes to the DMTM step.
			if(dto.getAppId().equals("RLS")) {
				if(dto.getFormCode().equals("FORM_REINSTATEMENT_MJK_MSK")) {
					nextURL = ReinstatementUtil.getStep1MJK(actionRequest);
				}else if(dto.getFormCode().equals("FORM_REINSTATEMENT_MKGOP")) {
					nextURL = ReinstatementUtil.getStep1MKG(actionRequest);
				}else {
					nextURL = ReinstatementUtil.getStep1UL(actionRequest);
				}
			}else {
				nextURL = ReinstatementUtil.getStep1DMTM(actionRequest);
			}

		    sendRedirect(actionRequest, actionResponse,nextURL);
		}catch(Exception e) {
			LOG.error("Error while submit reinstatement data: " + e.getMessage(), e);
			
			if(!(e instanceof SecurityCheckException)) {
				// Removing the session form means the next submit rebuilds it from scratch.
				psession.removeAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
				
				// Three message paths: a ReinstatementException is redirected with its message, a
				// CommonException's message is resolved as a message key, and anything else gets
				// the generic "failed-submit-reinstatement" message.
				if(e instanceof ReinstatementException) {
					ReinstatementUtil.redirectErrorToDefault(actionRequest, actionResponse, e.getMessage());
				}else if(e instanceof CommonException) {
					String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);
					SessionErrors.add(actionRequest, CommonException.class, errorMessage);
				}else {
					CommonUtil.errorMessage(actionRequest, new String[] {
							"failed-submit-reinstatement"
					});
				}
				SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);
				
				// The redirect target comes from the request's "redirectUrl" parameter and is
				// passed through PortalUtil.escapeRedirect first.
				String redirectUrl = PortalUtil.escapeRedirect(ParamUtil.getString(actionRequest, "redirectUrl"));
				sendRedirect(actionRequest, actionResponse,redirectUrl);
			}			
		}		
	}

	// Does nothing when the session form has no policy number or the same one as the request.
	// Otherwise it looks up the session policy with the same argument 2 used in doProcessAction
	// and throws a CommonException carrying the "error-exist-active-topup" message if a record
	// exists. A lookup error counts as no record.
	private void checkCurrentSessionForm(ThemeDisplay themeDisplay, CustomerDataDTO dto, String policyNo)
			throws Exception {
		if(Validator.isNotNull(dto.getPolicyNo()) && !dto.getPolicyNo().equals(policyNo)) {
			Reinstatement reinstatement = null;
			try {
				reinstatement = ReinstatementLocalServiceUtil.findBy(themeDisplay.getUserId(), dto.getPolicyNo(), 2);
			}catch(Exception e) {
				//no need catch
			}
			if(reinstatement != null) {
				String errorMessage = ReinstatementUtil.getMessage("error-exist-active-topup", new String[] {dto.getPolicyNo()}, themeDisplay.getLocale());
				throw new CommonException(errorMessage);
			}
		}
	}
	
	// fills the form with test data in development environments
	private void checkDev(PortletRequest request, CustomerDataDTO dto, Locale locale) {
		// Any exception here is ignored, so a failure partway through leaves the form only partly
		// overwritten.
		try {
			if(ReinstatementUtil.isDev(request)){
				dto.setTicketNo("xxx-xxx-xxx");
				dto.setSubmitedDate(new Date());
				dto.setPolicyOwner("Test By Test");
				
				dto.setValues("test"
						, dto.getPolicyNo()
						, "test@no-reply.com"
						, "08123456789"
						, "08123456789"
						, "Test Street No. 1");				
				dto.setCurrency(CurrencyEnum.IDR.getKey());
				dto.setLumpsum("579000");
				dto.setUnitValue("2000");
				// For appId "RLS", the plan code is chosen by policy number. cekFormCode later
				// turns that plan code into the form code, so these numbers select which step page
				// a test run reaches.
				if(dto.getAppId().equals("RLS")) {	
					if(dto.getPolicyNo().equals("315-4328920") || dto.getPolicyNo().equals("315-4328921")) {
						dto.setPlanCd("MSKB");
					}else if(dto.getPolicyNo().contentEquals("316-3600863") || dto.getPolicyNo().equals("316-3600864")) {
						dto.setPlanCd("MEA3B11");
					}else {
						dto.setPlanCd("HONA");
					}					
				}else {
					dto.setPlanCd("AMMS");
				}
				
				List<InsuredDto> insureds = new ArrayList<>();
				InsuredDto insuredDto = new InsuredDto("0001", "Testing 1","testing1@test.com","08111111");
				InsuredDto insuredDto2 = new InsuredDto("0002", "Testing 2","testing2@test.com","08222222");
				InsuredDto insuredDto3 = new InsuredDto("0003", "Testing 3","testing3@test.com","08333333");
				insureds.add(insuredDto);
				insureds.add(insuredDto2);
				insureds.add(insuredDto3);
				dto.setInsureds(insureds);
			}
		}catch(Exception e) {
			
		}
	}


	// The statement text is the web content titled "reinstatement-statement", resolved through
	// themeDisplay.
	private void setStatements(CustomerDataDTO dto, ThemeDisplay themeDisplay) {
		String termsCondsJa = ReinstatementUtil.getWebContentByTitle("reinstatement-statement", themeDisplay);
		dto.setStatements(termsCondsJa);
	}

	
	// Sets the policy owner from canBeIndividual's first name. It then builds one InsuredDto per
	// entry of hasDetailsOfRisksIn, using each entry's first personal-details record and first
	// address. The insured list is replaced only when there is at least one entry. A parsing error
	// is logged at info level and leaves whatever was already set, such as the owner without the
	// insureds.
	private void setInsuredData(CustomerDataDTO dto, JSONObject policyResponse) {
		try {
			if(Validator.isNotNull(policyResponse)) {
				JSONObject body = policyResponse.getJSONObject("Body");
				if(Validator.isNotNull(body) && body.getString("status").equals("1")) {
					JSONObject policy = policyResponse.getJSONObject("Body")
							.getJSONObject("IcAx_AXAAsiaCustomer_Type");
					JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
					JSONArray hasDetailsOfRisksIn = listPolicy.getJSONObject(0).getJSONArray("hasDetailsOfRisksIn");
					
					JSONObject canBeIndividual =  policy.getJSONObject("canBeIndividual");
					String firstNM = canBeIndividual.getString("firstNM");
					dto.setPolicyOwner(firstNM);
					
					if(hasDetailsOfRisksIn != null && hasDetailsOfRisksIn.length() > 0) {				
						List<InsuredDto> insureds = new ArrayList<>();
						for(int i = 0; i < hasDetailsOfRisksIn.length(); i++) {
							JSONObject insured = hasDetailsOfRisksIn.getJSONObject(i);	
							JSONObject hasPersonalDetailsIn = insured.getJSONArray("hasPersonalDetailsIn").getJSONObject(0);
							JSONObject hasAddressesIn = hasPersonalDetailsIn.getJSONArray("hasAddressesIn").getJSONObject(0);
							
							InsuredDto ins = new InsuredDto(insured.getString("insuredID")
									, hasPersonalDetailsIn.getString("firstNM")
									, hasPersonalDetailsIn.getString("middleNM")
									, hasPersonalDetailsIn.getString("lastNM")
									, hasPersonalDetailsIn.getString("birthPlace")
									, hasPersonalDetailsIn.getString("birthDT")
									, hasPersonalDetailsIn.getString("genderCD")
									, hasAddressesIn.getString("emailAddress")
									, hasAddressesIn.getString("mobilePhoneNO"));
							insureds.add(ins);
						}
						dto.setInsureds(insureds);
					}
												
				}
			}
		}catch(Exception e) {
			LOG.info("setInsuredData error: " + e.getMessage(), e);
		}
	}
	
	// Only FORM_REINSTATEMENT loads parameters. Personal and health items and relationships load
	// only when empty, so draft answers survive.
	public void loadParamReinstatement(CustomerDataDTO dto, Locale locale) {
		// Errors are logged and not rethrown, so a failed parameter load does not stop the submit
		// flow.
		try {
			if(dto.getFormCode().equals("FORM_REINSTATEMENT")) {
				if(ListUtil.isEmpty(dto.getPersonalAndHealth())) {
					ReinstatementUtil.getParamULCustomer(dto, locale);
				}
				if(ListUtil.isEmpty(dto.getRelationshipInsured())) {
					ReinstatementUtil.getRelationshipULCustomer(dto, locale);
				}
			}else if(dto.getFormCode().equals("FORM_REINSTATEMENT_MJK_MSK")) {
				
			}
		}catch(Exception e) {
			LOG.info("load param reinstatement error: " + e.getMessage(), e);
		}
	}
	
}
