/*
 * Serves the "/submit_document" resource call. After the security check, it reads the
 * foreign-tax-report choice together with its uploaded or previously stored documents and puts
 * them into the session form DTO. It then saves the draft along with customer data for the form
 * type and the files, and records an audit entry. A request flagged as both isDraft and isCancel
 * skips the agreement and captcha checks; after the save it removes the session form and clears
 * the drafted-page record. getFileParameters builds one DocumentDTO per indexed upload slot,
 * reusing an existing entry with the same code and loading stored files only for the signed-in
 * user. Responses and error mapping use JSON with status 200 or 500.
 */
package web.amfscp.pos.reinstatement.resource;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.DocumentMediaUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.document.library.kernel.exception.FileSizeException;
import com.liferay.portal.kernel.captcha.CaptchaException;
import com.liferay.portal.kernel.captcha.CaptchaUtil;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.model.ReinstatementFile;
import svc.amfscp.pos.reinstatement.service.ReinstatementFileLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.ReinstatementLocalServiceUtil;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.DocumentDTO;
import web.amfscp.pos.reinstatement.enums.TaxCountriesEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * The Class DocumentResource.
 */
@Component(
		immediate = true, property = {
				"javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet",
				"mvc.command.name=/submit_document" }, service = MVCResourceCommand.class)
public class DocumentResource implements MVCResourceCommand {

	/** The log. */
	private static Log log = LogFactoryUtil.getLog(DocumentResource.class);

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand#serveResource(
	 * javax.portlet.ResourceRequest, javax.portlet.ResourceResponse)
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		PrintWriter pw = null;
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		// The locale is read before the try block so the catch block can localise its messages.
		Locale locale = themeDisplay.getLocale();
		try {
			resourceResponse.setContentType("application/json");
			pw = resourceResponse.getWriter();

			// -- Check COT/DOT
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);

			Boolean agreeTermAndCondition = ParamUtil.getBoolean(resourceRequest, "agreeTermAndCondition");

			PortletSession psession = resourceRequest.getPortletSession();
			
			CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);

			// A missing "pk" gives 0, which selects "CREATE" for the audit action later.
			long reinstatementId = ParamUtil.getLong(resourceRequest, "pk");
			
			boolean isDraft = ParamUtil.getBoolean(resourceRequest, "isDraft");
			
			boolean isCancel = ParamUtil.getBoolean(resourceRequest, "isCancel");
			
			// Both flags must be true to skip the checks; isDraft on its own still requires the
			// agreement and the captcha.
			boolean isDraftWthCancel = isDraft && isCancel;
			
			boolean isCaptchaValid = true;

			/**
			 * Agreement and captcha are skipped when a draft is cancelled.
			 */
			if(!isDraftWthCancel) {
				
				if (!agreeTermAndCondition) {
					throw new CommonException("error-check-agreement");
				}
				
				// -- Check Captcha --//

				try {
					CaptchaUtil.check(resourceRequest);
				} catch (CaptchaException ce) {
					log.info("Error captcha not valid.");
					isCaptchaValid = false;
					throw new CommonException("captcha-verification-failed");
				}
			}

			// On the cancel path the checks are skipped and isCaptchaValid stays true, so the
			// draft is still saved before the session is cleared.
			if (isCaptchaValid) {

				// tin and taxCountry are kept only when foreignTaxReport is true; otherwise both
				// are set to null in the DTO.
				boolean foreignTaxReport = ParamUtil.getBoolean(resourceRequest, "foreignTaxReport");
				String tin = ParamUtil.getString(resourceRequest, "tin");
				String taxCountry = ParamUtil.getString(resourceRequest, "taxCountry");
				// -- Save pre files count --/
				int taxReportUSAFiles_ = ParamUtil.getInteger(resourceRequest, "taxReportUSAFiles_");
				// These counts say how many indexed slots to read for each prefix, and zero or a
				// missing value means that list is not built.
				int taxReportNonUSAFiles_ = ParamUtil.getInteger(resourceRequest, "taxReportNonUSAFiles_");
				
				if(foreignTaxReport) {
					dto.setValues(foreignTaxReport, tin, taxCountry);
				} else {
					dto.setValues(foreignTaxReport, null, null);
				}
				
				List<DocumentDTO> taxReportUSAFiles = null;
				List<DocumentDTO> taxReportNonUSAFiles = null;

				// At most one list is built. Example: with taxCountry equal to the USA key, a USA
				// count of 2 and a non-USA count of 3, only slots truf0 and truf1 are read and the
				// non-USA list stays null.
				if(dto.getForeignTaxReport()) {
					if(dto.getTaxCountry().equals(TaxCountriesEnum.USA.getKey()) && taxReportUSAFiles_ > 0) {
						taxReportUSAFiles = getFileParameters(resourceRequest, dto.getTaxReportUSAFiles(), taxReportUSAFiles_, "truf");
					} else {
						if(!dto.getTaxCountry().equals(TaxCountriesEnum.USA.getKey()) && taxReportNonUSAFiles_ > 0) {
							taxReportNonUSAFiles = getFileParameters(resourceRequest, dto.getTaxReportNonUSAFiles(), taxReportNonUSAFiles_, "trnuf");
						}
					}
				}

				// Both lists are validated before anything is stored in the session or saved.
				ReinstatementFormUtil.validateFile(taxReportUSAFiles, themeDisplay);

				ReinstatementFormUtil.validateFile(taxReportNonUSAFiles, themeDisplay);

				// Both lists, including null for any list that was not built, are handed to the
				// DTO before it is stored in the session.
				dto.setValues(taxReportUSAFiles, taxReportNonUSAFiles);

				psession.setAttribute("reinstatementForm", dto, PortletSession.APPLICATION_SCOPE);

				Reinstatement reinstatement = ReinstatementFormUtil.saveDraft(resourceRequest, dto, reinstatementId);

				String formCode = dto.getFormCode();
				
				int page;
				
				// MJK_MSK and MKGOP forms save customer data only while draftPage is below PAGE_1,
				// and save files as PAGE_2. Every other form saves UL customer, personal and
				// family data on each call, and saves files as PAGE_4.
				if (formCode.equals("FORM_REINSTATEMENT_MJK_MSK")) {
					if (reinstatement.getDraftPage() < ReinstatementConstant.PAGE_1) {
						reinstatement = ReinstatementFormUtil.saveDraftCustomerMJK(resourceRequest, dto, reinstatement);
					}
					page = ReinstatementConstant.PAGE_2;
					reinstatement = ReinstatementFormUtil.saveReinstatementFile(resourceRequest, dto, reinstatement, page);
				} else if (formCode.equals("FORM_REINSTATEMENT_MKGOP")) {
					if (reinstatement.getDraftPage() < ReinstatementConstant.PAGE_1) {
						reinstatement = ReinstatementFormUtil.saveDraftCustomerMKG(resourceRequest, dto, reinstatement);
					}
					page = ReinstatementConstant.PAGE_2;
					reinstatement = ReinstatementFormUtil.saveReinstatementFile(resourceRequest, dto, reinstatement, page);
				} else {
					reinstatement = ReinstatementFormUtil.saveDraftCustomerUL(resourceRequest, dto, reinstatement);
					ReinstatementFormUtil.saveDraftPersonal(resourceRequest, reinstatement, dto, reinstatementId);
					ReinstatementFormUtil.saveDraftFamily(resourceRequest, dto, reinstatement);
					page = ReinstatementConstant.PAGE_4;
					reinstatement = ReinstatementFormUtil.saveReinstatementFile(resourceRequest, dto, reinstatement, page);
				}
				
				// The action comes from the request id: 0 means "CREATE" and a positive id means
				// "UPDATE".
				String auditAction = reinstatementId > 0 ? "UPDATE" : "CREATE";
				
				AuditTrailLocalServiceUtil.saveAuditTrail(resourceRequest, Reinstatement.class.getSimpleName(),
						String.valueOf(reinstatement.getReinstatementId()), reinstatement, auditAction);
				
				/**
				 * Saving pages of Reinstatement forms
				 */
				ReinstatementFormUtil.doAfterSaveDraft(resourceRequest, psession, reinstatement, dto, ReinstatementConstant.PAGE_2, themeDisplay.getLocale());
				
				SessionMessages.add(resourceRequest, PortalUtil.getPortletId(resourceRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_SUCCESS_MESSAGE);
			}

			// This runs after the save, so on cancel the draft stays stored while the session form
			// and the drafted-page marker for the policy are dropped.
			if(isDraftWthCancel) {
				psession.removeAttribute("reinstatementForm" ,PortletSession.APPLICATION_SCOPE);
				ReinstatementFormUtil.clearDraftedPage(psession, dto.getPolicyNo());
			}
			
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 200);

			pw.println(jsonResponse.toString());
		} catch (Exception e) {
			log.error("Error while submit resintatement data: " + e.getMessage(), e);
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			jsonResponse.put("status", 500);

			// The error mapping is the same as in the DMTM submit command: session-lost code,
			// localised key, or generic failure text.
			if (e instanceof SecurityCheckException) {
				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", e.getMessage());

			} else if (e instanceof ReinstatementException) {
				jsonResponse.put("code", ReinstatementConstant.SC_SESSION_LOST);
				jsonResponse.put("errorMessage", e.getMessage());
				if (Validator.isNotNull(e.getMessage())) {
					ReinstatementUtil.sendErrorToSession(resourceRequest, e.getMessage());
				}
			} else if (e instanceof CommonException || e instanceof FileSizeException) {
				String errorMessage = ReinstatementUtil.getMessage(e.getMessage(), null, locale);
				jsonResponse.put("errorMessage", errorMessage);
				SessionErrors.add(resourceRequest, CommonException.class, errorMessage);
			} else {
				String errorMessage = ReinstatementUtil.getMessage("failed-submit-reinstatement", null, locale);
				jsonResponse.put("errorMessage", errorMessage);
				SessionErrors.add(resourceRequest, "failed-submit-reinstatement");
			}
			pw.println(jsonResponse.toString());

			return true;
		} finally {
			// The writer is flushed and closed on both paths.
			pw.flush();
			pw.close();
		}
		return false;
	}
	
	// Slot i reads parameters named with the prefix, the field and i, plus the upload part
	// prefix+i. For example, prefix "truf" with i=0 reads "trufReinstatementDocumentId0" and
	// "trufCode0" and the file part "truf0".
	private List<DocumentDTO> getFileParameters(ResourceRequest request, List<DocumentDTO> oldFiles ,int fileCounts, String prefixParam) throws Exception {
		// The upload wrapper is needed to reach multipart file parts, while the plain fields are
		// still read from the original request.
		UploadPortletRequest uploadRequest = PortalUtil.getUploadPortletRequest(request);
		List<DocumentDTO> files = new ArrayList<DocumentDTO>();

		// When fileCounts is zero or negative, an empty list is returned, not null.
		if (fileCounts > 0) {
			for (int i = 0; i < fileCounts; i++) {
				long id = ParamUtil.getLong(request, prefixParam + "ReinstatementDocumentId" + i);
				long fileEntryId = ParamUtil.getLong(request, prefixParam + "FileEntryId" + i);
				long paramId = ParamUtil.getLong(request, prefixParam + "ParamId" + i);
				String code = ParamUtil.getString(request, prefixParam + "Code" + i);
				String paramName = ParamUtil.getString(request, prefixParam + "ParamName" + i);
				String fileName = ParamUtil.getString(request, prefixParam + "FileName" + i);

				File file = uploadRequest.getFile(prefixParam + i);

				List<DocumentDTO> matchFiles = null;
				if(ListUtil.isNotEmpty(oldFiles)) {
					matchFiles = oldFiles.stream().filter(x -> x.getCode().equals(code)).collect(Collectors.toList());
				}
				
				// The first old entry with a matching code is reused as the same object from
				// oldFiles, so the setters below change that session entry directly. Otherwise a
				// new DTO is built from the slot's parameters.
				DocumentDTO tf = null;
				if(ListUtil.isNotEmpty(matchFiles)) {
					tf = matchFiles.get(0);
				} else {
					tf = new DocumentDTO(id, fileEntryId, paramId, code, paramName, file, fileName);
				}

				// Stored-file case: a positive id with no usable upload loads the saved record.
				// For example, id 57 with no "truf0" part takes its name, base64 content and URL
				// from record 57.
				if (id > 0l && (file == null || !FileUtil.exists(file))) {
					ReinstatementFile reinstatementFile = ReinstatementFileLocalServiceUtil.getReinstatementFile(id);

					// a stored document loads only for the signed-in customer's own reinstatement
					if (ReinstatementLocalServiceUtil.getReinstatement(reinstatementFile.getReinstatementId()).getUserId() != PortalUtil.getUserId(request)) {
						throw new CommonException("error-reinstatement-file-not-exist");
					}

					// Drops any file object carried by a reused entry, so only the stored file
					// entry's content stands for this slot.
					tf.setFile(null);

					tf.setFileName(reinstatementFile.getFileName());

					String base64 = DocumentMediaUtil.getBase64ByFileEntryId(reinstatementFile.getFileEntryId());
					tf.setBase64(base64);

					String url = DocumentMediaUtil.generateURL(reinstatementFile.getFileEntryId(), false);
					tf.setUrl(url);

				} else if (file != null && FileUtil.exists(file)) {
					tf.setFile(file);
					tf.setFileName(fileName);
					tf.setSize(file.length());

					String base64 = DocumentMediaUtil.convertToBase64(file);
					tf.setBase64(base64);

				}
				// A slot matching neither case, with id 0 and no file, is still added as it was
				// reused or built.
				files.add(tf);

			}

		}
		return files;
	}
}
