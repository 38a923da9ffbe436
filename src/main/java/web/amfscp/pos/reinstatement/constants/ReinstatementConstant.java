/*
 * Gathers values shared across the reinstatement module: attribute names, upload limits and
 * accepted extensions, date and number patterns, role and permission names, parameter group codes,
 * template keys and custom status codes. Every field is static and all but rootFolderId are final.
 * The array elements stay writable, so a change to them or to rootFolderId is seen by every reader
 * in the same class loader.
 */
package web.amfscp.pos.reinstatement.constants;

public class ReinstatementConstant {

    public static final String MVC_RENDER = "mvcRenderCommandName";
    public static final String CUSTOMER_DATA = "customerData";
    public static final String TOP_UP = "topUp";
    public static final String PAGE_SUMMARY = "/group/customer/summary";

    public static final String DEF_AJAX_ERROR = "RXJyb3Igb2NjdXJlZCB3aGlsZSBwcm9jZXNzaW5nIHlvdXIgcmVxdWVzdA==";

    /**
     * 1048576 is 1024 × 1024 bytes, so the limit is 1 MiB; ERROR_FILE_SIZE is the key paired with
     * it by name.
     */
    public static final long FILE_SIZE_LIMIT = 1048576;
    public static final String ERROR_FILE_SIZE = "error-file-size";
    public static final String REINSTATEMENT_FOLDER_NAME = "Reinstatement";
    public static final int MAX_FILENAME_LENGTH = 200;
    public static final String ERROR_FILENAME_LENGTH = "error-filename-length";

    /**
     * Patterns use standard Java date-format letters: DOB_FORMAT gives day/month/year with
     * slashes, NEW_FORMAT_DATE gives a short month name whose text depends on the locale, and
     * OLD_FORMAT_DATE gives eight digits with no separators.
     */
    public static final String DOB_FORMAT = "dd/MM/yyyy";
    public static final String NEW_FORMAT_DATE = "dd MMM yyyy";
    public static final String OLD_FORMAT_DATE = "yyyyMMdd";
    /**
     * REPORT_FORMAT_DATE yields 14 digits down to seconds, and TICKET_FORMAT_DATE adds SSS
     * milliseconds for 17, so two stamps taken in the same second can still differ.
     */
    public static final String REPORT_FORMAT_DATE = "yyyyMMddHHmmss";
    public static final String TICKET_FORMAT_DATE = "yyyyMMddHHmmssSSS";
    /**
     * The quoted 'At' is literal text, MMMM is the full month name and HH is 24-hour time.
     */
    public static final String DIPCAD_US_FORMAT_DATE = "dd MMMM yyyy, 'At' HH:mm";
    /**
     * In decimal-format syntax, 1234567.5 renders as 1,234,567.50 and 0.5 as 0.50, because the
     * zero before the point forces a leading digit.
     */
    public static final String NUMBER_PATTERN = "#,###,##0.00";
    public static final String DIPCAD_FILE_TYPE = "pdf";

    /**
     * Extensions are lower-case without a dot; only the PDF and DOC groups get a preview icon
     * below.
     */
    public static final String[] IMG_EXTS = {"jpg", "jpeg", "png"};
    public static final String[] PDF_EXTS = {"pdf"};
    public static final String[] DOC_EXTS = {"doc", "docx"};
    public static final String IMG_PDF_PREVIEW = "/o/axa-emma-theme/images/upload-icon-pdf.png";
    public static final String IMG_DOC_PREVIEW = "/o/axa-emma-theme/images/upload-icon-doc.png";
    

    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_3 = 3;
    public static final int PAGE_4 = 4;

    public static final String INSURED = "insured";
    public static final String POLICY_HOLDER = "policyHolder";

    public static final String FATHER = "FATHER";
    public static final String MOTHER = "MOTHER";
    public static final String OWNER_FATHER = "OWNER_FATHER";
    public static final String OWNER_MOTHER = "OWNER_MOTHER";

    public static final String PARAM_CODE_DRAFT_EXPIRY_DAY = "POS-DRAFT-EXPIRY-DAY";
    public static final String PG_POS_CONFIG = "POS_CONFIG";

    public static final String PARAM_CODE_OTP_FIRST_TIMEOUT = "OTP_FIRST_TIMEOUT";
    public static final String PARAM_CODE_OTP_TIMEOUT = "OTP_TIMEOUT";

    /**
     * Value equals PG_TOPUP_PAY_OPT_PREFIX followed by _1.
     */
    public static final String PARAMCODE_TRANSFER = "TOPUP_PAY_OPT_1";

    public static final String PG_TOPUP_PAY_OPT_PREFIX = "TOPUP_PAY_OPT";

    public static final String FORM_ERR_KEY = "reinstatementFmErrorMessage";

    public static final String URLTITLE_STATEMENT = "reinstatement-statement";
    public static final String URLTITLE_NOTE_PREFIX = "note_";
    
    /**
     * Value is reinstatement_note_ followed by PARAMCODE_TRANSFER in lower case; it does not start
     * with URLTITLE_NOTE_PREFIX.
     */
    public static final String URLTITLE_NOTE_PREFIX_RE = "reinstatement_note_topup_pay_opt_1";
    public static final String URLTITLE_NOTE_UL_CUSTOMER = "reinstatement_note_ul_customer";

    /**
     * Four upper-case action roles come first, then two mixed-case role names;
     * PERMISSION_RESOURCES_NAME has the same value as REINSTATEMENT_FOLDER_NAME.
     */
    public static final String ROLE_VIEW_REINSTATEMENT = "VIEW_REINSTATEMENT";
    public static final String ROLE_ADD_REINSTATEMENT = "ADD_REINSTATEMENT";
    public static final String ROLE_EDIT_REINSTATEMENT = "EDIT_REINSTATEMENT";
    public static final String ROLE_DELETE_REINSTATEMENT = "DELETE_REINSTATEMENT";
    public static final String ROLE_ADMINISTRATOR = "Administrator";
    public static final String ROLE_CUSTOMER = "Customer";
    public static final String PERMISSION_RESOURCES_NAME = "Reinstatement";

    public static final String URLTITLE_PRIVACY_POLICY = "privacy-policy-reinstatement";
    public static final String URLTITLE_DISCLAIMER = "disclaimer-reinstatement";

    public static final String REINSTATEMENT_FORM = "reinstatementForm";

    public static final String SAVED_DRAFT = "reinstatementSavedDraft";

    /**
     * Not final: it starts as a boxed 0 and can be reassigned at run time, which changes it for
     * every reader.
     */
    public static Long rootFolderId = Long.valueOf(0);
    public static final String ASSET_FOLDER = "Tax Report Template";
    /**
     * Titles are full file names with spaces and the .pdf extension, so a lookup by title must
     * match them exactly.
     */
    public static final String TAX_AGREEMENT_FORM_TITLE = "Pernyataan Persetujuan atas Pengungkapan Informasi Perpajakan Asing Perorangan.pdf";
    public static final String TAX_AGREEMENT_FORM_1_TITLE = "Pernyataan Persetujuan atas Pengungkapan Informasi Perpajakan Asing Badan Usaha.pdf";
    public static final String W9_FORM_TITLE = "FormW9.pdf";
    public static final String W8BEN_FORM_TITLE = "Form W-8BEN Certificate of Foreign Status of Beneficial Owner for United States Tax Withholding and Reporting (Individuals) v2014-02.pdf";

    public static final String OTP_EMAIL_TEMPLATE = "/templates/otp.vm";
    public static final String OTP_SMS_TEMPLATE = "otp-sms-template";
    public static final String OTP_REQUEST_SUBJECT = "otp-request-subject";
    public static final String SMS_CHANNEL = "SMS";
    public static final String EMAIL_CHANNEL = "EMAIL";
    
    /**
     * 420 and 421 fall in the 4xx range and 510 and 511 in the 5xx range, so generic HTTP clients
     * treat them as client and server errors respectively.
     */
    public static final int SC_DATA_NOT_VALID = 420;
    public static final int SC_SESSION_LOST = 421;
    public static final int SC_CUSTOMER_NOT_FOUND = 510;
    public static final int SC_CUSTOMER_EXIST = 511;

    public static final String PARAM_GROUP_CODE_REINSTATEMENT = "VIRTUAL_CLASS";
    public static final String EMAIL_SENDER = "VCLASS_EMAIL_SENDER";
    public static final String SENDER_NAME = "VCLASS_SENDER_NAME";

    public static final String PG_TAX_COUNTRY = "TAX_COUNTRY";
    public static final String PG_TAX_REPORT_USA = "TAX_REPORT_USA";
    public static final String PG_TAX_REPORT_NON_USA = "TAX_REPORT_NON_USA";
    public static final String PG_TAX_REPORT_INDO_USA = "TAX_REPORT_INDO";
    public static final String PARAMCODE_USA = "USA";

    /**
     * Question groups are split by product code UL, MJK_MSK and MKG; the UL form code has no
     * product suffix, unlike the MJK_MSK and MKGOP ones.
     */
    public static final String PG_PERSONAL_STATEMENT = "UL_PERSONAL_STATEMENT";
    public static final String PG_ILLNESS_STATEMENT = "UL_ILLNESS_STATEMENT";
    public static final String PG_WOMAN_HEALT_STATEMENT = "UL_WOMEN_HEALT_STATEMENT";
    public static final String PG_MJK_MSK_HEALT_STATEMENT = "MJK_MSK_HEALT_STATEMENT";
    public static final String PG_MKG_HEALT_STATEMENT = "MKG_HEALTH_STATEMENT";
    public static final String PG_RELATIONSHIP = "REINSTATEMENT_RELATIONSHIP";
    public static final String PG_RELATIONSHIP_OWNER = "REINSTATEMENT_RELATIONSHIP_OWNER";
    public static final String PG_PHYSICAL = "PHYSICAL_QUESTION";
    public static final String PG_HEALTH_UL = "UL_HEALTH_QUESTION";
    public static final String FORM_UL_POLICY = "FORM_REINSTATEMENT";
    public static final String FORM_MJK_MSK_POLICY = "FORM_REINSTATEMENT_MJK_MSK";
    public static final String FORM_MKG_MKG_POLICY = "FORM_REINSTATEMENT_MKGOP";
    public static final String FORM_RLS_PRODUCT = "RLS";
    public static final String FORM_DMTM_PRODUCT = "DMTM";
}
