/*
 * Keeps a multi-page reinstatement form in step between the portlet session and the database, and
 * drives its OTP check and final submission. The working copy is one CustomerDataDTO stored under
 * "reinstatementForm" in application scope. The saveDraft* methods copy that DTO into a
 * Reinstatement row and its child rows, and each one moves draftPage forward. loadDataFromDraft
 * rebuilds the DTO from those rows, so generated ids flow back into the session after every save.
 * generateOtp, verifyOtp and submitReinstatement call the external APIs (skipped when
 * ReinstatementUtil.isDev is true), set flags on the DTO and store it again. deleteDraft removes
 * the child rows, the stored documents, the folder and the main row, writing an audit entry for
 * each.
 */
package web.amfscp.pos.reinstatement.util;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.util.DocumentMediaUtil;
import api.impl.amfscp.POSOTPApiUtil;
import api.impl.amfscp.POSReinstatementApiUtil;
import api.impl.amfscp.enums.POSDocumentTypeEnum;
import api.impl.amfscp.enums.POSTransactionEnum;

import com.liferay.counter.kernel.service.CounterLocalServiceUtil;
import com.liferay.document.library.kernel.exception.FileSizeException;
import com.liferay.document.library.kernel.model.DLFolder;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.CalendarFactoryUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.portlet.ActionRequest;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;

import svc.amfscp.audittrail.dto.AuditTrailDto;
import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.reinstatement.model.Health;
import svc.amfscp.pos.reinstatement.model.MJKCustomer;
import svc.amfscp.pos.reinstatement.model.MKGCustomer;
import svc.amfscp.pos.reinstatement.model.PersonalHealth;
import svc.amfscp.pos.reinstatement.model.Physical;
import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.model.ReinstatementFile;
import svc.amfscp.pos.reinstatement.model.Relationship;
import svc.amfscp.pos.reinstatement.service.HealthLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.MJKCustomerLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.MKGCustomerLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.PersonalHealthLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.PhysicalLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.ReinstatementFileLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.ReinstatementLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.RelationshipLocalServiceUtil;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.DocumentDTO;
import web.amfscp.pos.reinstatement.dto.HealthDTO;
import web.amfscp.pos.reinstatement.dto.MJK_MSK_CustomerDTO;
import web.amfscp.pos.reinstatement.dto.MKG_CustomerDTO;
import web.amfscp.pos.reinstatement.dto.PersonalHealthDTO;
import web.amfscp.pos.reinstatement.dto.PhysicalDTO;
import web.amfscp.pos.reinstatement.dto.RelationshipDTO;
import web.amfscp.pos.reinstatement.enums.MKGHealthEnum;
import web.amfscp.pos.reinstatement.enums.TaxCountriesEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;

/**
 * Holds only static methods and one shared logger, so callers pass the request, session and DTO
 * into every call and no state is kept between calls.
 */
public class ReinstatementFormUtil {

	private static Log log = LogFactoryUtil.getLog(ReinstatementFormUtil.class);

	/**
	 * Fallback messages for the three API calls, thrown as a plain Exception when the API sends no
	 * usable response or message text.
	 */
	private static final String DEFAULT_API_ERROR_OTP = "No response or error retrieved from API requestOtp";
	private static final String DEFAULT_API_ERROR_VERIFY_OTP = "No response or error retrieved from API verifyOtp";
	private static final String DEFAULT_API_ERROR_SUBMIT_REINSTATEMENT = "No response or error retrieved from API submitreinstatement";


	/**
	 * Returns the form DTO from application scope or throws
	 * ReinstatementException("no-active-reinstatement"). Callers use it as a guard before any step
	 * that needs an ongoing form.
	 */
	public static CustomerDataDTO checkSession(PortletSession psession) throws Exception {
    	Object sessionVal = psession.getAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
		log.info("sessionVal " + sessionVal);

    	CustomerDataDTO dto = null;
	    // A value of another type fails the cast, the exception is swallowed and dto stays null,
	    // so it ends in the same exception as a missing attribute.
	    if (sessionVal != null) try {
	    	dto = (CustomerDataDTO) sessionVal;
	    } catch (Exception e1) {
	    }

	    // throw exception if no session data
	    if (dto == null) throw new ReinstatementException("no-active-reinstatement");
	    return dto;
    }

    /**
     * Reloads the DTO from the database and, when a session is given, stores it back under
     * "reinstatementForm". Any failure is only logged, so the caller still gets the dto, which may
     * be partly filled.
     */
    public static CustomerDataDTO loadSessionFromDraft(Reinstatement reinstatement, CustomerDataDTO dto, PortletSession psession, Locale locale) {
    	try {
		    dto = loadDataFromDraft(reinstatement, dto, locale);

		    // save to session
		    if (psession != null) psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
		} catch (Exception e) {
			log.error("Error loadSessionFromDraft: " + e.getMessage(), e);
		}

		return dto;
	}

	/**
	 * Fills the given dto in place from the stored draft and returns the same instance. Child
	 * tables are read one after another: tax files, three personal-health groups, physical,
	 * health, MJK and MKG customers, then family relations. An exception at any step skips the
	 * steps after it, but the fields already set are kept.
	 */
	public static CustomerDataDTO loadDataFromDraft(Reinstatement reinstatement, CustomerDataDTO dto, Locale locale) {
    try {
		    // The id has to be copied first, because every lookup below reads it from dto rather
		    // than from reinstatement.
		    dto.setReinstatementId(reinstatement.getReinstatementId());
		    dto.setCustomerName(reinstatement.getCustomerName());
		    dto.setValues(reinstatement.getPolicyNo(), reinstatement.getEmail(), reinstatement.getMobilePhoneNo(), reinstatement.getWhatsappPhoneNo(), reinstatement.getAddress());
		    dto.setValues(reinstatement.getOwnerFullname(), reinstatement.getInsuredFullname(), reinstatement.getOwnerCurrentJob(), reinstatement.getInsuredCurrentJob(), reinstatement.getOwnerSallary(), reinstatement.getInsuredSallary());
		    dto.setValues(reinstatement.getForeignTaxReport(), reinstatement.getTin(), reinstatement.getTaxCountry());
		    dto.setValues(reinstatement.getAppId(), null, null, reinstatement.getPlanCd());

				// These group strings are the same ones saveReinstatementFile writes. The result
				// can be null, as loadReinstatementFiles explains, and is stored as it is.
				List<DocumentDTO> taxReportUSAFiles = loadReinstatementFiles(reinstatement.getReinstatementId(), "TAX_REPORT_USA");
				dto.setTaxReportUSAFiles(taxReportUSAFiles);

				List<DocumentDTO> taxReportNonUSAFiles = loadReinstatementFiles(reinstatement.getReinstatementId(), "TAX_REPORT_NON_USA");
				dto.setTaxReportNonUSAFiles(taxReportNonUSAFiles);

				// Group codes must match, character for character, the ones saveDraftPersonal
				// writes, or the saved answers are not found on reload.
				String personalAndHealthGroup = "UL_PERSONAL_STATEMENT";
				List<PersonalHealthDTO> personalAndHealth = loadSessionPersonalHealth(dto, personalAndHealthGroup, locale);
				dto.setPersonalAndHealth(personalAndHealth);

				String detailsHealthGroup = "UL_ILLNESS_STATEMENT";
				List<PersonalHealthDTO> detailsHealth = loadSessionPersonalHealth(dto, detailsHealthGroup, locale);
				dto.setDetailsHealth(detailsHealth);

				String womenHealthGroup = "UL_WOMEN_HEALT_STATEMENT";
				List<PersonalHealthDTO> womenHealth = loadSessionPersonalHealth(dto, womenHealthGroup, locale);
				dto.setWomenHealth(womenHealth);

				List<PhysicalDTO> plDTO = new ArrayList<PhysicalDTO>();
				List<Physical> pl = PhysicalLocalServiceUtil.findByReinstatementId(dto.getReinstatementId());
				if (ListUtil.isNotEmpty(pl)) {
					// Each row adds one PhysicalDTO. reasonChanges on dto is overwritten on each
					// pass, so it ends up with the value from the last row returned.
					for (Physical x : pl) {
						ReinstatementUtil.getParamName(x.getQuestion(), locale);
						PhysicalDTO phDTO = new PhysicalDTO(
							x.getPhysicalId(), x.getQuestion(), 
							x.getInsuredHeight(), x.getPolicyHolderHeight(), 
							x.getInsuredWeight(), x.getPolicyHolderWeight(), x.getReasonChanges()
						);
						plDTO.add(phDTO);
						dto.setReasonChanges(x.getReasonChanges());
					}
				}
				dto.setPhysicalData(plDTO);

				List<HealthDTO> hlDTO = new ArrayList<HealthDTO>();
				List<Health> hl = HealthLocalServiceUtil.findByReinstatementId(dto.getReinstatementId());
				if (ListUtil.isNotEmpty(hl)) {
					for (Health x : hl) {
						// The question code is turned into a label for the current locale. The raw
						// code is kept as well, so the DTO can be saved back under the same
						// question.
						String paramName = ReinstatementUtil.getParamName(x.getQuestion(), locale);
						HealthDTO healthDTO = new HealthDTO(
							x.getHealthId(), paramName, x.getQuestion(),
							x.getInsuredAnswer(), x.getPolicyHolderAnswer()
						);
						hlDTO.add(healthDTO);
					}
				}
				dto.setHealthData(hlDTO);

				List<MJK_MSK_CustomerDTO> mjkDTO = new ArrayList<MJK_MSK_CustomerDTO>();
				List<MJKCustomer> mjkCustomer = MJKCustomerLocalServiceUtil.findByReinstatementId(dto.getReinstatementId());
				if (ListUtil.isNotEmpty(mjkCustomer)) {
					for (MJKCustomer x : mjkCustomer) {
						MJK_MSK_CustomerDTO data = new MJK_MSK_CustomerDTO(
							x.getMjkCustomerId(), x.getParamCode(), x.getFullName(),
							x.getInsuredAnswer(), x.getInsuredReason()
						);
						mjkDTO.add(data);
					}
				}
				dto.setMJK_CUstomerDTO(mjkDTO);

				List<MKG_CustomerDTO> mkgDTO = new ArrayList<MKG_CustomerDTO>();
				List<MKGCustomer> mkgCustomer = MKGCustomerLocalServiceUtil.findByReinstatementId(dto.getReinstatementId());
				if (ListUtil.isNotEmpty(mkgCustomer)) {
					for (MKGCustomer x : mkgCustomer) {
						// MKG rows take their label key from MKGHealthEnum instead of
						// ReinstatementUtil.getParamName, so a new MKG param code needs an entry
						// there.
						String paramName = MKGHealthEnum.getMsgKey(x.getParamCode());
						MKG_CustomerDTO data = new MKG_CustomerDTO(
							x.getMkgCustomerId(), x.getParamCode(), paramName,
							x.getReason(), x.getQuestionAnswer()
						);
						mkgDTO.add(data);
					}
				}
				dto.setMKG_CUstomerDTO(mkgDTO);

				// Group and customer-type pairs here must match the ones saveDraftFamily passes to
				// saveSiblingsRelation: insured with REINSTATEMENT_RELATIONSHIP, policyHolder with
				// REINSTATEMENT_RELATIONSHIP_OWNER.
				String insuredParam = "REINSTATEMENT_RELATIONSHIP";
				String ownerParam = "REINSTATEMENT_RELATIONSHIP_OWNER";
				String customerType = "insured";
				String customerTypeOwner = "policyHolder";
				 loadSessionFromDraftFamily (dto, insuredParam,customerType, locale);
				 loadSessionFromDraftFamily (dto, ownerParam, customerTypeOwner, locale);

    } catch (Exception e) {
    	log.error("Error loadSessionFromDraft: " + e.getMessage(), e);
    }

		return dto;
	}


	/**
	 * Builds PersonalHealthDTOs for one group, with locale labels. The list it returns is never
	 * null: it is empty when there are no rows or when the lookup fails, and a failure is only
	 * logged.
	 */
	public static List<PersonalHealthDTO> loadSessionPersonalHealth(CustomerDataDTO dto, String group, Locale locale) {
		List<PersonalHealthDTO> phd = new ArrayList<PersonalHealthDTO>();
		try {
			List<PersonalHealth> ph = PersonalHealthLocalServiceUtil.findByReinstatementId_Group(dto.getReinstatementId(), group);
			if (ListUtil.isNotEmpty(ph)) {
				for (PersonalHealth x : ph) {
					String paramName = ReinstatementUtil.getParamName(x.getParamCode(), locale);
					PersonalHealthDTO phDTO = new PersonalHealthDTO(
						x.getPersonalHealthId(), x.getParamCode(), x.getInsuredAnswer(), x.getPolicyHolderAnswer(), x.getReason(), paramName
					);
					phd.add(phDTO);
				}
			}
		} catch (Exception e) {
			log.error("Error while load reinstatement file: " + e.getMessage());
		}
		return phd;
	}

	/**
	 * Returns null when the lookup returns null or throws, and otherwise a list, which can be
	 * empty. Each file is read in full as base64 and gets a URL, so a draft with two stored files
	 * costs two content reads and two URL builds.
	 */
	public static List<DocumentDTO> loadReinstatementFiles(long reinstatementId, String group) {
		List<DocumentDTO> list = null;
		try {
			List<ReinstatementFile> reinstatementFiles = ReinstatementFileLocalServiceUtil.findByReinstatementId_Group(reinstatementId, group);
			if (Validator.isNotNull(reinstatementFiles)) {
				list = new ArrayList<DocumentDTO>();
				for (ReinstatementFile x : reinstatementFiles) {
					DocumentDTO dto = new DocumentDTO(
						x.getReinstatementFileId(), x.getFileEntryId(), x.getParamId(), x.getCode(), null, null, x.getFileName()
					);
					String base64 = DocumentMediaUtil.getBase64ByFileEntryId(x.getFileEntryId());
					dto.setBase64(base64);
					String url = DocumentMediaUtil.generateURL(x.getFileEntryId(), false);
					dto.setUrl(url);
					list.add(dto);
				}
			}
		} catch (Exception e) {
			log.error("Error while load reinstatement file: " + e.getMessage());
		}
		return list;
	}

	/**
	 * Loads the siblings rows for one group and customer type into the insured or the owner list
	 * on dto. When there are no rows, no setter runs, so the list already on dto stays as it was.
	 * Returns the same dto.
	 */
	public static CustomerDataDTO loadSessionFromDraftFamily(CustomerDataDTO dto, String paramCode, String customerType, Locale locale) {
    try {

		    List<RelationshipDTO> relationDTO = new ArrayList<RelationshipDTO>();
				List<Relationship> relationships = RelationshipLocalServiceUtil.findByReinstatementId_Group_CustomerType(dto.getReinstatementId(), paramCode,customerType);
				  if (ListUtil.isNotEmpty(relationships)) {
		    	for (Relationship x : relationships) {
			  		String paramName = ReinstatementUtil.getParamName(x.getParamCode(), locale);
		    		RelationshipDTO relDTO = new RelationshipDTO(
							x.getRelationshipId(), x.getParamCode(), paramName, x.getCustomerType(), 
							x.getLifeStatus(), x.getName(), x.getHealthCondition(), x.getAge()
						);
						relationDTO.add(relDTO);
					}
					// The insured list receives the rows only for the REINSTATEMENT_RELATIONSHIP
					// group. Any other group code fills the owner list.
					if(paramCode == "REINSTATEMENT_RELATIONSHIP") {
						dto.setRelationshipInsured(relationDTO);
					} else{
						dto.setRelationshipOwner(relationDTO);
					}
		    }
    } catch (Exception e) {
    	log.error("Error loadSessionFromDraft: " + e.getMessage(), e);
    }

		return dto;
	}

	/**
	 * Records the furthest page reached per policy, under "reinstatementSavedDraft_<policyNo>".
	 * The value only grows: with 2 stored, page 1 leaves 2 and page 3 stores 3.
	 */
	public static void saveDraftedPage(PortletSession psession, String policyNo, int page) {
        try {
        	Integer savedDraft = loadDraftedPage(psession, policyNo);
        	// only set page if new page is a newer page
        	if (page > savedDraft) {
        		String sessionVar = "reinstatementSavedDraft".concat("_").concat(policyNo);
        		psession.setAttribute(sessionVar, page, PortletSession.APPLICATION_SCOPE);
        	}
        } catch (Exception e) {
            log.error("Error while save page to session: " + e.getMessage());
        }
    }

	/**
	 * Returns the stored page for the policy, or 0 when nothing is stored, the value can't be
	 * parsed or the session call fails. Parsing goes through toString, so an Integer or a numeric
	 * String both work.
	 */
	public static int loadDraftedPage(PortletSession psession, String policyNo) {
        Integer savedDraft = 0;
        try {
	    	String sessionVar = "reinstatementSavedDraft".concat("_").concat(policyNo);
	    	Object draftVal = psession.getAttribute(sessionVar, PortletSession.APPLICATION_SCOPE);
			log.info("draftVal: " + draftVal);
	    	if (draftVal != null) savedDraft = Integer.valueOf(draftVal.toString());
        } catch (Exception e1) {
            log.error("Error while load page from session: " + e1.getMessage());
        }
        return savedDraft;
	}

	/**
	 * With reinstatementId <= 0 a new row is created from a counter id, with scope, company, user,
	 * plan, app and form code. Otherwise the existing row is loaded and marked modified. Either
	 * way the row is persisted and the returned instance should be used from then on. Errors from
	 * the lookup or the update reach the caller.
	 */
	public static Reinstatement saveDraft(PortletRequest request, CustomerDataDTO dto, long reinstatementId) throws Exception {
		Reinstatement reinstatement = null;
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

		if (reinstatementId <= 0) {
			long id = CounterLocalServiceUtil.increment(Reinstatement.class.getName());

			reinstatement = ReinstatementLocalServiceUtil.createReinstatement(id);
			reinstatement.setGroupId(themeDisplay.getScopeGroupId());
			reinstatement.setCompanyId(themeDisplay.getCompanyId());
			reinstatement.setCreatedBy(themeDisplay.getUserId());
			reinstatement.setCreateDate(new Date());
			reinstatement.setUserId(themeDisplay.getUserId());
			reinstatement.setPlanCd(dto.getPlanCd());
			reinstatement.setAppId(dto.getAppId());
			reinstatement.setFormCode(dto.getFormCode());
			// New drafts start with status 2; updateDraftStatus sets status 1 once the form has
			// been submitted.
			reinstatement.setStatus(2);
		} else {
			reinstatement = ReinstatementLocalServiceUtil.getReinstatement(reinstatementId);
			reinstatement.setModifiedBy(themeDisplay.getUserId());
			reinstatement.setModifiedDate(new Date());
		}
		reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);
		return reinstatement;
	}

	/**
	 * Copies the UL customer page (contact details, owner and insured names, jobs, salaries,
	 * currency) onto the row. Unlike the MJK and MKG versions, it always sets draftPage to PAGE_1,
	 * even if a later page had already been saved.
	 */
	public static Reinstatement saveDraftCustomerUL(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement) throws Exception {
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

		reinstatement.setPolicyNo(dto.getPolicyNo());
		reinstatement.setUserName(themeDisplay.getUser().getScreenName());
		reinstatement.setCustomerName(dto.getCustomerName());
		reinstatement.setEmail(dto.getEmail());
		reinstatement.setMobilePhoneNo(dto.getMobilePhoneNo());
		reinstatement.setWhatsappPhoneNo(dto.getWhatsappPhoneNo());
		reinstatement.setAddress(dto.getAddress());

		reinstatement.setCurrency(dto.getCurrency());
		reinstatement.setOwnerFullname(dto.getOwnerName());
		reinstatement.setInsuredFullname(dto.getInsuredName());
		reinstatement.setOwnerCurrentJob(dto.getOwnerCurrentJob());
		reinstatement.setInsuredCurrentJob(dto.getInsuredCurrentJob());
		reinstatement.setOwnerSallary(dto.getOwnerSalary());
		reinstatement.setInsuredSallary(dto.getInsuredSalary());

		reinstatement.setModifiedBy(themeDisplay.getUserId());
		reinstatement.setModifiedDate(new Date());
		reinstatement.setDraftPage(ReinstatementConstant.PAGE_1);
		reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);
		return reinstatement;
	}


	/**
	 * Saves the three personal-health groups, then the physical and health answers, then sets
	 * draftPage to PAGE_2. The helpers log row failures and carry on, so PAGE_2 is recorded even
	 * if some answers were not saved.
	 */
	public static void saveDraftPersonal(PortletRequest request, Reinstatement reinstatement, CustomerDataDTO dto, long reinstatementId) throws Exception {
		// personal & health
		savePersonalHealthData(request, dto, dto.getPersonalAndHealth(), "UL_PERSONAL_STATEMENT", reinstatement);
		// details health
		savePersonalHealthData(request, dto, dto.getDetailsHealth(), "UL_ILLNESS_STATEMENT", reinstatement);
		// womens health
		savePersonalHealthData(request, dto, dto.getWomenHealth(), "UL_WOMEN_HEALT_STATEMENT", reinstatement);

		savePhysicalData(request, dto, reinstatement);
		saveHealthData(request, dto, reinstatement);

		reinstatement.setDraftPage(ReinstatementConstant.PAGE_2);
		reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);
	}

	/**
	 * Upserts one row per DTO, keyed by (reinstatementId, group, paramCode). Stored rows whose
	 * code is missing from the list are left as they are. A failing row is logged and the loop
	 * goes on to the next one, so in practice nothing reaches the caller despite the throws
	 * clause.
	 */
	public static void savePersonalHealthData(PortletRequest request, CustomerDataDTO dto, List<PersonalHealthDTO> list, String group, Reinstatement reinstatement) throws Exception {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			if (ListUtil.isNotEmpty(list)) {
			    for (PersonalHealthDTO x : list) {
			    	PersonalHealth personalHealth = null;
			    	try {
					personalHealth = PersonalHealthLocalServiceUtil.findByReinstatementId_Group_Code(reinstatement.getReinstatementId(), group, x.getParamCode());
					// Scope, company, creator and parent id are set only on creation. Updates
					// change only the answer fields and the modified stamp.
					if (personalHealth == null) {
						long id = CounterLocalServiceUtil.increment(PersonalHealth.class.getName());
						personalHealth = PersonalHealthLocalServiceUtil.createPersonalHealth(id);
						personalHealth.setGroupId(themeDisplay.getScopeGroupId());
						personalHealth.setCompanyId(themeDisplay.getCompanyId());
						personalHealth.setCreatedBy(themeDisplay.getUserId());
						personalHealth.setReinstatementId(reinstatement.getReinstatementId());
					}
						personalHealth.setGroup(group);
						personalHealth.setParamCode(x.getParamCode());
						personalHealth.setInsuredAnswer(x.getInsuredAnswer());
						personalHealth.setPolicyHolderAnswer(x.getPolicyHolderAnswer());
						personalHealth.setReason(x.getReason());
						personalHealth.setModifiedBy(themeDisplay.getUserId());
						personalHealth.setModifiedDate(new Date());
						personalHealth = PersonalHealthLocalServiceUtil.updatePersonalHealth(personalHealth);
			    	 } catch (Exception e) {
					    log.error("Error while save personal health data: " + e.getMessage());
					 }
				}
			}
		} catch (Exception e) {
		    log.error("Error while save personal health data: " + e.getMessage());
		}
	}

	/**
	 * Upserts physical rows keyed by the physicalId carried in each DTO. A DTO whose id matches no
	 * stored row gets a new counter id. That is why doAfterSaveDraft reloads the DTO after saving:
	 * later saves then carry the stored ids and update the rows instead of adding more.
	 */
	public static void savePhysicalData(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement) throws Exception {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

			if (ListUtil.isNotEmpty(dto.getPhysicalData())) {
			    for (PhysicalDTO pl : dto.getPhysicalData()) {
			    	Physical physical = null;
					try {
						physical = PhysicalLocalServiceUtil.findByReinstatementId_PhysicalId(reinstatement.getReinstatementId(), pl.getPhysicalId());
							if (physical == null) {
								long id = CounterLocalServiceUtil.increment(Physical.class.getName());
								physical = PhysicalLocalServiceUtil.createPhysical(id);
								physical.setGroupId(themeDisplay.getScopeGroupId());
								physical.setCompanyId(themeDisplay.getCompanyId());
								physical.setCreatedBy(themeDisplay.getUserId());
								physical.setReinstatementId(reinstatement.getReinstatementId());
							}
							physical.setQuestion(pl.getQuestion());
							physical.setInsuredHeight(pl.getInsuredHeight());
							physical.setInsuredWeight(pl.getInsuredWeight());
							physical.setPolicyHolderHeight(pl.getPolicyHolderHeight());
							physical.setPolicyHolderWeight(pl.getPolicyHolderWeight());
							// The DTO's reason is stored as reasonChanges, which loadDataFromDraft
							// reads back into the DTO's reasonChanges field.
							physical.setReasonChanges(pl.getReason());
							physical.setModifiedBy(themeDisplay.getUserId());
							physical.setModifiedDate(new Date());
							physical = PhysicalLocalServiceUtil.updatePhysical(physical);		
			    	 } catch (Exception e) {
					    log.error("Error while saving reinstatement physical data: " + e.getMessage());
					 }
				}
			}
		} catch (Exception e) {
		    log.error("Error while saving reinstatement physical data: " + e.getMessage());
		}
	}

	/**
	 * Same upsert as the physical data, keyed by the healthId in each DTO. It relies on the same
	 * reload after saving to pick up the ids of newly created rows.
	 */
	public static void saveHealthData(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement) throws Exception {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

			if (ListUtil.isNotEmpty(dto.getHealthData())) {
			    for (HealthDTO hl : dto.getHealthData()) {
					Health health = HealthLocalServiceUtil.findByReinstatementId_HealthId(reinstatement.getReinstatementId(), hl.getHealthId());
			    	 try {
						 if (health == null) {
						    long id = CounterLocalServiceUtil.increment(Health.class.getName());
								health = HealthLocalServiceUtil.createHealth(id);
								health.setGroupId(themeDisplay.getScopeGroupId());
								health.setCompanyId(themeDisplay.getCompanyId());
								health.setCreatedBy(themeDisplay.getUserId());
								health.setReinstatementId(reinstatement.getReinstatementId());
						 }
						health.setQuestion(hl.getQuestion());
						health.setInsuredAnswer(hl.getInsuredAnswer());
						health.setPolicyHolderAnswer(hl.getPolicyHolderAnswer());
						health.setModifiedBy(themeDisplay.getUserId());
						health.setModifiedDate(new Date());
						health = HealthLocalServiceUtil.updateHealth(health);	
			    	 } catch (Exception e) {
						    log.error("Error while saving reinstatement health: " + e.getMessage());
					 }
				}
			}
		} catch (Exception e) {
			log.error("Error while saving reinstatement health: " + e.getMessage());
		}
	}

	/**
	 * Saves the parents as single rows with fixed codes (FATHER and MOTHER for the insured,
	 * OWNER_FATHER and OWNER_MOTHER for the policy holder) and the siblings as group lists, then
	 * sets draftPage to PAGE_3.
	 */
	public static void saveDraftFamily(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement) throws Exception {
		// save relationship (father, mother)
		saveRelationship(request, dto.getFatherInsured(), "FATHER", "insured", reinstatement);
		saveRelationship(request, dto.getMotherInsured(), "MOTHER", "insured", reinstatement);
		saveSiblingsRelation(request,dto,"REINSTATEMENT_RELATIONSHIP","insured",reinstatement);

		saveRelationship(request, dto.getFatherOwner(), "OWNER_FATHER", "policyHolder", reinstatement);
		saveRelationship(request, dto.getMotherOwner(), "OWNER_MOTHER", "policyHolder", reinstatement);
		saveSiblingsRelation(request,dto,"REINSTATEMENT_RELATIONSHIP_OWNER","policyHolder", reinstatement);

		reinstatement.setDraftPage(ReinstatementConstant.PAGE_3);
		reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);
	}

	/**
	 * Only inserts: when a row already exists for (reinstatementId, paramCode, customerType),
	 * nothing is written, so later edits to that parent are not saved by this method. The stored
	 * code and type come from the DTO. A null DTO fails inside the try and is only logged.
	 */
	public static void saveRelationship(PortletRequest request, RelationshipDTO relationshipDTO, String paramCode, String customerType, Reinstatement reinstatement) {
        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

        Relationship relation = null;
        Relationship cekData = RelationshipLocalServiceUtil.findByReinstatementId_ParamCode_CustomerType(reinstatement.getReinstatementId(), paramCode, customerType);
      	if (cekData == null) {
		    try {
		    	long id = CounterLocalServiceUtil.increment(Relationship.class.getName());
				relation = RelationshipLocalServiceUtil.createRelationship(id);
				relation.setGroupId(themeDisplay.getScopeGroupId());
				relation.setCompanyId(themeDisplay.getCompanyId());
				relation.setCreatedBy(themeDisplay.getUserId());
				relation.setModifiedBy(themeDisplay.getUserId());
				relation.setModifiedDate(new Date());
				relation.setCreateDate(new Date());
				relation.setReinstatementId(reinstatement.getReinstatementId());
				relation.setParamCode(relationshipDTO.getParamCode());
				relation.setCustomerType(relationshipDTO.getCustomerType());
				relation.setName(relationshipDTO.getName());
				relation.setLifeStatus(relationshipDTO.getLifeStatus());
				relation.setAge(relationshipDTO.getAge());
				relation = RelationshipLocalServiceUtil.updateRelationship(relation);
		    } catch (Exception e) {
				log.error("Error while saving reinstatement file: " + e.getMessage(), e);
		    }
		}
	}
    
	/**
	 * If no row exists yet for the group and customer type, inserts one row for each DTO in the
	 * matching list. Otherwise it updates each DTO's row by relationshipId. The update path
	 * depends on the DTO lists holding the stored ids, which the reload after saving supplies.
	 */
	private static void saveSiblingsRelation(PortletRequest request, CustomerDataDTO dto, String group, String customerType,Reinstatement reinstatement) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			List<Relationship> cekSiblingsData = RelationshipLocalServiceUtil.findByReinstatementId_Group_CustomerType(reinstatement.getReinstatementId(),group,customerType);
			Relationship relation = null;
		      		if (ListUtil.isEmpty(cekSiblingsData) ) {
					    try {
					    	if(group == "REINSTATEMENT_RELATIONSHIP") {
					    		for(RelationshipDTO x : dto.getRelationshipInsured()) {
					    			long id = CounterLocalServiceUtil.increment(Relationship.class.getName());
									relation = RelationshipLocalServiceUtil.createRelationship(id);
									relation.setGroupId(themeDisplay.getScopeGroupId());
									relation.setCompanyId(themeDisplay.getCompanyId());
									relation.setCreatedBy(themeDisplay.getUserId());
									relation.setModifiedBy(themeDisplay.getUserId());
									relation.setModifiedDate(new Date());
									relation.setReinstatementId(reinstatement.getReinstatementId());
									relation.setGroup(group);
									relation.setParamCode(x.getParamCode());
									relation.setCustomerType(x.getCustomerType());
									relation.setName(x.getName());
									relation.setHealthCondition(x.getHealthCondition());
									relation.setLifeStatus(x.getLifeStatus());
									relation.setAge(x.getAge());
									relation = RelationshipLocalServiceUtil.updateRelationship(relation);
								}
							}else {
								for(RelationshipDTO x : dto.getRelationshipOwner()) {
									long id = CounterLocalServiceUtil.increment(Relationship.class.getName());
									relation = RelationshipLocalServiceUtil.createRelationship(id);
									relation.setGroupId(themeDisplay.getScopeGroupId());
									relation.setCompanyId(themeDisplay.getCompanyId());
									relation.setCreatedBy(themeDisplay.getUserId());
									relation.setModifiedBy(themeDisplay.getUserId());
									relation.setModifiedDate(new Date());
									relation.setReinstatementId(reinstatement.getReinstatementId());
									relation.setGroup(group);
									relation.setParamCode(x.getParamCode());
									relation.setCustomerType(x.getCustomerType());
									relation.setName(x.getName());
									relation.setHealthCondition(x.getHealthCondition());
									relation.setLifeStatus(x.getLifeStatus());
									relation.setAge(x.getAge());
									relation = RelationshipLocalServiceUtil.updateRelationship(relation);
					    	}
					    }
					    	
				    } catch (Exception e) {
						log.error("Error while saving reinstatement relationship: " + e.getMessage(), e);
					}
				} else {
					// An id that matches no stored row makes getRelationship throw. The outer
					// catch logs it, and the DTOs after it in the list are not updated.
					for (RelationshipDTO x : group.equals("REINSTATEMENT_RELATIONSHIP") ? dto.getRelationshipInsured() : dto.getRelationshipOwner()) {
						relation = RelationshipLocalServiceUtil.getRelationship(x.getRelationshipId());
						relation.setModifiedBy(themeDisplay.getUserId());
						relation.setModifiedDate(new Date());
						relation.setName(x.getName());
						relation.setHealthCondition(x.getHealthCondition());
						relation.setLifeStatus(x.getLifeStatus());
						relation.setAge(x.getAge());
						relation = RelationshipLocalServiceUtil.updateRelationship(relation);
					}
			}
		} catch (Exception e) {
			log.error("Error while saving reinstatement file: " + e.getMessage(), e);
		    }	
		}

	/**
	 * Copies the contact fields, then replaces all MJK rows: any stored rows are deleted and one
	 * row is inserted per DTO. Rows dropped from the form therefore disappear. draftPage only goes
	 * up, so a draft already on page 3 stays on 3. Errors are logged and then thrown again to the
	 * caller.
	 */
	public static Reinstatement saveDraftCustomerMJK(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement) throws Exception {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			MJKCustomer mjkCustomer = null;
			reinstatement.setPolicyNo(dto.getPolicyNo());
			reinstatement.setCustomerName(dto.getCustomerName());
			reinstatement.setEmail(dto.getEmail());
			reinstatement.setMobilePhoneNo(dto.getMobilePhoneNo());
			reinstatement.setWhatsappPhoneNo(dto.getWhatsappPhoneNo());
			reinstatement.setAddress(dto.getAddress());

			List<MJKCustomer> list = MJKCustomerLocalServiceUtil.findByReinstatementId(reinstatement.getReinstatementId());
			// Both branches insert the same fields. The only difference is that the else branch
			// clears the old rows first, because the rows are not matched by id.
			if (ListUtil.isEmpty(list)) {
				for (MJK_MSK_CustomerDTO x : dto.getMJK_CUstomerDTO()) {
					long id = CounterLocalServiceUtil.increment(MJKCustomer.class.getName());
					mjkCustomer = MJKCustomerLocalServiceUtil.createMJKCustomer(id);
					mjkCustomer.setCompanyId(themeDisplay.getCompanyId());
					mjkCustomer.setGroupId(themeDisplay.getScopeGroupId());
					mjkCustomer.setCreatedBy(themeDisplay.getUserId());
					mjkCustomer.setCreateDate(new Date());
					mjkCustomer.setModifiedBy(themeDisplay.getUserId());
					mjkCustomer.setModifiedDate(new Date());
					mjkCustomer.setReinstatementId(reinstatement.getReinstatementId());
					mjkCustomer.setParamCode(x.getParamCode());
					mjkCustomer.setInsuredID(x.getInsuredId());
					mjkCustomer.setFullName(x.getFullName());
					mjkCustomer.setInsuredAnswer(x.getInsuredAnswer());
					mjkCustomer.setInsuredReason(x.getReason());
					mjkCustomer = MJKCustomerLocalServiceUtil.updateMJKCustomer(mjkCustomer);
				}
			} else {
				for (MJKCustomer x : list) {
					 mjkCustomer = MJKCustomerLocalServiceUtil.deleteMJKCustomer(x);
				}
				for (MJK_MSK_CustomerDTO x : dto.getMJK_CUstomerDTO()) {
					long id = CounterLocalServiceUtil.increment(MJKCustomer.class.getName());
					mjkCustomer = MJKCustomerLocalServiceUtil.createMJKCustomer(id);
					mjkCustomer.setCompanyId(themeDisplay.getCompanyId());
					mjkCustomer.setGroupId(themeDisplay.getScopeGroupId());
					mjkCustomer.setCreatedBy(themeDisplay.getUserId());
					mjkCustomer.setCreateDate(new Date());
					mjkCustomer.setModifiedBy(themeDisplay.getUserId());
					mjkCustomer.setModifiedDate(new Date());
					mjkCustomer.setReinstatementId(reinstatement.getReinstatementId());
					mjkCustomer.setParamCode(x.getParamCode());
					mjkCustomer.setInsuredID(x.getInsuredId());
					mjkCustomer.setFullName(x.getFullName());
					mjkCustomer.setInsuredAnswer(x.getInsuredAnswer());
					mjkCustomer.setInsuredReason(x.getReason());
					mjkCustomer = MJKCustomerLocalServiceUtil.updateMJKCustomer(mjkCustomer);
				}
			}
			reinstatement.setModifiedBy(themeDisplay.getUserId());
			reinstatement.setModifiedDate(new Date());
			if (reinstatement.getDraftPage() < ReinstatementConstant.PAGE_1) reinstatement.setDraftPage(ReinstatementConstant.PAGE_1);
			reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);
		} catch (Exception e) {
			log.error("Error while saving reinstatement file: " + e.getMessage(), e);
			throw e;
		}

		return reinstatement;
	}

	/**
	 * Does the same delete-then-insert replacement as the MJK version, for MKG rows, with the same
	 * rule that draftPage only goes up. There is no catch here, so any failure reaches the caller
	 * directly.
	 */
	public static Reinstatement saveDraftCustomerMKG(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement) throws Exception {
        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		
		MKGCustomer mkgCustomer = null;
		long pk = reinstatement.getReinstatementId();
		reinstatement.setPolicyNo(dto.getPolicyNo());
		reinstatement.setCustomerName(dto.getCustomerName());
		reinstatement.setEmail(dto.getEmail());
		reinstatement.setMobilePhoneNo(dto.getMobilePhoneNo());
		reinstatement.setWhatsappPhoneNo(dto.getWhatsappPhoneNo());
		reinstatement.setAddress(dto.getAddress());

		List<MKGCustomer> list = MKGCustomerLocalServiceUtil.findByReinstatementId(pk);
			if (ListUtil.isEmpty(list)) {
				for (MKG_CustomerDTO x : dto.getMKG_CUstomerDTO()) {
					long id = CounterLocalServiceUtil.increment(MKGCustomer.class.getName());
					mkgCustomer = MKGCustomerLocalServiceUtil.createMKGCustomer(id);
					mkgCustomer.setCompanyId(themeDisplay.getCompanyId());
					mkgCustomer.setGroupId(themeDisplay.getScopeGroupId());
					mkgCustomer.setCreatedBy(themeDisplay.getUserId());
					mkgCustomer.setCreateDate(new Date());
					mkgCustomer.setModifiedBy(themeDisplay.getUserId());
					mkgCustomer.setModifiedDate(new Date());
					mkgCustomer.setReinstatementId(pk);
					mkgCustomer.setParamCode(x.getParamCode());
					mkgCustomer.setReason(x.getReason());
					mkgCustomer.setQuestionAnswer(x.getAnswerQuestion());
					mkgCustomer = MKGCustomerLocalServiceUtil.updateMKGCustomer(mkgCustomer);
				}
			} else {
				for (MKGCustomer x : list) {
					mkgCustomer = MKGCustomerLocalServiceUtil.deleteMKGCustomer(x);
				}
				for (MKG_CustomerDTO x : dto.getMKG_CUstomerDTO()) {
					long id = CounterLocalServiceUtil.increment(MKGCustomer.class.getName());
					mkgCustomer = MKGCustomerLocalServiceUtil.createMKGCustomer(id);
					mkgCustomer.setCompanyId(themeDisplay.getCompanyId());
					mkgCustomer.setGroupId(themeDisplay.getScopeGroupId());
					mkgCustomer.setCreatedBy(themeDisplay.getUserId());
					mkgCustomer.setCreateDate(new Date());
					mkgCustomer.setModifiedBy(themeDisplay.getUserId());
					mkgCustomer.setModifiedDate(new Date());
					mkgCustomer.setReinstatementId(pk);
					mkgCustomer.setParamCode(x.getParamCode());
					mkgCustomer.setReason(x.getReason());
					mkgCustomer.setQuestionAnswer(x.getAnswerQuestion());
					mkgCustomer = MKGCustomerLocalServiceUtil.updateMKGCustomer(mkgCustomer);
				}
			}
		reinstatement.setModifiedBy(themeDisplay.getUserId());
		reinstatement.setModifiedDate(new Date());
		if (reinstatement.getDraftPage() < ReinstatementConstant.PAGE_1) reinstatement.setDraftPage(ReinstatementConstant.PAGE_1);
		reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);

		return reinstatement;
	}

	/**
	 * Stores the foreign-tax answers and the given page, saves both file groups, then removes the
	 * group that the new answers no longer call for. Example: the answer goes from a non-USA
	 * country to USA, so isChanged is true, the report flag is set and the country is USA, and
	 * TAX_REPORT_NON_USA is deleted. Cleanup runs after the save, so files just uploaded to the
	 * removed group are deleted as well.
	 */
	public static Reinstatement saveReinstatementFile(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement, int page) throws Exception {
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

		// prevent exception when values is null
		String oldTaxCountry = Validator.isNotNull(reinstatement.getTaxCountry()) ? reinstatement.getTaxCountry() : "";
		String newTaxCountry = Validator.isNotNull(dto.getTaxCountry()) ? dto.getTaxCountry() : "";
		// Change detection must run before the setters below, which overwrite the old values it
		// compares against.
		boolean isChanged = reinstatement.getForeignTaxReport() != dto.getForeignTaxReport() || !oldTaxCountry.equals(newTaxCountry);
		log.info("old tax: " + reinstatement.getForeignTaxReport() + ", country: " + oldTaxCountry);
		log.info("new tax: " + dto.getForeignTaxReport() + ", country: " + newTaxCountry);

		reinstatement.setForeignTaxReport(dto.getForeignTaxReport());
		reinstatement.setTin(dto.getTin());
		reinstatement.setTaxCountry(dto.getTaxCountry());
		reinstatement.setModifiedBy(themeDisplay.getUserId());
		reinstatement.setModifiedDate(new Date());
		reinstatement.setDraftPage(page);
		reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);

		// save file
		String folderName = reinstatement.getPolicyNo().concat("_").concat(String.valueOf(reinstatement.getReinstatementId()));
		saveReinstatementFiles(request, reinstatement, dto.getTaxReportUSAFiles(), "TAX_REPORT_USA", folderName);
		saveReinstatementFiles(request, reinstatement, dto.getTaxReportNonUSAFiles(), "TAX_REPORT_NON_USA", folderName);

		if (isChanged) {
			if (dto.getForeignTaxReport()) {
				// When the foreign-tax flag is set, the tax country has to be non-null here, since
				// equals is called on it directly.
				if (dto.getTaxCountry().equals(TaxCountriesEnum.USA.getKey())) {
					log.info("delete all file non usa");
					deleteReinstatementFiles(reinstatement, "TAX_REPORT_NON_USA");
				} else {
					log.info("delete all file usa");
					deleteReinstatementFiles(reinstatement, "TAX_REPORT_USA");
				}
			} else {
				log.info("delete all file both");
				deleteReinstatementFiles(reinstatement, "TAX_REPORT_USA");
				deleteReinstatementFiles(reinstatement, "TAX_REPORT_NON_USA");
			}
		}

		return reinstatement;
	}

	/**
	 * Marks a submitted draft with its ticket number, submit date and status 1. When
	 * reinstatementId <= 0, nothing is read or written and null is returned.
	 */
	public static Reinstatement updateDraftStatus(PortletRequest request, CustomerDataDTO dto, long reinstatementId) throws Exception {
		Reinstatement reinstatement = null;
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

		if (reinstatementId > 0) {
			reinstatement = ReinstatementLocalServiceUtil.getReinstatement(reinstatementId);
			reinstatement.setTicketNo(dto.getTicketNo());
			reinstatement.setSubmitedDate(dto.getSubmitedDate());
			reinstatement.setStatus(1);
			reinstatement.setModifiedBy(themeDisplay.getUserId());
			reinstatement.setModifiedDate(new Date());
			reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);
		}

		return reinstatement;
	}

	/**
	 * Upserts one file row per DTO, keyed by (reinstatementId, group, code). A new row copies
	 * group and company from the reinstatement, not from the theme display. A DTO with no new File
	 * keeps its stored document and only has its metadata refreshed. Each failure is logged and
	 * the next DTO is processed.
	 */
	public static void saveReinstatementFiles(PortletRequest request, Reinstatement reinstatement, List<DocumentDTO> list, String group, String folderName) {
        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
       
        if (ListUtil.isNotEmpty(list)) {
            for (DocumentDTO x : list) {
            	ReinstatementFile data = null;
            	try {
					data = ReinstatementFileLocalServiceUtil.findByReinstatementId_Group_Code(reinstatement.getReinstatementId(), group, x.getCode());
					if (data == null) {
						long id = CounterLocalServiceUtil.increment(ReinstatementFile.class.getName());
						data = ReinstatementFileLocalServiceUtil.createReinstatementFile(id);
						data.setGroupId(reinstatement.getGroupId());
						data.setCompanyId(reinstatement.getCompanyId());
						data.setCreatedBy(themeDisplay.getUserId());
						data.setCreateDate(new Date());
						data.setReinstatementId(reinstatement.getReinstatementId());
					}
					data.setGroup(group);
					data.setParamId(x.getParamId());
					data.setCode(x.getCode());

					// The old document is removed only when a replacement file is present. If
					// saving the replacement then fails, saveFile returns 0 and the row is stored
					// with fileEntryId 0.
					if (x.getFileEntryId() > 0 && x.getFile() != null) {
						DocumentMediaUtil.deleteFiles(x.getFileEntryId());
					}

					if (x.getFile() != null) {
						// The stored name comes from ReinstatementUtil.getTimemilisFileName, and
						// that same name is written both to the document and to the row.
						String fileName = ReinstatementUtil.getTimemilisFileName(x.getFileName());
						long fileEntryId = saveFile(request, x.getFile(), fileName, folderName, themeDisplay.getScopeGroupId(), themeDisplay.getUserId());
						data.setFileEntryId(fileEntryId);
						data.setFileName(fileName);
					}
					data.setAvailable(true);
					data.setModifiedBy(themeDisplay.getUserId());
					data.setModifiedDate(new Date());
					data = ReinstatementFileLocalServiceUtil.updateReinstatementFile(data);
            	} catch (Exception e) {
					log.error("Error while saving reinstatement file: " + e.getMessage());
				}
            }
        }
    }

	/**
	 * For each row in the group, the stored document is deleted first and then the row. The first
	 * failure is logged and stops the rest of the group.
	 */
	private static void deleteReinstatementFiles(Reinstatement reinstatement, String group) {
		try {
			List<ReinstatementFile> reinstatementFiles = ReinstatementFileLocalServiceUtil.findByReinstatementId_Group(reinstatement.getReinstatementId(), group);
			log.info("delete all file group " + group + ", size " + (reinstatementFiles != null ? String.valueOf(reinstatementFiles.size()) : "0"));
			if (Validator.isNotNull(reinstatementFiles)) {
				for (ReinstatementFile x : reinstatementFiles) {
					DocumentMediaUtil.deleteFiles(x.getFileEntryId());
					ReinstatementFileLocalServiceUtil.deleteReinstatementFile(x);
				}
			}
		} catch (Exception e) {
			log.error("Error while delete reinstatement file: " + e.getMessage());
		}
	}

    /**
     * Stores the file under the "Reinstatement" folder below ReinstatementConstant.rootFolderId
     * and then under folderName, using checkFolder for each level. Returns the new entry id, or 0
     * when the file or name is null, when no entry comes back or when anything throws. Callers
     * store 0 as "no document".
     */
    private static long saveFile(PortletRequest request, File file, String fileName, String folderName,
                                  long groupId, long userId) {
        // save the file under Reinstatement/<folderName>
        FileEntry fileEntry = null;
        long fileEntryId = 0;
        if (Validator.isNotNull(file) && Validator.isNotNull(fileName)) {
            try {
            	ServiceContext serviceContext = ServiceContextFactory.getInstance(DLFolder.class.getName(), request);
	            Folder reinstatementFolder = DocumentMediaUtil.checkFolder(ReinstatementConstant.rootFolderId, "Reinstatement", groupId, userId, serviceContext);
	            Folder userFolder = DocumentMediaUtil.checkFolder(reinstatementFolder.getFolderId(), folderName, groupId, userId, serviceContext);

                fileEntry = DocumentMediaUtil.addFileToNewFolder(file, fileName, userFolder, false, serviceContext);
                fileEntryId = fileEntry != null ? fileEntry.getFileEntryId() : 0;

            } catch (Exception e) {
                log.error("Error while saving file: " + e.getMessage());
            }
        }
        return fileEntryId;
    }

    /**
     * Order matters: the success message takes "<policyNo>,<expiry days>" as arguments (for
     * example "ABC,30" when the setting is 30). The page is then recorded, and finally the DTO is
     * reloaded from the database into the session so it carries the ids of newly created rows.
     */
    public static void doAfterSaveDraft(PortletRequest request, PortletSession psession, Reinstatement reinstatement, CustomerDataDTO dto, int page, Locale locale) throws Exception {
    	String draftExpiryDay = ReinstatementUtil.getPosSettingsParamValue("POS-DRAFT-EXPIRY-DAY");
        String successArgs = dto.getPolicyNo().concat(",").concat(draftExpiryDay);
        SessionMessages.add(request, "success-save-draft", successArgs);

        // save the last page of draft to session
        saveDraftedPage(psession, dto.getPolicyNo(), page);

        // load and save data to session
        loadSessionFromDraft(reinstatement, dto, psession, locale);
    }

    /**
     * Checks each file in turn and throws on the first one that breaks a rule: a name longer than
     * MAX_FILENAME_LENGTH gives CommonException, and a size above the FILE_SIZE_LIMIT setting
     * gives FileSizeException. The name check runs before the size check. A null or empty list
     * passes, and the setting is not read.
     */
    public static void validateFile(List<DocumentDTO> files, ThemeDisplay themeDisplay) throws Exception {
    	if (ListUtil.isNotEmpty(files)) {
	    	long fileSizeLimit = ReinstatementUtil.getPosSettingsParamLongValue("FILE_SIZE_LIMIT");
    		for (DocumentDTO tf : files) {
    			if (tf.getFileName().length() > ReinstatementConstant.MAX_FILENAME_LENGTH) {
    				String errMsg = ReinstatementUtil.getMessage("error-filename-length", new String[] {String.valueOf(ReinstatementConstant.MAX_FILENAME_LENGTH)}, themeDisplay.getLocale());
	    			throw new CommonException(errMsg);
    			}
    			if (tf.getSize() > fileSizeLimit) {
        			throw new FileSizeException(ReinstatementUtil.getMessage("error-file-size", new String[] {tf.getParamName()}, themeDisplay.getLocale()));
    			}
    		}
    	}
    }

    /**
     * Copies the contact fields, sets agree to true and persists the row. draftPage is not changed
     * here.
     */
    public static Reinstatement saveDMTM(PortletRequest request, CustomerDataDTO dto, Reinstatement reinstatement) {
		        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

		reinstatement.setPolicyNo(dto.getPolicyNo());
		reinstatement.setUserName(themeDisplay.getUser().getScreenName());
		reinstatement.setCustomerName(dto.getCustomerName());
		reinstatement.setEmail(dto.getEmail());
		reinstatement.setMobilePhoneNo(dto.getMobilePhoneNo());
		reinstatement.setWhatsappPhoneNo(dto.getWhatsappPhoneNo());
		reinstatement.setAddress(dto.getAddress());
		reinstatement.setAgree(true);

		reinstatement.setModifiedBy(themeDisplay.getUserId());
		reinstatement.setModifiedDate(new Date());
		reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);
		return reinstatement;
	}

	/**
	 * Throttles requests by the stored expiry: while it lies in the future, a new request is
	 * rejected. Example: with expiredTimeout 5, a request at 10:00 sets the expiry to 10:05, so a
	 * second request at 10:03 throws. On success the expiry is stored on dto and the DTO is saved
	 * back to the session.
	 */
	public static void generateOtp(PortletRequest request, PortletSession psession, CustomerDataDTO dto, int expiredTimeout, Locale locale) throws Exception {

		if (dto.getApiOtpExpiredDate() != null && dto.getApiOtpExpiredDate().compareTo(new Date()) > 0) {
			throw new Exception("Too much request otp at the given time");
		}

		log.info("Calling API requestOtp........");
		JSONObject jsonResponse = null;
		// if not dev env
		if (!ReinstatementUtil.isDev(request)) {
        	jsonResponse = POSOTPApiUtil.requestOTP(dto.getChannel(), dto.getLoginId(), POSTransactionEnum.REINSTATEMENT.getWorkType(), dto.getPolicyNo());
		}
		log.info("End Call API requestOtp.......");

		// In dev mode no API call is made and jsonResponse stays null, so control goes to the else
		// branch, which builds a test OTP. Outside dev mode, a null response means the call failed
		// and ends in the default error.
		if (Validator.isNotNull(jsonResponse)) {
			// "messages" is read before the code check so the API's own text can be shown in the
			// CommonException. The default message is used only when that text is empty.
			String message = jsonResponse.has("messages") ? jsonResponse.getString("messages").trim() : null;
			if (!jsonResponse.getString("code").trim().equals("200")) {
				if (Validator.isNotNull(message)) {
					throw new CommonException(message);
				} else throw new Exception(DEFAULT_API_ERROR_OTP);
			}

			// set expired date
			Calendar cal = CalendarFactoryUtil.getCalendar();
			cal.add(Calendar.MINUTE, expiredTimeout);
			log.info("otp exp: " + cal.getTime());
			dto.setApiOtpExpiredDate(cal.getTime());
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
		} else {
			// if dev env, generate test otp
			if (!ReinstatementUtil.isDev(request)) throw new Exception(DEFAULT_API_ERROR_OTP);
			else testGenerateOtp(psession, dto, expiredTimeout);
		}
	}

	/**
	 * Only sets the expiry the same way the success path does, with no API call, so the throttle
	 * check in generateOtp still applies in dev mode.
	 */
	private static void testGenerateOtp(PortletSession psession, CustomerDataDTO dto, int expiredTimeout) {
		// set resend details
		Calendar cal = CalendarFactoryUtil.getCalendar();
		cal.add(Calendar.MINUTE, expiredTimeout);
		log.info("otp exp: " + cal.getTime());
		dto.setApiOtpExpiredDate(cal.getTime());
		psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
	}

    /**
     * Generates the DIPCAD PDF and stores it in the draft's folder as "DIPCAD_<policyNo>_<report
     * datetime>.pdf". The entry id and the file are put on dto, which is then saved to the
     * session. Failures are only logged.
     */
    public static void generateAndSaveDipcad(ResourceRequest request, PortletSession psession, CustomerDataDTO dto) {
        try {
	        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

	        log.info("create dipcad file start");
	        File file = ReinstatementDipcadUtil.generateDipcadFile(request, dto);
	        log.info("create dipcad file end");

	        if (file != null) {
		        String folderName = dto.getPolicyNo().concat("_").concat(String.valueOf(dto.getReinstatementId()));
		        String reportDateTime = ReinstatementUtil.toReportFormatDate(null);
		        String fileName = "DIPCAD_".concat(dto.getPolicyNo()).concat("_").concat(reportDateTime).concat(".").concat("pdf");
		        long fileEntryId = saveFile(request, file, fileName, folderName, themeDisplay.getScopeGroupId(), themeDisplay.getUserId());

		        dto.setDipcadFileId(fileEntryId);
		        dto.setDipcadFile(file);

	        	ReinstatementUtil.createPOSFileDto(POSDocumentTypeEnum.INVESTMENT_FUNDS_CHANGE.getDocumentCode(), fileName, "pdf", file);

		        // save to session
		       	if (psession != null) psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
	        }

       		// save fileEntryId to db
	        if (dto.getReinstatementId() > 0) saveDipcadFile(request, dto);

        } catch (Exception e) {
            log.error("generateAndSaveDipcad error: " + e.getMessage());
        }
	}

	/**
	 * Writes the DTO's dipcadFileId onto the stored row and records an "UPDATE" audit entry
	 * holding the updated entity. Failures are only logged.
	 */
	private static void saveDipcadFile(ResourceRequest request, CustomerDataDTO dto) {
        try {
	        ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

	        Reinstatement reinstatement = ReinstatementLocalServiceUtil.getReinstatement(dto.getReinstatementId());
	        // save fileEntryId to db
			reinstatement.setModifiedBy(themeDisplay.getUserId());
			reinstatement.setModifiedDate(new Date());
			reinstatement.setDipcadFileId(dto.getDipcadFileId());
			reinstatement = ReinstatementLocalServiceUtil.updateReinstatement(reinstatement);

			String auditAction = "UPDATE";
            AuditTrailLocalServiceUtil.saveAuditTrail(request, Reinstatement.class.getSimpleName(), String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);

        } catch (Exception e) {
            log.error("saveDipcadFile error: " + e.getMessage());
        }
	}

	/**
	 * Success needs both code "200" and data.isValid true. Any failure throws the API's
	 * data.messages as a CommonException, or the default error when there is no text. On success
	 * the DTO is marked verified and saved to the session.
	 */
	public static void verifyOtp(PortletRequest request, PortletSession psession, CustomerDataDTO dto, Locale locale) throws Exception {
		log.info("Calling API verifyOtp........");
		JSONObject jsonResponse = null;
		// if not dev env
		if (!ReinstatementUtil.isDev(request)) {
        	jsonResponse = POSOTPApiUtil.verifyOTP(dto.getLoginId(), POSTransactionEnum.REINSTATEMENT.getWorkType(), dto.getPolicyNo(), dto.getOtpCode());
		}
		log.info("End Call API verifyOtp.......");

		if (Validator.isNotNull(jsonResponse)) {
			if (!jsonResponse.has("data")) throw new Exception(DEFAULT_API_ERROR_VERIFY_OTP);

			// if isValid = true, then status : success
			JSONObject data = jsonResponse.getJSONObject("data");
			// isValid is parsed from its string form: "TRUE " becomes "true" and counts as valid,
			// while any other text, such as "yes", counts as invalid.
			boolean isValid = Boolean.valueOf(data.getString("isValid").toLowerCase().trim());

			String messages = data.has("messages") ? data.getString("messages").trim() : null;
			if (!jsonResponse.getString("code").trim().equals("200") || !isValid) {
				if (Validator.isNotNull(messages)) {
					throw new CommonException(messages);
				} else throw new Exception(DEFAULT_API_ERROR_VERIFY_OTP);
			}

			dto.setVerified(true);
			psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
		} else {
			// if dev env, test verify otp
			if (!ReinstatementUtil.isDev(request)) throw new Exception(DEFAULT_API_ERROR_VERIFY_OTP);
			else testVerifyOtp(psession, dto);
		}
	}

	public static void testVerifyOtp(PortletSession psession, CustomerDataDTO dto) throws Exception {
		dto.setVerified(true);
		psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * Calls reinstateDMTM with the policy number and empty payment method, mode and status. The
	 * call counts as successful only when code is "200" and data is exactly "success". Any other
	 * non-empty data text is thrown to the user as the error message.
	 */
	public static void submitReinstatement(PortletRequest request, PortletSession psession, CustomerDataDTO dto, boolean reupload, Locale locale) throws Exception {
		log.info("Calling API submitreinstatement........");
		JSONObject jsonResponse = null;
		String paymentMethod ="";
		String paymentMode ="";
		String paymentStatus ="";
		if (!ReinstatementUtil.isDev(request)) {
	    	jsonResponse = POSReinstatementApiUtil.reinstateDMTM(dto.getPolicyNo(), paymentMethod, paymentMode, paymentStatus);
		}
		log.info("End Call API submit Reinstatement.......");

		if (Validator.isNotNull(jsonResponse)) {
			if (!jsonResponse.has("data")) throw new Exception(DEFAULT_API_ERROR_SUBMIT_REINSTATEMENT);

			// data = "success" when the submission succeeded
			String data = jsonResponse.getString("data").trim();

			if (!jsonResponse.getString("code").trim().equals("200") || !data.equals("success")) {
				if (Validator.isNotNull(data)) {
					throw new CommonException(data);
				} else throw new Exception(DEFAULT_API_ERROR_SUBMIT_REINSTATEMENT);
			}

			// The success flag is what the DTO carries forward in the session. The session is
			// optional, and with null only the DTO is updated.
			dto.setIsSuccess(true);
			if (psession != null) psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);

		} else {
			// if dev env, test submit reinstatement
			if (!ReinstatementUtil.isDev(request)) throw new Exception(DEFAULT_API_ERROR_SUBMIT_REINSTATEMENT);
			else testSubmitReinstatement(psession, dto);
		}
	}

	public static void testSubmitReinstatement(PortletSession psession, CustomerDataDTO dto) {
		dto.setIsSuccess(true);
		if (psession != null) psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * With a request, audit entries go through the request with event "DELETE". With a null
	 * request, as from a listener, a bare AuditTrailDto is used with company 0, group 0 and
	 * portletId "listener", and the event is "DELETE EXPIRED REINSTATEMENT DRAFT". Child rows are
	 * removed first, then the folder, then the main row. An id <= 0 only logs.
	 */
	public static void deleteDraft(ActionRequest request, long reinstatementId) {
        try {
	        if (reinstatementId > 0) {
	            Reinstatement reinstatement = ReinstatementLocalServiceUtil.getReinstatement(reinstatementId);
				log.info("delete draft policyNo: " + reinstatement.getPolicyNo() + " modifiedDate " + reinstatement.getModifiedDate());

				String eventType = request != null ? "DELETE" : "DELETE EXPIRED REINSTATEMENT DRAFT";
				AuditTrailDto dto = null;
				if (request == null) {
					dto = new AuditTrailDto();
					dto.setCompanyId(0);
					dto.setGroupId(0);
					dto.setPortletId("listener");
				}

	    		// if there are sub form data, delete it
				//delete reinstatement files
	    		List<ReinstatementFile> files = ReinstatementFileLocalServiceUtil.findByReinstatementId(reinstatement.getReinstatementId());
	    		// For each file, the stored document is deleted if it still exists, the audit
	    		// entry is written, and then the row is deleted. The audit comes before the delete
	    		// attempt, so it is recorded even when the delete then fails.
	    		if (ListUtil.isNotEmpty(files)) {
	    			log.info("files size: " + files.size());
	    			for (ReinstatementFile file : files) {
	    				FileEntry fe = DocumentMediaUtil.getFileById(file.getFileEntryId());
	    				if (fe != null) {
	    					log.info("delete fileentry id: " + fe.getFileEntryId() + ", name: " + fe.getFileName());
	    					DocumentMediaUtil.deleteFiles(file.getFileEntryId());
	    				}

		    			log.info("delete topupfile id: " + file.getReinstatementFileId());
						if (request != null) {
		    				AuditTrailLocalServiceUtil.saveAuditTrail(request, ReinstatementFile.class.getSimpleName(), String.valueOf(file.getPrimaryKey()), file, eventType);
						} else {
		    				AuditTrailLocalServiceUtil.saveAuditTrail(dto, ReinstatementFile.class.getSimpleName(), String.valueOf(file.getPrimaryKey()), file, eventType);
						}

	    				try {
    						ReinstatementFileLocalServiceUtil.deleteReinstatementFile(file);
	    				} catch (Exception e) {
	    					log.error(e.getMessage());
	    				}
	    			}
	    		}

				// Delete customers based on form
				String formCode = ReinstatementUtil.cekFormCode(reinstatement.getPlanCd());
				if (formCode.equals("FORM_REINSTATEMENT_MJK_MSK")) {
						List<MJKCustomer> mjkCustomers = MJKCustomerLocalServiceUtil.findByReinstatementId(reinstatement.getReinstatementId());
						if (ListUtil.isNotEmpty(mjkCustomers)) {
								log.info("mjkCustomers size: " + mjkCustomers.size());
								for (MJKCustomer mjk_cus : mjkCustomers) {
										log.info("delete mjkCustomers id: " + mjk_cus.getMjkCustomerId());
									if (request != null) {
										AuditTrailLocalServiceUtil.saveAuditTrail(request, MJKCustomer.class.getSimpleName(), String.valueOf(mjk_cus.getPrimaryKey()), mjk_cus, eventType);
									} else {
										AuditTrailLocalServiceUtil.saveAuditTrail(dto, MJKCustomer.class.getSimpleName(), String.valueOf(mjk_cus.getPrimaryKey()), mjk_cus, eventType);
									}

										try {
												MJKCustomerLocalServiceUtil.deleteMJKCustomer(mjk_cus);
										} catch (Exception e) {
												log.error(e.getMessage());
										}
								}
						}
				}
				else if (formCode.equals("FORM_REINSTATEMENT_MKGOP")) {
						List<MKGCustomer> mkgCustomers = MKGCustomerLocalServiceUtil.findByReinstatementId(reinstatement.getReinstatementId());
						if (ListUtil.isNotEmpty(mkgCustomers)) {
								log.info("mkgCustomers size: " + mkgCustomers.size());
								for (MKGCustomer mkg_cus : mkgCustomers) {
										log.info("delete mjkCustomers id: " + mkg_cus.getMkgCustomerId());
									if (request != null) {
										AuditTrailLocalServiceUtil.saveAuditTrail(request, MKGCustomer.class.getSimpleName(), String.valueOf(mkg_cus.getPrimaryKey()), mkg_cus, eventType);
									} else {
										AuditTrailLocalServiceUtil.saveAuditTrail(dto, MKGCustomer.class.getSimpleName(), String.valueOf(mkg_cus.getPrimaryKey()), mkg_cus, eventType);
									}
										try {
												MKGCustomerLocalServiceUtil.deleteMKGCustomer(mkg_cus);
										} catch (Exception e) {
												log.error(e.getMessage());
										}
								}
						}
				}
				else {
					//Physical Details
					List<Physical> physicals = PhysicalLocalServiceUtil.findByReinstatementId(reinstatement.getReinstatementId());
					if (ListUtil.isNotEmpty(physicals)) {
						log.info("physicals size: " + physicals.size());
						for (Physical physicalsData : physicals ) {
							log.info("delete physicals id: " + physicalsData.getPhysicalId());
							if (request != null) {
			    				AuditTrailLocalServiceUtil.saveAuditTrail(request, Physical.class.getSimpleName(), String.valueOf(physicalsData.getPrimaryKey()), physicalsData, eventType);
							} else {
			    				AuditTrailLocalServiceUtil.saveAuditTrail(dto, Physical.class.getSimpleName(), String.valueOf(physicalsData.getPrimaryKey()), physicalsData, eventType);
							}
							try{
								PhysicalLocalServiceUtil.deletePhysical(physicalsData);
							}catch(Exception e) {
								log.error(e.getMessage());
							}
						}
					}

					//Health Questions
					List<Health> healths = HealthLocalServiceUtil.findByReinstatementId(reinstatement.getReinstatementId());
					if (ListUtil.isNotEmpty(healths)) {
						log.info("healths size: " + healths.size());
						for (Health healthsData : healths ) {
							log.info("delete healths id: " + healthsData.getHealthId());
							if (request != null) {
			    				AuditTrailLocalServiceUtil.saveAuditTrail(request, Health.class.getSimpleName(), String.valueOf(healthsData.getPrimaryKey()), healthsData, eventType);
							} else {
			    				AuditTrailLocalServiceUtil.saveAuditTrail(dto, Health.class.getSimpleName(), String.valueOf(healthsData.getPrimaryKey()), healthsData, eventType);
							}
							try{
								HealthLocalServiceUtil.deleteHealth(healthsData);
							}catch(Exception e) {
								log.error(e.getMessage());
							}
						}
					}

					//Family Health
					List<Relationship> relationships = RelationshipLocalServiceUtil.findByReinstatementId(reinstatement.getReinstatementId());
					if (ListUtil.isNotEmpty(relationships)) {
							log.info("relationships size: " + relationships.size());
							for (Relationship relationshipsData : relationships ) {
									log.info("delete relationships id: " + relationshipsData.getRelationshipId());
									if (request != null) {
										AuditTrailLocalServiceUtil.saveAuditTrail(request, Relationship.class.getSimpleName(), String.valueOf(relationshipsData.getPrimaryKey()), relationshipsData, eventType);
									} else {
										AuditTrailLocalServiceUtil.saveAuditTrail(dto, Relationship.class.getSimpleName(), String.valueOf(relationshipsData.getPrimaryKey()), relationshipsData, eventType);
									}
									try{
										RelationshipLocalServiceUtil.deleteRelationship(relationshipsData);
									}catch(Exception e) {
										log.error(e.getMessage());
									}
							}
					}
				}

	    		// delete folder
	            long groupId = reinstatement.getGroupId();
	            long userId = reinstatement.getCreatedBy();
								// The service context is built by hand because the listener path
								// has no request. It uses the draft's group, its company and its
								// creator as the user.
								ServiceContext serviceContext = new ServiceContext();
		            serviceContext.setScopeGroupId(groupId);
		            serviceContext.setCompanyId(reinstatement.getCompanyId());
		            serviceContext.setUserId(userId);
	            String folderName = reinstatement.getPolicyNo().concat("_").concat(String.valueOf(reinstatement.getReinstatementId()));
	            // The folder is located through the same checkFolder chain that saveFile uses,
	            // then deleted by the path "Reinstatement/<policyNo>_<id>". A failed folder delete
	            // is logged and does not stop the row delete.
	            Folder reinstatementFolder = DocumentMediaUtil.checkFolder(ReinstatementConstant.rootFolderId, "Reinstatement", groupId, userId, serviceContext);
	            Folder userFolder = DocumentMediaUtil.checkFolder(reinstatementFolder.getFolderId(), folderName, groupId, userId, serviceContext);
	            if (Validator.isNotNull(userFolder)) {
	            	log.info("delete folder id: " + userFolder.getFolderId() + ", name: " + userFolder.getName());
	            	try {
	            		String reinstateFolderPath = "Reinstatement".concat("/").concat(folderName);
	            		DocumentMediaUtil.deleteFolder(reinstateFolderPath, "", groupId, userId, serviceContext);
	            	} catch (Exception e) {
	            		log.error(e.getMessage());
	            	}
	            }

				try	{
					// The main row is deleted last, after its children. If the delete fails, it is
					// logged and the audit entry below is still written.
					ReinstatementLocalServiceUtil.deleteReinstatement(reinstatement);
				} catch (Exception e) {
					log.error(e.getMessage());
				}

            // The audit runs after the delete and uses the in-memory entity, so the last state of
            // the row is recorded either way.
            if (request != null) {
                AuditTrailLocalServiceUtil.saveAuditTrail(request, Reinstatement.class.getSimpleName(), String.valueOf(reinstatement.getReinstatementId()), reinstatement, eventType);
            } else {
                AuditTrailLocalServiceUtil.saveAuditTrail(dto, Reinstatement.class.getSimpleName(), String.valueOf(reinstatement.getPrimaryKey()), reinstatement, eventType);
            }
	        } else {
	            log.info("reinstatementId null, user not yet save form");
	        }
        } catch (Exception e) {
        	log.error("Error while delete reinstatement draft: " + e.getMessage(), e);
        }
    }

    /**
     * Removes the stored page for the policy, so the next saveDraftedPage compares against 0 and
     * saves any page from 1 upward.
     */
    public static void clearDraftedPage(PortletSession psession, String policyNo) {
        try {
	    	String sessionVar = "reinstatementSavedDraft".concat("_").concat(policyNo);
	    	psession.removeAttribute(sessionVar, PortletSession.APPLICATION_SCOPE);
        } catch (Exception e1) {
            log.error("Error while delete page to session: " + e1.getMessage());
        }
	}
}
