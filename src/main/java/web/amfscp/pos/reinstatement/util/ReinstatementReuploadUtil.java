/*
 * Re-uploads the foreign tax report documents of an existing reinstatement and submits it again.
 * The record is found by the "pk" request parameter. Indexed upload fields are read for the
 * document group that matches the record's tax country and are matched by code to the stored
 * documents. The files are then validated and saved into a folder named from the policy and
 * reinstatement id. After that a DTO is loaded from the saved draft, the stored PDF is attached as
 * base64, and the DTO is submitted and returned.
 */
package web.amfscp.pos.reinstatement.util;

import api.common.amfscp.util.DocumentMediaUtil;
import api.impl.amfscp.dto.pos.POSFileDto;
import api.impl.amfscp.enums.POSDocumentTypeEnum;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.upload.UploadPortletRequest;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.portlet.PortletRequest;

import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.service.ReinstatementLocalServiceUtil;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.DocumentDTO;
import web.amfscp.pos.reinstatement.enums.TaxCountriesEnum;

public class ReinstatementReuploadUtil {
	private static Log log = LogFactoryUtil.getLog(ReinstatementReuploadUtil.class);
	
	public static CustomerDataDTO reuploadReinstatement(PortletRequest request) throws Exception {
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		// A missing or zero pk, or a failed lookup, leaves the record null. All of these end in
		// the same "error-reinstatement-null" exception.
		long pk  = ParamUtil.getLong(request, "pk");
		Reinstatement reinstatement =null;
		try {
			if(pk>0) {
				reinstatement = ReinstatementLocalServiceUtil.getReinstatement(pk);
			}
		}catch(Exception e) {
			//NO NEED HANDLING
		}
		if(reinstatement==null) {
			throw new Exception("error-reinstatement-null");
		}
		
		// The stored documents of each group are the only valid targets for the incoming upload
		// slots; slots are matched to them by code.
		List<DocumentDTO> oldTaxReportUSAFiles =
				ReinstatementFormUtil.loadReinstatementFiles(reinstatement.getReinstatementId(), 
				"TAX_REPORT_USA");
		List<DocumentDTO> oldTaxReportNonUSAFiles =
				ReinstatementFormUtil.loadReinstatementFiles(reinstatement.getReinstatementId(), 
				"TAX_REPORT_NON_USA");
		
		// Number of indexed upload slots the form sent for each group; 0 when the parameter is
		// absent.
		int taxReportUSAFiles_ = ParamUtil.getInteger(request, "taxReportUSAFiles_");
		int taxReportNonUSAFiles_ = ParamUtil.getInteger(request, "taxReportNonUSAFiles_");
		
		List<DocumentDTO> taxReportUSAFiles = null;
		List<DocumentDTO> taxReportNonUSAFiles = null;
		// At most one group is read: the one matching the record's tax country, and only when its
		// slot count is above 0. Otherwise both lists stay null when passed to validation and
		// saving.
		if(reinstatement.getForeignTaxReport()) {
			if(reinstatement.getTaxCountry().equals(TaxCountriesEnum.USA.getKey()) && taxReportUSAFiles_>0) {
				//US HOLDER
				taxReportUSAFiles = getFileParameters(request,oldTaxReportUSAFiles, taxReportUSAFiles_,"truf");
			}else if(!reinstatement.getTaxCountry().equals(TaxCountriesEnum.USA.getKey()) && taxReportNonUSAFiles_>0) {					
				taxReportNonUSAFiles = getFileParameters(request,oldTaxReportNonUSAFiles, taxReportNonUSAFiles_,"trnuf");
			}
		}
		
		
		ReinstatementFormUtil.validateFile(taxReportUSAFiles, themeDisplay);
		ReinstatementFormUtil.validateFile(taxReportNonUSAFiles, themeDisplay);

		// Folder name is the policy number, "_", then the reinstatement id; policy "P123" with id
		// 45 gives "P123_45".
		String folderName = reinstatement.getPolicyNo().concat("_").concat(String.valueOf(reinstatement.getReinstatementId()));
		ReinstatementFormUtil.saveReinstatementFiles(request, reinstatement, taxReportUSAFiles, "TAX_REPORT_USA",folderName);
		ReinstatementFormUtil.saveReinstatementFiles(request, reinstatement, taxReportNonUSAFiles, "TAX_REPORT_NON_USA",folderName);
		
		
		CustomerDataDTO dto = new CustomerDataDTO();
		dto = ReinstatementFormUtil.loadDataFromDraft(reinstatement, dto, themeDisplay.getLocale());
	
		// When the record's stored PDF exists, it is attached as a pdf POSFileDto with the
		// document code from INVESTMENT_FUNDS_CHANGE.
		FileEntry fe = DocumentMediaUtil.getFileById(reinstatement.getDipcadFileId());
		if(fe!=null) {
			String base64 = DocumentMediaUtil.getBase64ByFileEntryId(reinstatement.getDipcadFileId());
			String base64Raw = null;
			// Keeps only the text after the last ";base64," marker, so
			// "data:application/pdf;base64,ABC" gives "ABC". A string without the marker is used
			// whole.
			String[] base64Arr = base64.split(";base64,");
			if(base64Arr.length>1)
				base64Raw = base64Arr[base64Arr.length-1];
			else
				base64Raw = base64;
			
			POSFileDto posFile = ReinstatementUtil.createPOSFileDto(POSDocumentTypeEnum.INVESTMENT_FUNDS_CHANGE.getDocumentCode(), 
					fe.getTitle(), "pdf", base64Raw);
			dto.setDipcadFileDto(posFile);
		}
		ReinstatementFormUtil.submitReinstatement(request, null, dto, true, themeDisplay.getLocale());
		
		return dto;
		
	}
	/**
	 * Reads slots 0..fileCounts-1. Slot i uses parameters such as prefixParam + "Code" + i and the
	 * upload field prefixParam + i; with "truf", slot 0 reads "trufCode0" and the file "truf0".
	 */
	public static List<DocumentDTO> getFileParameters(PortletRequest request, List<DocumentDTO> oldFiles,
			int fileCounts, String prefixParam) throws Exception {
		UploadPortletRequest uploadRequest = PortalUtil.getUploadPortletRequest(request);
		List<DocumentDTO> files = new ArrayList<DocumentDTO>();
		if (fileCounts > 0) {
			for (int i = 0; i < fileCounts; i++) {
				long id = ParamUtil.getLong(request, prefixParam + "ReinstatementDocumentId" + i);
				long fileEntryId = ParamUtil.getLong(request, prefixParam + "FileEntryId" + i);
				long paramId = ParamUtil.getLong(request, prefixParam + "ParamId" + i);
				String code = ParamUtil.getString(request, prefixParam + "Code" + i);
				String paramName = ParamUtil.getString(request, prefixParam + "ParamName" + i);
				String fileName = ParamUtil.getString(request, prefixParam + "FileName" + i);
				
				//Start-get file
				java.io.File file = uploadRequest.getFile(prefixParam + i);
				List<DocumentDTO> matchFiles = null;
				if(ListUtil.isNotEmpty(oldFiles)){
					// Takes the first stored document with the slot's code. An empty or null
					// oldFiles, or no match, throws "error-reinstatement-file-not-exist" and
					// aborts the whole read.
					matchFiles=oldFiles.stream().filter(x -> x.getCode().equals(code)).collect(Collectors.toList());
				}
				if(ListUtil.isEmpty(matchFiles)){
					throw new Exception("error-reinstatement-file-not-exist");
				}
				DocumentDTO tf = matchFiles.get(0);

				// The matched stored DTO is changed in place and added to the result, so the
				// result and oldFiles hold the same objects. When no file was uploaded for the
				// slot, the DTO keeps its stored data. Two slots with the same code both get the
				// same object, and the later upload overwrites the earlier one.
				if (file != null && FileUtil.exists(file)) {
					tf.setFile(file);
					tf.setFileName(fileName);
					tf.setExtension(FileUtil.getExtension(fileName));
					tf.setSize(file.length());
					
					String base64 = DocumentMediaUtil.convertToBase64(file);
					tf.setBase64(base64);
				}
				//End-Get File
				files.add(tf);
			}
		}
		return files;
	}
}
