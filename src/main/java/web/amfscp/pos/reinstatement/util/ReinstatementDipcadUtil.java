/*
 * Builds the reinstatement application PDF from a customer data DTO. The public entry picks a
 * builder by app id and form code. Each builder calls section helpers in a fixed order, and each
 * helper appends numbered PdfContent entries to one shared list: section titles, label/value rows,
 * tables or a document checklist. The list then goes to ReportPdfUtils.createPdfFile with the
 * statements, title and policy data. Entry numbers come from the static counter, which the
 * synchronized entry resets. Failures are logged and turn into a null file.
 */
package web.amfscp.pos.reinstatement.util;

import amfscp.report.generator.api.ReportPdfUtils;
import amfscp.report.generator.dto.CustomContent;
import amfscp.report.generator.dto.CustomContentHeader;
import amfscp.report.generator.dto.DocumentContent;
import amfscp.report.generator.dto.PdfContent;

import api.common.amfscp.constants.CommonConstants;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.portlet.ResourceRequest;

import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.DocumentDTO;
import web.amfscp.pos.reinstatement.dto.HealthDTO;
import web.amfscp.pos.reinstatement.dto.InsuredDto;
import web.amfscp.pos.reinstatement.dto.MJK_MSK_CustomerDTO;
import web.amfscp.pos.reinstatement.dto.MKG_CustomerDTO;
import web.amfscp.pos.reinstatement.dto.PersonalHealthDTO;
import web.amfscp.pos.reinstatement.dto.PhysicalDTO;
import web.amfscp.pos.reinstatement.dto.RelationshipDTO;
import web.amfscp.pos.reinstatement.enums.MJKDipcadEnum;
import web.amfscp.pos.reinstatement.enums.MKGDipcadEnum;
import web.amfscp.pos.reinstatement.enums.TaxCountriesEnum;

public class ReinstatementDipcadUtil {
	private static Log log = LogFactoryUtil.getLog(ReinstatementDipcadUtil.class);
	/**
	 * Running sequence number shared by every helper; each added entry takes ++number, so
	 * numbering runs across all sections in the order the helpers are called.
	 */
	private static int number =0;
	private static final String  ANSWER_YES = "Ya";
	private static final String ANSWER_NO = "Tidak";
	private static final String TITLE = "FORMULIR PENGAJUAN PEMULIHAN POLIS";
	/**
	 * Synchronized on the class, so one call at a time resets and advances the shared counter.
	 * Returns null when any builder throws.
	 */
	public static synchronized File generateDipcadFile(ResourceRequest request, CustomerDataDTO dto) {
		File file=null;
		// Reset before each document so its entries start at 1.
		number = 0;
		try {
			// "RLS" goes by form code; any code other than the two named ones falls to the MKG
			// layout. A null app id or form code throws NullPointerException, which is caught
			// below and gives null.
			if(dto.getAppId().equals("RLS")) {
				String formCode = dto.getFormCode();
				if(formCode.equals("FORM_REINSTATEMENT")) {
					file = generateDipcadFileUL(request, dto);
				}else if(formCode.equals("FORM_REINSTATEMENT_MJK_MSK")) {
					file = generateDipcadFileMJK(request, dto);
				}else {					
					file = generateDipcadFileMKG(request, dto);
				}
			}else {
				file = generateDipcadFileDMTM(request, dto);
			}
		}catch(Exception e) {
			log.error(e);
		}
		return file;
	}
	/**
	 * UL layout, in this order: holder data, job table, health statements and tables, insured's
	 * family, owner's family, tax reporting, then documents. The order of calls is the order of
	 * sections and numbers in the PDF.
	 */
	private static File generateDipcadFileUL(ResourceRequest request, CustomerDataDTO dto) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			List<InputStream> stream = new ArrayList<InputStream>();
			List<PdfContent> contents = new ArrayList<PdfContent>();
			
			addCustomerData(themeDisplay, dto, contents);
			addCustomerDataULJob(themeDisplay, dto, contents);
			addCustomerDataULHealth(themeDisplay, dto, contents);
			addULFamily("Data Keluarga Tertanggung", dto.getRelationshipInsured(), contents);
			addULFamily("Data Keluarga Pemegang Polis", dto.getRelationshipOwner(), contents);
			addTaxReportData(themeDisplay, dto, contents);
			
			addDocuments(themeDisplay, dto, contents);
			// The stream list is passed as it was created, with nothing added.
			return ReportPdfUtils.createPdfFile(contents, stream, dto.getStatements(),
					TITLE, dto.getPolicyNo(), dto.getTicketNo());
		}catch(Exception e) {
			log.error(e);
			return null;
		}
	}
	/**
	 * MJK/MSK layout: holder data, one block per insured, then a job table and a health table that
	 * each have a column per insured, tax reporting, then documents.
	 */
	private static File generateDipcadFileMJK(ResourceRequest request, CustomerDataDTO dto) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			List<InputStream> stream = new ArrayList<InputStream>();
			List<PdfContent> contents = new ArrayList<PdfContent>();
			
			addCustomerData(themeDisplay, dto, contents);
			addCustomerDataMJKInsured(themeDisplay, dto, contents);
			addCustomerDataMJKJob(themeDisplay, dto, contents);
			addCustomerDataMJKHealth(themeDisplay, dto, contents);
			addTaxReportData(themeDisplay, dto, contents);
			
			addDocuments(themeDisplay, dto, contents);
			return ReportPdfUtils.createPdfFile(contents, stream, dto.getStatements(),
					TITLE, dto.getPolicyNo(), dto.getTicketNo());
		}catch(Exception e) {
			log.error(e);
			return null;
		}
	}
	
	/**
	 * MKG layout: holder data, a two-column health table, tax reporting, then documents.
	 */
	private static File generateDipcadFileMKG(ResourceRequest request, CustomerDataDTO dto) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			List<InputStream> stream = new ArrayList<InputStream>();
			List<PdfContent> contents = new ArrayList<PdfContent>();
			
			addCustomerData(themeDisplay, dto, contents);
			addCustomerDataMKGHealth(themeDisplay, dto, contents);
			addTaxReportData(themeDisplay, dto, contents);
			
			addDocuments(themeDisplay, dto, contents);
			return ReportPdfUtils.createPdfFile(contents, stream, dto.getStatements(),
					TITLE, dto.getPolicyNo(), dto.getTicketNo());
		}catch(Exception e) {
			log.error(e);
			return null;
		}
	}
	
	/**
	 * Adds no content entries, so the PDF is built only from the statements, title and policy
	 * values.
	 */
	private static File generateDipcadFileDMTM(ResourceRequest request, CustomerDataDTO dto) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
			List<InputStream> stream = new ArrayList<InputStream>();
			List<PdfContent> contents = new ArrayList<PdfContent>();
			
			return ReportPdfUtils.createPdfFile(contents, stream, dto.getStatements(),
					TITLE, dto.getPolicyNo(), dto.getTicketNo());
		}catch(Exception e) {
			log.error(e);
			return null;
		}
	}
	
	/**
	 * Adds six entries: a section title and five horizontal label/value rows. The last row holds
	 * the product name looked up by plan code.
	 */
	private static void addCustomerData(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) throws Exception{
		contents.add(new PdfContent(++number, "Data Pemegang Polis", 
				"", PdfContent.TYPE_TITLE));
		contents.add(new PdfContent(++number, "Nama Pemegang Polis", 
				dto.getCustomerName(), PdfContent.TYPE_ALIGN_HORIZONTAL));
		contents.add(new PdfContent(++number, "No. Ponsel", 
				dto.getMobilePhoneNo(), PdfContent.TYPE_ALIGN_HORIZONTAL));
		contents.add(new PdfContent(++number, "Alamat", 
				dto.getAddress(), PdfContent.TYPE_ALIGN_HORIZONTAL));
		contents.add(new PdfContent(++number, "Email", 
				dto.getEmail(), PdfContent.TYPE_ALIGN_HORIZONTAL));
		List<Product> products = ProductLocalServiceUtil.getProductByPlanCode(dto.getPlanCd());
		// Uses the first product found for the plan code; when the lookup returns no products the
		// row shows "-".
		String productName = ListUtil.isNotEmpty(products) ? products.get(0).getProductName() : "-";
        contents.add(new PdfContent(++number, "Nama Produk", 
        		productName, PdfContent.TYPE_ALIGN_HORIZONTAL));
	}
	/**
	 * For each insured, adds a title "Data Tertanggung 1", "Data Tertanggung 2", … followed by
	 * name, phone and email rows, which is four entries per insured. An empty insured list adds
	 * nothing.
	 */
	private static void addCustomerDataMJKInsured(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) throws Exception{
		int num =0;
		for(InsuredDto x: dto.getInsureds()) {
			contents.add(new PdfContent(++number, "Data Tertanggung " + ++num, 
					"", PdfContent.TYPE_TITLE));
			contents.add(new PdfContent(++number, "Nama Tertanggung ", 
							x.getFullNM(), PdfContent.TYPE_ALIGN_HORIZONTAL));
			contents.add(new PdfContent(++number, "No. Ponsel", 
							x.getMobilePhoneNO(), PdfContent.TYPE_ALIGN_HORIZONTAL));
			contents.add(new PdfContent(++number, "Email", 
							x.getEmailAddress(), PdfContent.TYPE_ALIGN_HORIZONTAL));
		}
	}
	/**
	 * Builds one table entry. The headers are a blank label column (width 1.0), the policy holder
	 * (0.5), and then one column per insured, numbered from 3 (0.3 each). With 2 insureds the
	 * header ids are 1, 2, 3, 4 and the last two are titled "Tertanggung 1" and "Tertanggung 2".
	 */
	private static void addCustomerDataMJKJob(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) {
		int noHeadJob =2;
		int insuredNo =0;
		List<CustomContentHeader> listHdr = new ArrayList<>();
        listHdr.add(new CustomContentHeader(1,"",1.0f));
        listHdr.add(new CustomContentHeader(2,"Pemegang Polis",0.5f));
        for(int i=0; i< dto.getInsureds().size(); i++) {
        	insuredNo++;
        	listHdr.add(new CustomContentHeader(++noHeadJob,"Tertanggung "+insuredNo,0.3f));
        }
        
        // Each of the three fields adds one two-element row (label, owner value) followed by one
        // single-element row per insured. With 2 insureds that makes 9 rows: 3 of two elements and
        // 6 of one.
        List<List<String>> listData = new ArrayList<>();
        // Every owner and insured cell in the job row shows this same literal text.
        String job ="Masih Hardcode";
        // The unit value is concatenated as-is after "Rp.", with no number formatting, unlike the
        // UL job table.
        String salary ="Rp."+dto.getUnitValue();
        String ownerName = dto.getCustomerName();
        listData.add(Arrays.asList("Nama Lengkap",ownerName));
        	for(InsuredDto x: dto.getInsureds()) {
        		listData.add(Arrays.asList(x.getFullNM()));
        	}
        listData.add(Arrays.asList("Pekerjaan Saat ini",job));
        for(InsuredDto x: dto.getInsureds()) {
    		listData.add(Arrays.asList(job));
    	}
        listData.add(Arrays.asList("Besarnya Pendapatan tahunan Saat ini",salary));
        for(InsuredDto x: dto.getInsureds()) {
    		listData.add(Arrays.asList(salary));
    	}


        CustomContent jobTable = new CustomContent("Informasi Pekerjaan", listHdr, listData);
        contents.add(new PdfContent(++number, jobTable));
	}
	/**
	 * Headers are a blank question column followed by one 0.3-width column per insured. Rows are
	 * added for each MJKDipcadEnum constant in declaration order.
	 */
	private static void addCustomerDataMJKHealth(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) throws Exception{
		CustomContent healthTable;
		int insNo =0;
		int noHeadHealth =1;
        List<CustomContentHeader> listHdr = new ArrayList<CustomContentHeader>();
        listHdr.add(new CustomContentHeader(1,"",1.0f));
        for(int i=0; i< dto.getInsureds().size(); i++) {
        	insNo++;
        	listHdr.add(new CustomContentHeader(++noHeadHealth,"Tertanggung "+insNo,0.3f));
        }

        List<List<String>> listData = new ArrayList<List<String>>();
        // Each constant adds its question as a one-element row. Then every answer DTO with a
        // matching param code adds a one-element "Ya"/"Tidak" row. A question with no matching
        // answer gets only its question row, and several matches each add a row.
        for(MJKDipcadEnum d: MJKDipcadEnum.values()) {
        	String paramCode = d.getKey();
        	String question = MJKDipcadEnum.getMsgKey(paramCode);
        	listData.add(Arrays.asList(question));
        	String answer = null;
	        for(MJK_MSK_CustomerDTO x : dto.getMJK_CUstomerDTO()) {
	        	if(x.getParamCode().equals(paramCode)) {
	        		answer = x.getInsuredAnswer() ? ANSWER_YES : ANSWER_NO;
	        		listData.add(Arrays.asList(answer));
	        	}
	        }
        }
        healthTable = new CustomContent("Data Kesehatan", listHdr, listData);
        contents.add(new PdfContent(++number, healthTable));
	}

	

	/**
	 * Two headers, both with blank titles, of widths 1.0 and 0.3. One row is added per answer DTO,
	 * in list order, holding the question text looked up by param code and "Ya" or "Tidak".
	 */
	private static void addCustomerDataMKGHealth(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) throws Exception{
		CustomContent healthTable;

        List<CustomContentHeader> listHdr = new ArrayList<CustomContentHeader>();
        listHdr.add(new CustomContentHeader(1,"",1.0f));
        listHdr.add(new CustomContentHeader(2,"",0.3f));

        List<List<String>> listData = new ArrayList<List<String>>();
        for(MKG_CustomerDTO x: dto.getMKG_CUstomerDTO()) {
        	String question = MKGDipcadEnum.getMsgKey(x.getParamCode());
        	listData.add(Arrays.asList(question,x.getAnswerQuestion() ? ANSWER_YES : ANSWER_NO));
        }
        healthTable = new CustomContent("Data Kesehatan", listHdr, listData);
        contents.add(new PdfContent(++number, healthTable));
	}
	
	/**
	 * Three rows, each holding a label, the owner's value and the insured's value, under the
	 * headers "", "Pemegang Polis" and "Tertanggung". Salaries are grouped by NumberFormat for
	 * CommonConstants.ID_LOCALE and prefixed with "Rp.".
	 */
	private static void addCustomerDataULJob(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) {
		List<List<String>> listData = new ArrayList<>();
		listData.add(Arrays.asList("Nama Lengkap", dto.getOwnerName(), dto.getInsuredName()));
		listData.add(Arrays.asList("Pekerjaan Saat ini", dto.getOwnerCurrentJob(), dto.getInsuredCurrentJob()));
		listData.add(Arrays.asList("Besarnya Pendapatan tahunan Saat ini",
				"Rp." + NumberFormat.getNumberInstance(CommonConstants.ID_LOCALE).format(dto.getOwnerSalary()),
				"Rp." + NumberFormat.getNumberInstance(CommonConstants.ID_LOCALE).format(dto.getInsuredSalary())));
		addULTable("Informasi Pekerjaan", Arrays.asList("", "Pemegang Polis", "Tertanggung"), listData, contents);
	}
	/**
	 * Adds five tables in a fixed order: three yes/no statement tables, then physical data, then
	 * health answers.
	 */
	private static void addCustomerDataULHealth(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) throws Exception{
		addULStatements("Pernyataan Pribadi dan Hobi", dto.getPersonalAndHealth(), contents);
		addULStatements("Keterangan Kesehatan", dto.getDetailsHealth(), contents);
		addULStatements("Kesehatan Wanita", dto.getWomenHealth(), contents);
		
		List<List<String>> listData = new ArrayList<List<String>>();
		for(PhysicalDTO x: dto.getPhysicalData()) {
			// A physical row shows the question name, each person's height and weight, and the
			// reason. For example, height 170 and weight 65 give "170 cm / 65 kg". The insured
			// comes before the policy holder here.
			listData.add(Arrays.asList(ReinstatementUtil.getParamName(x.getQuestion(), CommonConstants.ID_LOCALE),
					x.getInsuredHeight() + " cm / " + x.getInsuredWeight() + " kg",
					x.getPolicyHolderHeight() + " cm / " + x.getPolicyHolderWeight() + " kg", x.getReason()));
		}
		addULTable("Data Fisik", Arrays.asList("", "Tertanggung", "Pemegang Polis", "Keterangan"), listData, contents);
		
		listData = new ArrayList<List<String>>();
		// Health answers are placed in the cells as the DTO gives them, not mapped to Ya/Tidak.
		for(HealthDTO x: dto.getHealthData()) {
			listData.add(Arrays.asList(ReinstatementUtil.getParamName(x.getParamCode(), CommonConstants.ID_LOCALE),
					x.getInsuredAnswer(), x.getPolicyHolderAnswer()));
		}
		addULTable("Data Kesehatan", Arrays.asList("", "Tertanggung", "Pemegang Polis"), listData, contents);
	}
	/**
	 * One four-column row per statement: the question name, the insured's and the holder's answers
	 * as "Ya"/"Tidak", and the reason.
	 */
	private static void addULStatements(String title, List<PersonalHealthDTO> list, List<PdfContent> contents) {
		List<List<String>> listData = new ArrayList<List<String>>();
		for(PersonalHealthDTO x: list) {
			listData.add(Arrays.asList(ReinstatementUtil.getParamName(x.getParamCode(), CommonConstants.ID_LOCALE),
					x.getInsuredAnswer() ? ANSWER_YES : ANSWER_NO, x.getPolicyHolderAnswer() ? ANSWER_YES : ANSWER_NO, x.getReason()));
		}
		addULTable(title, Arrays.asList("", "Tertanggung", "Pemegang Polis", "Keterangan"), listData, contents);
	}
	/**
	 * One row per relative: the relationship name, the name, the age as text, whether alive as
	 * "Ya"/"Tidak", and the health condition.
	 */
	private static void addULFamily(String title, List<RelationshipDTO> list, List<PdfContent> contents) {
		List<List<String>> listData = new ArrayList<List<String>>();
		for(RelationshipDTO x: list) {
			listData.add(Arrays.asList(ReinstatementUtil.getParamName(x.getParamCode(), CommonConstants.ID_LOCALE),
					x.getName(), String.valueOf(x.getAge()), x.getLifeStatus() ? ANSWER_YES : ANSWER_NO, x.getHealthCondition()));
		}
		addULTable(title, Arrays.asList("Hubungan", "Nama", "Usia", "Masih Hidup", "Kondisi Kesehatan"), listData, contents);
	}
	/**
	 * Turns the labels into headers with ids 1..n. The first header is 1.0 wide and the rest are
	 * 0.3. For example, ["", "Tertanggung", "Pemegang Polis"] gives (1, "", 1.0), (2,
	 * "Tertanggung", 0.3), (3, "Pemegang Polis", 0.3). Adds exactly one numbered table entry, even
	 * when listData is empty.
	 */
	private static void addULTable(String title, List<String> labels, List<List<String>> listData, List<PdfContent> contents) {
		List<CustomContentHeader> listHdr = new ArrayList<CustomContentHeader>();
		for(String label: labels) {
			listHdr.add(new CustomContentHeader(listHdr.size() + 1, label, listHdr.isEmpty() ? 1.0f : 0.3f));
		}
		contents.add(new PdfContent(++number, new CustomContent(title, listHdr, listData)));
	}
	
	/**
	 * Always adds a title and the yes/no question. The country name and TIN rows are added only
	 * when foreign tax reporting is true, giving four entries instead of two.
	 */
	private static void addTaxReportData(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) throws Exception{
		contents.add(new PdfContent(++number, "Informasi Pelaporan Pajak Luar Negeri", 
				"", PdfContent.TYPE_TITLE));
		String foreignTaxReportStr = dto.getForeignTaxReport() ? ANSWER_YES : ANSWER_NO;
		contents.add(new PdfContent(++number, "Apakah Anda Melakukan Pelaporan Pajak di Luar Negara Indonesia ?", 
				foreignTaxReportStr, PdfContent.TYPE_ALIGN_HORIZONTAL));
		
		String country = null;
		if(dto.getForeignTaxReport()) {
			country = ReinstatementUtil.getParamName(dto.getTaxCountry(), CommonConstants.ID_LOCALE);
			contents.add(new PdfContent(++number, "Negara Tempat Pelaporan Pajak", 
					country, PdfContent.TYPE_ALIGN_HORIZONTAL));
			contents.add(new PdfContent(++number, "No. TIN", 
					dto.getTin(), PdfContent.TYPE_ALIGN_HORIZONTAL));
		}else {
			country = "Indonesia";
		}
	}
	
	/**
	 * The checklist depends on the foreign tax flag. When it is false, or the chosen group has no
	 * files, no section title or list is added and the counter does not advance.
	 */
	private static void addDocuments(ThemeDisplay themeDisplay, CustomerDataDTO dto, List<PdfContent> contents) throws Exception{
		List<DocumentContent> listDoc = new ArrayList<>();
		if(dto.getForeignTaxReport()) {
			// The USA tax country key selects the USA document group; every other country uses the
			// non-USA group.
			if(dto.getTaxCountry().equals(TaxCountriesEnum.USA.getKey())) {
				//US PERSON POLICY HOLDER
				addFiles(dto.getTaxReportUSAFiles(), 
						"TAX_REPORT_USA",
						listDoc);
				
			}else {
				//NON US PERSON
				addFiles(dto.getTaxReportNonUSAFiles(),
						"TAX_REPORT_NON_USA",listDoc);
			}
		}
		
		
		
		if(ListUtil.isNotEmpty(listDoc)) {
			contents.add(new PdfContent(++number, "Kelengkapan Dokumen", 
					"", PdfContent.TYPE_TITLE));
			contents.add(new PdfContent(++number, listDoc));
		}
	}

	/**
	 * Adds one name/answer row per document. The answer is "Ya" when the DTO holds an uploaded
	 * file or a stored file entry id above 0, otherwise "Tidak". A null or empty list adds
	 * nothing. An exception is logged and stops the loop, but rows already added stay in listDoc.
	 */
	private static void addFiles(List<DocumentDTO> files, String groupCode, List<DocumentContent> listDoc) {
		try {
			if (ListUtil.isNotEmpty(files)) {
				for (DocumentDTO x : files) {
					String paramName = ReinstatementUtil.getParamName(x.getCode(), CommonConstants.ID_LOCALE);
					System.out.println(paramName);
					String answer = "";
					if (Validator.isNotNull(x.getFile()) || x.getFileEntryId()>0) {
						answer = ANSWER_YES;
					} else {
						answer = ANSWER_NO;
					}
					listDoc.add(new DocumentContent(paramName, answer));
				}
			}
		}catch(Exception e ) {
			log.error("addFilesRow error: "+ e.getMessage());
		}
	}
	
	
}
