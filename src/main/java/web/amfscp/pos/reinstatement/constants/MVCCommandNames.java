/*
 * Holds the slash-prefixed command keys of a multi-step form and the JSP page paths beside them.
 * Form steps appear as matching submit and render keys, and the customer-data render key and page
 * are split four ways by product code (UL, MJK, MKG, DMTM). These are compile-time String
 * constants, so their values are inlined into the callers that compile against them, and a changed
 * value needs those callers rebuilt.
 */
package web.amfscp.pos.reinstatement.constants;

public class MVCCommandNames {

    /**
     * Action keys for form steps, named SUBMIT_ plus the step; the plain customer-data key carries
     * no product code, unlike the MJK, MKG and DMTM ones.
     */
    public static final String SUBMIT_POLICY = "/submit_policy";

    public static final String SUBMIT_CUSTOMER_DATA_ACTION = "/submit_customer_data";
    public static final String SUBMIT_CUSTOMER_MJK_DATA_ACTION = "/submit_customer_mkj_data";
    public static final String SUBMIT_CUSTOMER_MKG_DATA_ACTION = "/submit_customer_mkg_data";
    public static final String SUBMIT_CUSTOMER_DMTM_DATA_ACTION = "/submit_customer_dmtm_data";
    public static final String SUBMIT_PERSONAL_DATA_ACTION = "/submit_personal_data";
    public static final String SUBMIT_FAMILY_DATA_ACTION = "/submit_family_data";
    public static final String SUBMIT_TOP_UP = "/submit_top_ip";
    public static final String SUBMIT_DOCUMENT_RESOURCE = "/submit_document";
    public static final String SUBMIT_DMTM_RESOURCE = "/submit_dmtm";
    public static final String SUBMIT_OTP = "/submit_otp";
    public static final String SUBMIT_PAYMENT = "/submit_payment";
    
    public static final String UPDATE = "/update";
    public static final String DELETE = "/delete";
    public static final String CANCEL = "/cancel";
    
    public static final String SEARCH_RESOURCE = "/search";
    
    /**
     * Render keys carry the /render_ prefix except RENDER_SUCCESS, whose value is just /success.
     */
    public static final String RENDER = "/render";
    public static final String RENDER_CUSTOMER_DATA_UL = "/render_customer_data_ul";
    public static final String RENDER_CUSTOMER_DATA_MJK = "/render_customer_data_mjk";
    public static final String RENDER_CUSTOMER_DATA_MKG = "/render_customer_data_mkg";
    public static final String RENDER_CUSTOMER_DATA_DMTM = "/render_customer_data_dmtm";
    public static final String RENDER_PERSONAL_DATA = "/render_personal_data";
    public static final String RENDER_FAMILY_DATA = "/render_family_data";
    public static final String RENDER_TOP_UP = "/render_top_up";
    public static final String RENDER_DOCUMENT = "/render_document";
    public static final String RENDER_OTP = "/render_otp";
    public static final String RENDER_PAYMENT = "/render_payment";
    public static final String RENDER_SUCCESS = "/success";
    /**
     * Resource keys here and below use camelCase values rather than the underscore style of the
     * step keys, so a match must use the exact literal.
     */
    public static final String DRAFT_RESOURCE = "/draft";
    public static final String POLICY_CHECKING_RESOURCE = "/policyChecking";

    /**
     * Step pages share the /form directory, while JSP_SUCCESS and JSP_REDIRECT sit outside it.
     */
    public static final String JSP_CUSTOMER_UL_DATA = "/form/customer-ul-data.jsp";
    public static final String JSP_CUSTOMER_MJK_DATA = "/form/customer-mjk-data.jsp";
    public static final String JSP_CUSTOMER_MKG_DATA = "/form/customer-mkg-data.jsp";
    public static final String JSP_CUSTOMER_DMTM_DATA = "/form/customer-dmtm-data.jsp";
    public static final String JSP_PERSONAL_DATA = "/form/personal-data.jsp";
    public static final String JSP_FAMILY_DATA = "/form/family-data.jsp";
    public static final String JSP_TOP_UP = "/form/top-up.jsp";
    public static final String JSP_DOCUMENT = "/form/document.jsp";
    public static final String JSP_OTP = "/form/otp.jsp";
    public static final String JSP_PAYMENT = "/form/payment.jsp";
    public static final String JSP_SUCCESS = "/success.jsp";
    public static final String JSP_REDIRECT = "/redirect.jsp";
    
    public static final String CAPTCHA = "/captcha";
    
    /**
     * Four one-time-password resource keys, named for creating, choosing a channel, resending and
     * checking a code.
     */
    public static final String GENERATE_OTP_RESOURCE = "/generateOtp";
    public static final String OTP_CHANNEL_RESOURCE = "/otpChannel";
    public static final String RESEND_OTP_RESOURCE = "/resendOtp";
    public static final String VERIFY_OTP_RESOURCE = "/verifyOtp";
}
