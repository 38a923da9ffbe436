/*
 * Static helpers for a reinstatement portlet: they build render and action URLs that carry an
 * authToken, read settings and labels from parameter-maintenance groups, fill CustomerDataDTO
 * question and relationship lists, format money, dates and file names, and carry error messages
 * between requests through the portlet session. Every URL helper starts from getDefaultPortletUrl,
 * which reads the ThemeDisplay request attribute, and the success and submit-policy variants then
 * cut the string down with bypassSecurityMode. Parameter lookups resolve a group by code, then
 * take the first row that matches a param code. Many methods log a failure and return null, an
 * empty string or an empty list instead of throwing. An error stored by sendErrorToSession is
 * shown and cleared by renderSessionError on a later render.
 */
package web.amfscp.pos.reinstatement.util;

import api.amfs.content.util.ContentUtil;
import api.common.amfscp.constants.CommonConstants;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.DocumentMediaUtil;
import api.common.amfscp.util.SiteURLUtil;
import api.impl.amfscp.dto.pos.POSFileDto;

import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletMode;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.HttpUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.ActionURL;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.persistence.ParameterMaintenancePersistence;
import svc.amfs.parameter.maintenance.service.persistence.ParameterMaintenanceUtil;
import svc.amfs.product.model.FormMapping;
import svc.amfs.product.service.FormMappingLocalServiceUtil;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.HealthDTO;
import web.amfscp.pos.reinstatement.dto.InsuredDto;
import web.amfscp.pos.reinstatement.dto.MJK_MSK_CustomerDTO;
import web.amfscp.pos.reinstatement.dto.MKG_CustomerDTO;
import web.amfscp.pos.reinstatement.dto.PersonalHealthDTO;
import web.amfscp.pos.reinstatement.dto.RelationshipDTO;
import web.amfscp.pos.reinstatement.enums.CurrencyEnum;
import web.amfscp.pos.reinstatement.enums.MJKHealthEnum;

public class ReinstatementUtil {

	/**
	 * Shared logger; most catch blocks here log only e.getMessage(), so the stack trace is lost
	 * except where the exception object is also passed.
	 */
	private static Log log = LogFactoryUtil.getLog(ReinstatementUtil.class);
	/**
	 * Leading character that checkUserHasShariaPolicy compares against the first character of each
	 * policy number.
	 */
	private static final Character shariaFirstNumber = '3';
	
	/**
	 * Substrings searched for in the portal domain by isDev; a domain containing any one of them
	 * counts as a development host.
	 */
	private static final String[] DOMAIN_EXCLUDE_LIST = new String[] {
			"dev", "local", "vendorsite"
	};
	
	public static String getBasePath(PortletRequest portletRequest, boolean isPrivate) {
		return SiteURLUtil.getBasePath(portletRequest, isPrivate);
	}

	/**
	 * Creates a fresh VIEW-mode render URL for the current portlet instance, with no parameters;
	 * the step URL builders add to it. It returns null if the request has no ThemeDisplay
	 * attribute or creation fails, so callers that use the result directly fall into their own
	 * catch blocks.
	 */
	public static PortletURL getDefaultPortletUrl(PortletRequest portletRequest) {
		try {
			
			ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
			PortletURL renderURL = PortletURLFactoryUtil.create(portletRequest, themeDisplay.getPortletDisplay().getId(), PortletRequest.RENDER_PHASE);
			renderURL.setPortletMode(LiferayPortletMode.VIEW);
			
			return renderURL;
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Returns the default render URL as a path that starts at the private-group friendly URL
	 * prefix, with the host part removed by bypassSecurityMode; on any failure it returns an empty
	 * string.
	 */
	public static String getDefaultUrl(PortletRequest portletRequest) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			return bypassSecurityMode(themeDisplay.getPathFriendlyURLPrivateGroup(), renderURL.toString());
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Adds the CSRF authToken to the default render URL; getSuccessUrl builds on this. A failure
	 * gives null instead of an exception.
	 */
	public static PortletURL getRenderUrl(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL;
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Each getStep method below follows the same pattern: a new default render URL, the
	 * mvcRenderCommandName for one screen, and a new authToken. The full URL string is returned,
	 * host included, or an empty string on failure.
	 */
	public static String getStep1UL(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_customer_data_ul");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	public static String getStep2UL(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_personal_data");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	public static String getStep3UL(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_family_data");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	public static String getStep1MJK(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_customer_data_mjk");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	public static String getStep1MKG(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_customer_data_mkg");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	public static String getStep1DMTM(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_customer_data_dmtm");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Same pattern, aimed at the /render_document command.
	 */
	public static String getStepReinstatementDoc(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_document");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Same pattern, aimed at the /render_otp command.
	 */
	public static String getStepOTP(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/render_otp");
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL.toString();
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Unlike the getStep methods, this result goes through bypassSecurityMode, so only the path
	 * from the private-group prefix onward is returned.
	 */
	public static String getSuccessUrl(PortletRequest portletRequest) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
			PortletURL renderURL = getRenderUrl(portletRequest);
			renderURL.getRenderParameters().setValue("mvcRenderCommandName", "/success");
			return bypassSecurityMode(themeDisplay.getPathFriendlyURLPrivateGroup(), renderURL.toString());
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	public static String bypassSecurityMode(String friendlyURLPrivate, String url) {
		try {
			String[] urlArr = url.split(friendlyURLPrivate);
			if(ArrayUtil.isNotEmpty(urlArr)) {
				if(urlArr.length>1) {
					return friendlyURLPrivate.concat(urlArr[1]);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return "";
	}
	
	/**
	 * Looks up a localized message by key in the resource bundle named by the portlet identifier
	 * passed in here, filling in the given arguments.
	 */
	public static String getMessage(String key, String[] arguments, Locale locale) {
		return CommonUtil.getMessage(key, arguments, locale, "web_amfscp_reinstatement_AmfscpReinstatementPortlet");
	}
	
	/**
	 * Returns all rows of the named parameter group, or an empty list if the group lookup or query
	 * throws (for example an unknown group code). Callers test the result with ListUtil.isNotEmpty
	 * before using it.
	 */
	public static List<ParameterMaintenance> getListParameter(String groupCode) {
		//get data reinstatement
		List<ParameterMaintenance> list = new ArrayList<>();
		try {
			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(groupCode);
			ParameterMaintenancePersistence p = ParameterMaintenanceUtil.getPersistence();
			Class<?> clazz = p.getClass();
			ClassLoader classLoader = clazz.getClassLoader();
			DynamicQuery dq = DynamicQueryFactoryUtil.forClass(ParameterMaintenance.class, classLoader);
			dq.add(RestrictionsFactoryUtil.eq("parameterMaintenanceGroupId", pg.getParameterMaintenanceGroupId()));
			dq.addOrder(OrderFactoryUtil.asc("parameterMaintenanceId"));
			// The returned rows come from this finder call on the group id; the DynamicQuery built
			// just above is not what produces the list.
			list = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupId(pg.getParameterMaintenanceGroupId());
		} catch (Exception e) {
			log.error("Error while fetch list reinstatement parameter: " + e.getMessage(), e);
		}
		return list;
	}
	
	/**
	 * The next four helpers read from the POS_SETTINGS group; a missing value gives null from the
	 * string form and 0 from the numeric forms.
	 */
	public static String getPosSettingsParamValue(String paramCode) {
		return getParamValue("POS_SETTINGS", paramCode);
	}
	
	public static int getPosSettingsParamIntValue(String paramCode) {
		String val = getParamValue("POS_SETTINGS", paramCode);
		// A value that is present but not numeric makes Integer.valueOf throw
		// NumberFormatException, which reaches the caller; only a null or blank value maps to 0.
		// The long and double variants behave the same way.
		return Validator.isNotNull(val) ? Integer.valueOf(val) : 0;
	}
	
	public static long getPosSettingsParamLongValue(String paramCode) {
		String val = getParamValue("POS_SETTINGS", paramCode);
		return Validator.isNotNull(val) ? Long.valueOf(val) : 0;
	}
	
	public static double getPosSettingsParamDoubleValue(String paramCode) {
		String val = getParamValue("POS_SETTINGS", paramCode);
		return Validator.isNotNull(val) ? Double.valueOf(val) : 0D;
	}
	
	/**
	 * The next four helpers mirror the POS_SETTINGS ones but read the TOPUP_SETTINGS group, with
	 * the same null and zero defaults.
	 */
	public static String getSettingsParamValue(String paramCode) {
		return getParamValue("TOPUP_SETTINGS", paramCode);
	}
	
	public static int getSettingsParamIntValue(String paramCode) {
		String val = getParamValue("TOPUP_SETTINGS", paramCode);
		return Validator.isNotNull(val) ? Integer.valueOf(val) : 0;
	}
	
	public static long getSettingsParamLongValue(String paramCode) {
		String val = getParamValue("TOPUP_SETTINGS", paramCode);
		return Validator.isNotNull(val) ? Long.valueOf(val) : 0;
	}
	
	public static double getSettingsParamDoubleValue(String paramCode) {
		String val = getParamValue("TOPUP_SETTINGS", paramCode);
		return Validator.isNotNull(val) ? Double.valueOf(val) : 0D;
	}
	
	/**
	 * Reads a value from the fixed POS_CONFIG group. If several rows share the code, only the
	 * first is used. It returns null when nothing matches or when any lookup step throws,
	 * including a missing group.
	 */
	public static String getParamValue(String paramCode) {
		// get data parameter
		try {
			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode("POS_CONFIG");
			List<ParameterMaintenance> list = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg.getParameterMaintenanceGroupId(), paramCode);
			if (ListUtil.isNotEmpty(list)) {
				return list.get(0).getParamValue();
			}
		} catch (Exception e) {
			log.error("Error while getParamValue: " + e.getMessage(), e);
			return null;
		}
		return null;
	}
	
	/**
	 * General form of the lookup above, for any group code; the wrapper getters and
	 * getDocumentTitle all go through here.
	 */
	public static String getParamValue(String groupCode, String paramCode) {
		// get data parameter
		try {
			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(groupCode);
			List<ParameterMaintenance> list = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg.getParameterMaintenanceGroupId(), paramCode);
			if (ListUtil.isNotEmpty(list)) {
				return list.get(0).getParamValue();
			}
		} catch (Exception e) {
			log.error("Error while getParamValue: " + e.getMessage(), e);
			return null;
		}
		return null;
	}
	
	/**
	 * Returns the localized name of a param code by searching groups one at a time and stopping at
	 * the first hit. The order is UL_PERSONAL_STATEMENT, UL_ILLNESS_STATEMENT,
	 * UL_WOMEN_HEALT_STATEMENT, PHYSICAL_QUESTION, UL_HEALTH_QUESTION, REINSTATEMENT_RELATIONSHIP,
	 * REINSTATEMENT_RELATIONSHIP_OWNER, MJK_MSK_HEALT_STATEMENT, MKG_HEALTH_STATEMENT,
	 * TAX_COUNTRY, TAX_REPORT_USA, TAX_REPORT_NON_USA. A code defined in two groups therefore
	 * resolves to the earlier group's name. Any exception, such as a group missing along the way,
	 * stops the search and returns null.
	 */
	public static String getParamName(String paramCode, Locale locale) {
		//get data parameter, searching each group in turn
		try {
			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode("UL_PERSONAL_STATEMENT");
			List<ParameterMaintenance> list = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg.getParameterMaintenanceGroupId(), paramCode);
			if (ListUtil.isNotEmpty(list)) {
				return list.get(0).getParamName(locale);
			}else {
				ParameterMaintenanceGroup pg2 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("UL_ILLNESS_STATEMENT");
				List<ParameterMaintenance> list2 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg2.getParameterMaintenanceGroupId(), paramCode);
				if (ListUtil.isNotEmpty(list2)) {
					return list2.get(0).getParamName(locale);
				}
				else {
					ParameterMaintenanceGroup pg3 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("UL_WOMEN_HEALT_STATEMENT");
					List<ParameterMaintenance> list3 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg3.getParameterMaintenanceGroupId(), paramCode);
					if (ListUtil.isNotEmpty(list3)) {
						return list3.get(0).getParamName(locale);
					}
					else{
						ParameterMaintenanceGroup pg4 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("PHYSICAL_QUESTION");
						List<ParameterMaintenance> list4 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg4.getParameterMaintenanceGroupId(), paramCode);
						if (ListUtil.isNotEmpty(list4)) {
							return list4.get(0).getParamName(locale);
						}
						else {
							ParameterMaintenanceGroup pg5 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("UL_HEALTH_QUESTION");
							List<ParameterMaintenance> list5 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg5.getParameterMaintenanceGroupId(), paramCode);
							if (ListUtil.isNotEmpty(list5)) {
								return list5.get(0).getParamName(locale);
							}
						}
					}
					// Reached whenever the women-health group has no match, whether or not the
					// physical and health-question lookups just above ran; from here the search
					// continues through the relationship and later groups.
					ParameterMaintenanceGroup pg6 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("REINSTATEMENT_RELATIONSHIP");
					List<ParameterMaintenance> list6 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg6.getParameterMaintenanceGroupId(), paramCode);
					if (ListUtil.isNotEmpty(list6)) {
						return list6.get(0).getParamName(locale);
					}
					else {
						ParameterMaintenanceGroup pg7 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("REINSTATEMENT_RELATIONSHIP_OWNER");
						List<ParameterMaintenance> list7 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg7.getParameterMaintenanceGroupId(), paramCode);
						if (ListUtil.isNotEmpty(list7)) {
							return list7.get(0).getParamName(locale);
						}
						else{
							ParameterMaintenanceGroup pg8 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("MJK_MSK_HEALT_STATEMENT");
							List<ParameterMaintenance> list8 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg8.getParameterMaintenanceGroupId(), paramCode);
							if (ListUtil.isNotEmpty(list8)) {
								return list8.get(0).getParamName(locale);
							}
							else {
								ParameterMaintenanceGroup pg9 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("MKG_HEALTH_STATEMENT");
								List<ParameterMaintenance> list9 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg9.getParameterMaintenanceGroupId(), paramCode);
								if (ListUtil.isNotEmpty(list9)) {
									return list9.get(0).getParamName(locale);
								}
								else {
									ParameterMaintenanceGroup pg10 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("TAX_COUNTRY");
									List<ParameterMaintenance> list10 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg10.getParameterMaintenanceGroupId(), paramCode);
									if (ListUtil.isNotEmpty(list10)) { 
										return list10.get(0).getParamName(locale);
									}
									else {
										ParameterMaintenanceGroup pg11 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("TAX_REPORT_USA");
										List<ParameterMaintenance> list11 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg11.getParameterMaintenanceGroupId(), paramCode);
										if (ListUtil.isNotEmpty(list11)) {
											return list11.get(0).getParamName(locale);
										}
										else {
											ParameterMaintenanceGroup pg12 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("TAX_REPORT_NON_USA");
											List<ParameterMaintenance> list12 = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(pg12.getParameterMaintenanceGroupId(), paramCode);
											if (ListUtil.isNotEmpty(list12)) {
												return list12.get(0).getParamName(locale);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
		return null;
	}
	
	/**
	 * Reads the OTP timeout from POS_SETTINGS, using OTP_FIRST_TIMEOUT for the first send and
	 * OTP_TIMEOUT otherwise. It returns 1 when the value is missing or not a whole number, since
	 * the NumberFormatException is swallowed. The unit is whatever the caller applies to the
	 * number.
	 */
	public static int getOtpExpiredTime(boolean isFirstTime) {
		int expiredTimeout = 1;
		
		try {
			String otpExpVal = getPosSettingsParamValue(isFirstTime ? "OTP_FIRST_TIMEOUT" : "OTP_TIMEOUT");
			if (Validator.isNotNull(otpExpVal)) {
				expiredTimeout = Integer.valueOf(otpExpVal);
			}
		} catch (Exception e) {
		}
		
		return expiredTimeout;
	}
	
	/**
	 * Fills four question lists on dto from parameter groups, in each group's row order: personal,
	 * illness, women's health and health questions. Each setter runs only when its group has rows,
	 * so an empty or failed group leaves the field already on dto untouched. dto is changed in
	 * place and also returned.
	 */
	public static CustomerDataDTO getParamULCustomer (CustomerDataDTO dto, Locale locale) {
		//get data personal UL
		List<ParameterMaintenance> personalAndHobbyStatement = getListParameter("UL_PERSONAL_STATEMENT");
		List<PersonalHealthDTO> phd = new ArrayList<>();

		if(ListUtil.isNotEmpty(personalAndHobbyStatement)) {
			for(int i=0; i<personalAndHobbyStatement.size(); i++) {
				String paramName = personalAndHobbyStatement.get(i).getParamName(locale);
				String paramCode = personalAndHobbyStatement.get(i).getParamCode();
				
				PersonalHealthDTO phDTO = new PersonalHealthDTO(paramCode, paramName);
				phd.add(phDTO);
			}
			dto.setPersonalAndHealth(phd);
		}
		
		//get data illness statement UL
		List<ParameterMaintenance> personalIllnessStatement = getListParameter("UL_ILLNESS_STATEMENT");
		List<PersonalHealthDTO> phd2 = new ArrayList<>();
	
		if(ListUtil.isNotEmpty(personalIllnessStatement)) {
			for(int i=0; i<personalIllnessStatement.size(); i++) {
				String paramName = personalIllnessStatement.get(i).getParamName(locale);
				String paramCode = personalIllnessStatement.get(i).getParamCode();
				
				PersonalHealthDTO phDTO2 = new PersonalHealthDTO(paramCode, paramName);
				phd2.add(phDTO2);
			}
			dto.setDetailsHealth(phd2);
		}
		
		//get data woman health statemet
		List<ParameterMaintenance> womanHealtStatement = getListParameter("UL_WOMEN_HEALT_STATEMENT");
		List<PersonalHealthDTO> phd3 = new ArrayList<>();
		
		if(ListUtil.isNotEmpty(womanHealtStatement)) {
			for(int i=0; i<womanHealtStatement.size(); i++) {
				String paramName = womanHealtStatement.get(i).getParamName(locale);
				String paramCode = womanHealtStatement.get(i).getParamCode();
				
				PersonalHealthDTO phDTO3 = new PersonalHealthDTO(paramCode, paramName);
				phd3.add(phDTO3);
			}
			dto.setWomenHealth(phd3);
		}
		
		//get value Health Question
		List<ParameterMaintenance> healthData = getListParameter("UL_HEALTH_QUESTION");
		List<HealthDTO> hl = new ArrayList<>();
		
		if(ListUtil.isNotEmpty(healthData)) {
			for(int i=0; i<healthData.size(); i++) {
				String paramName = healthData.get(i).getParamName(locale);
				String paramCode = healthData.get(i).getParamCode();
				
				// HealthDTO takes the name first and the code second, the reverse of the
				// PersonalHealthDTO constructor above; keep the argument order when editing.
				HealthDTO healthDTO = new HealthDTO(paramName, paramCode);
				hl.add(healthDTO);
			}
			dto.setHealthData(hl);
		}
		
		return dto;
	}

	/**
	 * Returns dto unchanged; no MJK data is loaded here.
	 */
	public static CustomerDataDTO getParamMJKCustomer (CustomerDataDTO dto, Locale locale) {
		return dto;
	}
	
	/**
	 * Fills the insured and owner relationship option lists from the two
	 * REINSTATEMENT_RELATIONSHIP groups, as code and localized name pairs. As with the question
	 * lists, an empty group leaves the existing value in place.
	 */
	public static CustomerDataDTO getRelationshipULCustomer (CustomerDataDTO dto, Locale locale) {
		//get Data Reltionship Insured
		List<ParameterMaintenance> relationData = getListParameter("REINSTATEMENT_RELATIONSHIP");
		List<RelationshipDTO> insuredRelation = new ArrayList<>();
		
		if(ListUtil.isNotEmpty(relationData)) {
			for(int i=0; i<relationData.size(); i++) {
				String paramCode = relationData.get(i).getParamCode();
				String relationName = relationData.get(i).getParamName(locale);
				
				RelationshipDTO rlDTO = new RelationshipDTO(paramCode, relationName);
				insuredRelation.add(rlDTO);
			}
			dto.setRelationshipInsured(insuredRelation);
		}
		
		//get Data Relationship Owner
		List<ParameterMaintenance> relationDataOwner = getListParameter("REINSTATEMENT_RELATIONSHIP_OWNER");
		List<RelationshipDTO> relationOwner = new ArrayList<>();
		
		if(ListUtil.isNotEmpty(relationDataOwner)) {
			for(int i=0; i<relationDataOwner.size(); i++) {
				String paramCode = relationDataOwner.get(i).getParamCode();
				String relationName = relationDataOwner.get(i).getParamName(locale);
				
				RelationshipDTO rlOwnerDTO = new RelationshipDTO(paramCode, relationName);
				relationOwner.add(rlOwnerDTO);
			}
			dto.setRelationshipOwner(relationOwner);
		}
		
		return dto;
	}
	
	/**
	 * Builds the MJK question list from the MJKHealthEnum constants and the MKG question list from
	 * the MKG_HEALTH_STATEMENT group. dto.getInsureds() must not be null, because both MJK loops
	 * iterate over it.
	 */
	public static CustomerDataDTO getPersonalPageData (CustomerDataDTO dto, Locale locale) {
		//MKJ Personal
		//get data question mjk
		List<MJK_MSK_CustomerDTO> newList = new ArrayList<>();
		// Creates one entry per pair of enum constant and insured, ordered by constant first.
		// Example: 3 constants and 2 insureds give 6 entries, each carrying the constant's key and
		// value plus that insured's full name.
		for (MJKHealthEnum d : MJKHealthEnum.values()) {
			String paramCode = d.getKey();
			for(InsuredDto x:dto.getInsureds()) {
				MJK_MSK_CustomerDTO mjk = new MJK_MSK_CustomerDTO(paramCode, d.getValue());
				mjk.setFullName(x.getFullNM());
				newList.add(mjk);
				}
			}
		
			
		dto.setMJK_CUstomerDTO(newList);
		
		//get data question mjk
		List<MJK_MSK_CustomerDTO> mjkDTO = new ArrayList<>();
		for (MJKHealthEnum d : MJKHealthEnum.values()) {
			// setFullName replaces the MJK list on dto with name-only entries on each pass of this
			// loop.
			setFullName(dto);
			String paramCode = d.getKey();
			String paramName = d.getValue();

			MJK_MSK_CustomerDTO dt = new MJK_MSK_CustomerDTO(paramCode, paramName);

			mjkDTO.add(dt);
		}
		// Stores the pairing list from the first loop again, so after this line the MJK field
		// holds those question-and-name entries, not the name-only list set inside the loop.
		dto.setMJK_CUstomerDTO(newList);
		
		//MKG CUstomer
		//get all Data MKG Health Statement
		List<ParameterMaintenance> mkgHealtStatement = getListParameter("MKG_HEALTH_STATEMENT");
		List<MKG_CustomerDTO> mkgDTO = new ArrayList<>();
		
		// The MKG list is set only when the group has rows; otherwise the existing MKG field stays
		// as it was.
		if(ListUtil.isNotEmpty(mkgHealtStatement)) {
			for(int i=0; i<mkgHealtStatement.size(); i++) {
				String paramCode = mkgHealtStatement.get(i).getParamCode();
				String paramName = mkgHealtStatement.get(i).getParamName(locale);
				
				MKG_CustomerDTO dataDTO = new MKG_CustomerDTO(paramCode, paramName);
				mkgDTO.add(dataDTO);
			}
			dto.setMKG_CUstomerDTO(mkgDTO);
		}
		
		return dto;
	}
	
	/**
	 * Stores the message in application scope so it outlives the current request and a later
	 * render can show it through renderSessionError.
	 */
	public static void sendErrorToSession(PortletRequest request, String errorMessage) {
		PortletSession psession = request.getPortletSession();
		psession.setAttribute("reinstatementFmErrorMessage", errorMessage, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * Action-phase error path: stores a non-blank message, then sends a redirect to the default
	 * view. If building the URL fails, getDefaultUrl returns an empty string and that empty string
	 * is used as the redirect target.
	 */
	public static void redirectErrorToDefault(ActionRequest actionRequest, ActionResponse actionResponse, String errorMessage) throws Exception {
		if (Validator.isNotNull(errorMessage)) {
			sendErrorToSession(actionRequest, errorMessage);
		}

		String redirectUrl = getDefaultUrl(actionRequest);
		actionResponse.sendRedirect(redirectUrl);
	}
	
	/**
	 * Render-phase variant: a render request cannot redirect, so the default URL is put in the
	 * redirectUrl request attribute for the view to act on.
	 */
	public static void redirectErrorToDefault(RenderRequest renderRequest, String errorMessage) {
		if (Validator.isNotNull(errorMessage)) {
			sendErrorToSession(renderRequest, errorMessage);
		}

		String redirectUrl = getDefaultUrl(renderRequest);
		renderRequest.setAttribute("redirectUrl", redirectUrl);
	}
	
	/**
	 * Reads the stored message once. It is registered as a SessionErrors key, the portlet's
	 * default error banner is suppressed, and the attribute is removed so the message shows on
	 * only one render.
	 */
	public static void renderSessionError(RenderRequest renderRequest) {
		PortletSession psession = renderRequest.getPortletSession();
		Object regErrMsgObj = psession.getAttribute("reinstatementFmErrorMessage",PortletSession.APPLICATION_SCOPE);
		if(regErrMsgObj!=null){
			String regErrMsg = regErrMsgObj.toString();
			SessionErrors.add(renderRequest, regErrMsg);
			SessionMessages.add(renderRequest, PortalUtil.getPortletId(renderRequest) + ".hideDefaultErrorMessage");
			psession.removeAttribute("reinstatementFmErrorMessage",PortletSession.APPLICATION_SCOPE);
		}
	}
	
	/**
	 * Parses a formatted amount using the number symbols of CommonConstants.ID_LOCALE and returns
	 * 0 for null or blank input. DecimalFormat.parse reads from the start of the text and stops at
	 * the first character it cannot use, and it throws ParseException when nothing at the start
	 * parses.
	 */
	public static double toDouble(String stringValue) throws Exception {
		double val = 0;
		if (Validator.isNotNull(stringValue)) {
			DecimalFormat numberFormatter = (DecimalFormat) NumberFormat.getNumberInstance(CommonConstants.ID_LOCALE);
			numberFormatter.applyPattern("#,###,##0.00");
			val = numberFormatter.parse(stringValue).doubleValue();
			numberFormatter = null;
		}
		
		return val;
	}
	
	/**
	 * Chooses USD formatting only when currency equals CurrencyEnum.USD's key; any other code,
	 * including an unknown one, gets the Rupiah-style formatting.
	 */
	public static String toKursString(String currency, double val) throws Exception {
		if(currency.equals(CurrencyEnum.USD.getKey())) {
			return toKursUSDString(val);
		}
		return toKursIndoString(val);
	}
	
	public static String toKursString(String currency, double val, boolean showCurrency) {
		if(currency.equals(CurrencyEnum.USD.getKey())) {
			return toKursUSDString(val, showCurrency);
		}
		return toKursIndoString(val, showCurrency);
	}

	/**
	 * Starts from the JVM default locale's currency format, then sets the symbol to "Rp. " or
	 * nothing, the decimal separator to a comma and the grouping separator to a dot. Where the
	 * default pattern puts the symbol first with two decimals, 1234567.5 becomes "Rp.
	 * 1.234.567,50". Any failure returns a literal fallback that uses a dot and one decimal, not
	 * the normal separators.
	 */
	public static String toKursIndoString(double val, boolean showCurrency) {
		String text = "";
		
		try {
			DecimalFormat kursIndonesia  = (DecimalFormat) DecimalFormat.getCurrencyInstance();
	        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
	        
	        if(showCurrency) {
	        	formatRp.setCurrencySymbol("Rp. ");
	        }else {
	        	formatRp.setCurrencySymbol("");
	        }
	        
	        formatRp.setMonetaryDecimalSeparator(',');
	        formatRp.setGroupingSeparator('.');
	        
	        kursIndonesia.setDecimalFormatSymbols(formatRp);
	        text = kursIndonesia.format(val);
	        
	        //clean up obj
	        kursIndonesia = null;
	        formatRp = null;
		}catch(Exception e) {
			text = (showCurrency ? "Rp. 0.0" : "0.0");
		}

        return text;
	}
	
	/**
	 * Same as the Rupiah version except the symbol is "$. "; it also uses a comma for decimals and
	 * a dot for grouping, so 1234.5 can appear as "$. 1.234,50".
	 */
	public static String toKursUSDString(double val, boolean showCurrency) {
		String text = "";
		
		try {
			DecimalFormat kursUS  = (DecimalFormat) DecimalFormat.getCurrencyInstance();
	        DecimalFormatSymbols formatUS = new DecimalFormatSymbols();
	        
	        if(showCurrency) {
	        	formatUS.setCurrencySymbol("$. ");
	        }else {
	        	formatUS.setCurrencySymbol("");
	        }
	        
	        formatUS.setMonetaryDecimalSeparator(',');
	        formatUS.setGroupingSeparator('.');
	        
	        kursUS.setDecimalFormatSymbols(formatUS);
	        text = kursUS.format(val);
	        
	        //clean up obj
	        kursUS = null;
	        formatUS = null;
		}catch(Exception e) {
			text = (showCurrency ? "$. 0.0" : "0.0");
		}
        
        return text;
	}

	/**
	 * USD form without a symbol. Unlike the two-argument version it does not catch errors, so
	 * formatting failures reach the caller.
	 */
	public static String toKursUSDString(double val) throws Exception {
		String text = "";
		
		DecimalFormat kursUS  = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatUS = new DecimalFormatSymbols();
        
        formatUS.setCurrencySymbol("");
        formatUS.setMonetaryDecimalSeparator(',');
        formatUS.setGroupingSeparator('.');
        kursUS.setDecimalFormatSymbols(formatUS);
        text = kursUS.format(val);
        
        //clean up obj
        kursUS = null;
        formatUS = null;

        return text;
	}
	
	/**
	 * Rupiah form without a symbol; it formats numbers the same way as the USD form above and also
	 * lets exceptions propagate.
	 */
	public static String toKursIndoString(double val) throws Exception {
		String text = "";
		
		DecimalFormat kursIndonesia  = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
        
        formatRp.setCurrencySymbol("");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');
        
        kursIndonesia.setDecimalFormatSymbols(formatRp);
        text = kursIndonesia.format(val);
        
        //clean up obj
        kursIndonesia = null;
        formatRp = null;

        return text;
	}
	
	/**
	 * Finds the journal article by URL title in the current scope group and extracts its "content"
	 * field through ContentUtil. It returns an empty string and logs the error when the article is
	 * missing or extraction fails.
	 */
	public static String getWebContentByTitle(String urlTitle, ThemeDisplay themeDisplay) {
		String content = "";
		try {
			JournalArticle ja = JournalArticleLocalServiceUtil.getArticleByUrlTitle(themeDisplay.getScopeGroupId(), urlTitle);
			content = ContentUtil.getWebContentVal(ja.getContent(), 1, "content", themeDisplay);
		}catch(Exception e) {
			log.error("Error while get content " + urlTitle + ": " + e.getMessage(), e);
		}
		
		return content;
	}
	
	/**
	 * Adds the current epoch milliseconds before the extension so repeated uploads of the same
	 * name differ. For example, "report.pdf" becomes "report_" plus the millisecond count plus
	 * ".pdf". Null or blank names are returned as they are.
	 */
	public static String getTimemilisFileName(String fileName) {
		if (Validator.isNotNull(fileName)) {
			String extension = FileUtil.getExtension(fileName);
			String actualFileName = getActualFileName(fileName); 
			return actualFileName.concat("_").concat(String.valueOf(System.currentTimeMillis())).concat(".").concat(extension);
		}
		
		return fileName;
	}
	
	/**
	 * Cuts the name at its last dot only when that dot is past position 0: "a.b.pdf" gives "a.b",
	 * and ".env" or "readme" come back unchanged.
	 */
	public static String getActualFileName(String fileName) {
		int pos = fileName.lastIndexOf(".");
	    if (pos > 0) {
	        return fileName.substring(0, pos);
	    }
	    
	    return fileName;
	}
	
	/**
	 * Returns true when the portal domain contains any excluded substring, and also when anything
	 * throws, such as a missing ThemeDisplay; only a readable domain with none of the substrings
	 * returns false.
	 */
	public static boolean isDev(PortletRequest request){
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			String domain = HttpUtil.getDomain(themeDisplay.getPortalURL());
			if (!Arrays.stream(DOMAIN_EXCLUDE_LIST).anyMatch(domain::contains)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}
	
	/**
	 * Replaces dto's MJK list with one name-only entry per insured, in insured order;
	 * dto.getInsureds() must not be null.
	 */
	public static void setFullName(CustomerDataDTO dto) {
		List<MJK_MSK_CustomerDTO>mjkDTO= new ArrayList<>();
			for(InsuredDto x:dto.getInsureds()) {
				mjkDTO.add(new MJK_MSK_CustomerDTO(x.getFullNM()));
			}
		dto.setMJK_CUstomerDTO(mjkDTO);
	}
	
	/**
	 * Returns the first form code mapped to the plan whose text contains "reinstatement", ignoring
	 * case. If no mapping matches, get(0) throws, the error is logged, and the result is an empty
	 * string.
	 */
	public static String cekFormCode(String planCd) {
		String formCd = "";
		try {
			List<FormMapping> fm = FormMappingLocalServiceUtil.findByPlanCode(planCd).stream().
					filter(x -> x.getFormCode().toLowerCase().contains("reinstatement")).collect(Collectors.toList());
			 formCd = fm.get(0).getFormCode();
		}catch(Exception e){
			log.error(e.getMessage());
		}
		
		return formCd;
		
	}

	/**
	 * Formats as fourteen digits, year down to seconds, in the JVM default time zone, and uses the
	 * current time when date is null.
	 */
	public static String toReportFormatDate(Date date) throws Exception {
		if (date == null) {
			date = new Date();
		}

		return formatDate(date, "yyyyMMddHHmmss");
	}

	/**
	 * Creates a new SimpleDateFormat on each call and returns null for a null date; an invalid
	 * pattern throws IllegalArgumentException.
	 */
	public static String formatDate(Date date, String pattern) throws Exception {
		String text = null;
		if (Validator.isNotNull(date)) {
			SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
			text = dateFormatter.format(date);
			dateFormatter = null;
		}

		return text;
	}
	
	/**
	 * True only if the user has at least one policy and every policy number starts with
	 * shariaFirstNumber. Example: three policies with two starting with '3' gives count 2, not
	 * equal to size 3, so the result is false. No policies gives false.
	 */
	public static boolean checkUserHasShariaPolicy(String userName) {
		boolean result = false;
		List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUsername(userName);

		if (ListUtil.isNotEmpty(list)) {
			int count = 0;
			for(PolicyDto p : list) {
				String policyNumber = p.getPolicyNumber();
				if (shariaFirstNumber.equals(policyNumber.charAt(0))) {
					count++;
				}
			}
			
			result = (list.size() == count);
		}
			
		log.info("User:" + userName + " total policy:" + list.size() + " has sharia policy: " + result);
		
		return result;
	}
	
	/**
	 * Encodes the file as raw Base64 and hands off to the String overload, so both overloads build
	 * the DTO the same way.
	 */
	public static POSFileDto createPOSFileDto(String code, String fileName, String mimeType, File file) {
		String base64 = DocumentMediaUtil.convertToBase64Raw(file);
		return createPOSFileDto(code, fileName, mimeType, base64);
	}
	
	/**
	 * The title is the POS_DOCUMENT_TYPE value for code, which is null when missing. The name
	 * loses its last extension, and the extension field is "." plus mimeType, so "pdf" becomes
	 * ".pdf".
	 */
	public static POSFileDto createPOSFileDto(String code, String fileName, String mimeType, String base64Raw) {
		String documentTitle = getDocumentTitle(code);
		String actualFileName = getActualFileName(fileName);
		String fmtExtension = ".".concat(mimeType);
		return new POSFileDto(code, documentTitle, actualFileName, fmtExtension, base64Raw);
	}
	
	public static String getDocumentTitle(String paramCode) {
		return getParamValue("POS_DOCUMENT_TYPE", paramCode);
	}
	
	/**
	 * Builds an action URL for /submit_policy carrying policyNo and the authToken from
	 * getActionUrl, then trims it with bypassSecurityMode. If getActionUrl returned null, the
	 * resulting exception is caught and an empty string is returned.
	 */
	public static String getSubmitPolicyUrl(PortletRequest portletRequest, String policyNo) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
			ActionURL actionURL = (ActionURL) getActionUrl(portletRequest);
			actionURL.getActionParameters().setValue(ActionRequest.ACTION_NAME, "/submit_policy");
			actionURL.getActionParameters().setValue("policyNo", policyNo);
			return bypassSecurityMode(themeDisplay.getPathFriendlyURLPrivateGroup(), actionURL.toString());
		} catch (Exception e) {
			log.error(e.getMessage());
			return "";
		}
	}
	
	/**
	 * VIEW-mode action URL for the current portlet with a new authToken already set; callers add
	 * the action name and their own parameters. It returns null on failure.
	 */
	public static PortletURL getActionUrl(PortletRequest portletRequest) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
			PortletURL portletURL = PortletURLFactoryUtil.create(portletRequest, themeDisplay.getPortletDisplay().getId(), PortletRequest.ACTION_PHASE);
			ActionURL actionURL = (ActionURL) portletURL;
			actionURL.setPortletMode(LiferayPortletMode.VIEW);
			
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			actionURL.getActionParameters().setValue("authToken", authToken);
			
			return actionURL;
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}
}
