/*
 * Prepares the document-upload step of the reinstatement form and returns the JSP to show. render
 * runs the security check, reads the form DTO kept in the portlet session, and resolves download
 * URLs for four tax templates stored in one Document Library folder. It builds the USA and non-USA
 * tax-report lists either fresh from parameter maintenance or from the session DTO with their
 * names re-read for the current locale. It then picks a back URL by form code and hands everything
 * to /form/document.jsp as request attributes. The two private helpers only build or relabel
 * DocumentDTO lists, and they log their own errors instead of throwing.
 */
package web.amfscp.pos.reinstatement.render;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.DocumentMediaUtil;
import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.document.library.kernel.model.DLFolder;
import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;

import web.amfscp.pos.reinstatement.constants.ReinstatementConstant;
import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.DocumentDTO;
import web.amfscp.pos.reinstatement.enums.TaxCountriesEnum;
import web.amfscp.pos.reinstatement.exception.ReinstatementException;
import web.amfscp.pos.reinstatement.util.ReinstatementFormUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/**
 * Registered as an OSGi MVC render command, so Liferay calls render for this portlet when a render
 * URL carries mvc.command.name /render_document.
 */
@Component(immediate = true, property = {"mvc.command.name=/render_document",
        "javax.portlet.name=web_amfscp_reinstatement_AmfscpReinstatementPortlet"},
        service = MVCRenderCommand.class)
public class RenderDocument implements MVCRenderCommand {

    private static final Log log = LogFactoryUtil.getLog(RenderDocument.class);

    @Override
    public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {

        // Set only at the end of the happy path or by the ReinstatementException branch; any other
        // caught exception leaves it empty, and that empty path is what render returns.
        String redirectUrl = "";

        try {
            // Runs before any session data is read, so a failed check stops the render early; a
            // SecurityCheckException is turned into /error.jsp by the outer catch.
            SecurityHandlerUtil.check(renderRequest, renderResponse, Boolean.FALSE);
            ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);


            // Puts the token from CSRFValidationUtil on the request as authToken; the family,
            // personal-data and success commands do the same right after their security check,
            // while the payment command does not.
            String authToken = CSRFValidationUtil.authToken(renderRequest);
            renderRequest.setAttribute("authToken", authToken);

            PortletSession psession = renderRequest.getPortletSession();

            // The later dto calls assume checkSession returns a form; if it throws a
            // ReinstatementException instead, the outer catch routes to /redirect.jsp.
            CustomerDataDTO dto = ReinstatementFormUtil.checkSession(psession);
            List<ParameterMaintenance> taxCountries = ReinstatementUtil.getListParameter("TAX_COUNTRY");

            // These URLs stay null for any template that was not resolved, because the inner catch
            // below only logs and the page still renders.
            String taxAgreementFormUrl = null;
            String taxAgreementForm1Url = null;
            String w9FormUrl = null;
            String w8benFormUrl = null;
            // The inner try keeps template loading from aborting the page, but the lookups run in
            // sequence, so the first missing file leaves its URL and every URL after it null.
            try {
                ServiceContext serviceContext = ServiceContextFactory
                        .getInstance(DLFolder.class.getName(), renderRequest);
                // The returned folder's id scopes all four lookups below, together with the site's
                // scope group.
                Folder folder = DocumentMediaUtil.checkFolder(ReinstatementConstant.rootFolderId, "Tax Report Template",
                        themeDisplay.getScopeGroupId(), themeDisplay.getUserId(), serviceContext);

                // getFileEntry finds an entry by group, folder and exact title, so each title
                // string here must match the stored file title character for character; a title
                // that does not match throws and ends template loading.
                FileEntry taxAgreementFile = DLAppLocalServiceUtil.getFileEntry(themeDisplay.getScopeGroupId(),
                        folder.getFolderId(), "Pernyataan Persetujuan atas Pengungkapan Informasi Perpajakan "
                                + "Asing Perorangan.pdf");
                taxAgreementFormUrl = DocumentMediaUtil.generateURL(taxAgreementFile.getFileEntryId(), true);

                FileEntry taxAgreementFile1 = DLAppLocalServiceUtil.getFileEntry(themeDisplay.getScopeGroupId(),
                        folder.getFolderId(), "Pernyataan Persetujuan atas Pengungkapan Informasi Perpajakan "
                                + "Asing Badan Usaha.pdf");
                taxAgreementForm1Url = DocumentMediaUtil.generateURL(taxAgreementFile1.getFileEntryId(), true);

                FileEntry w9File = DLAppLocalServiceUtil.getFileEntry(themeDisplay.getScopeGroupId(),
                        folder.getFolderId(), "FormW9.pdf");
                w9FormUrl = DocumentMediaUtil.generateURL(w9File.getFileEntryId(), true);

                FileEntry w8benFile = DLAppLocalServiceUtil.getFileEntry(themeDisplay.getScopeGroupId(),
                        folder.getFolderId(), "Form W-8BEN Certificate of Foreign Status of Beneficial Owner for "
                                + "United States Tax Withholding and Reporting (Individuals) v2014-02.pdf");
                w8benFormUrl = DocumentMediaUtil.generateURL(w8benFile.getFileEntryId(), true);
            } catch (Exception e) {
                // Only the exception message is logged, not the stack trace.
                log.error("Error while loading tax report templates: " + e.getMessage());
            }

            // Payment-method files are passed through exactly as stored in the session, with no
            // relabeling.
            List<DocumentDTO> paymentMethodFiles = dto.getPaymentMethodFiles();

            List<DocumentDTO> taxReportUSAFiles = dto.getTaxReportUSAFiles();
            // ListUtil.isEmpty is true for null as well as empty. A first visit with three
            // TAX_REPORT_USA parameters yields three new DTOs; a later visit with two stored
            // entries keeps those two and only refreshes their names.
            if (ListUtil.isEmpty(taxReportUSAFiles)) {
                List<ParameterMaintenance> taxReportUSAParams = ReinstatementUtil.getListParameter("TAX_REPORT_USA");
                // The freshly built list goes only to the request attribute; it is not stored back
                // into dto.
                taxReportUSAFiles = loadFromParameters(taxReportUSAParams, themeDisplay);
            } else {
                // The stored DTOs are relabeled in place, which is why the helper's return value
                // is not assigned.
                loadParamNameLocale(taxReportUSAFiles, "TAX_REPORT_USA", themeDisplay);
            }

            List<DocumentDTO> taxReportNonUSAFiles = dto.getTaxReportNonUSAFiles();
            // Same rule as the USA list, using the TAX_REPORT_NON_USA parameter group.
            if (ListUtil.isEmpty(taxReportNonUSAFiles)) {
                List<ParameterMaintenance> taxReportNonUSAParams = ReinstatementUtil.getListParameter("TAX_REPORT_NON_USA");
                taxReportNonUSAFiles = loadFromParameters(taxReportNonUSAParams, themeDisplay);
            } else {
                loadParamNameLocale(taxReportNonUSAFiles, "TAX_REPORT_NON_USA", themeDisplay);
            }

            String currentUrl = themeDisplay.getURLCurrent();

            //get Back Url
            String backUrl = "";
            // The two named form codes each get their own step-1 page; any other code falls back
            // to the UL step-3 page.
            String formCode = ReinstatementUtil.cekFormCode(dto.getPlanCd());
            if(formCode.equals("FORM_REINSTATEMENT_MJK_MSK")){
                backUrl = ReinstatementUtil.getStep1MJK(renderRequest);
            }else if(formCode.equals("FORM_REINSTATEMENT_MKGOP")){
                backUrl = ReinstatementUtil.getStep1MKG(renderRequest);
            }else{
                backUrl = ReinstatementUtil.getStep3UL(renderRequest);
            }


            
            // When a success-save-draft session message exists, its string form is passed to the
            // JSP as successArgs; otherwise successArgs stays null.
            boolean hasSuccessDraft = SessionMessages.contains(renderRequest, "success-save-draft");
            String successArgs = null;
            if (hasSuccessDraft) {
                successArgs = SessionMessages.get(renderRequest, "success-save-draft").toString();
            }

            long fileSizeLimit = ReinstatementUtil.getPosSettingsParamLongValue("FILE_SIZE_LIMIT");
            // fstExpTimeout comes from getOtpExpiredTime(TRUE) and expTimeout from
            // getOtpExpiredTime(FALSE).
            int fstExpTimeout = ReinstatementUtil.getOtpExpiredTime(Boolean.TRUE);
            int expTimeout = ReinstatementUtil.getOtpExpiredTime(Boolean.FALSE);
            
            // The page counts as drafted once the saved draft has reached page 2 or beyond.
            int savedDraft = ReinstatementFormUtil.loadDraftedPage(psession, dto.getPolicyNo());
            boolean drafted = savedDraft >= ReinstatementConstant.PAGE_2;

            // The attribute names are the contract with /form/document.jsp, so renaming one here
            // needs the same change in that JSP.
            renderRequest.setAttribute("dto", dto);
            renderRequest.setAttribute("taxCountries", taxCountries);
            renderRequest.setAttribute("taxAgreementFormUrl", taxAgreementFormUrl);
            renderRequest.setAttribute("taxAgreementForm1Url", taxAgreementForm1Url);
            renderRequest.setAttribute("w9FormUrl", w9FormUrl);
            renderRequest.setAttribute("w8benFormUrl", w8benFormUrl);
            renderRequest.setAttribute("usaCountry", TaxCountriesEnum.USA.getKey());
            renderRequest.setAttribute("paymentMethodFiles", paymentMethodFiles);
            renderRequest.setAttribute("taxReportUSAFiles", taxReportUSAFiles);
            renderRequest.setAttribute("taxReportNonUSAFiles", taxReportNonUSAFiles);
            renderRequest.setAttribute("termsCondsJa", dto.getStatements());
            renderRequest.setAttribute("fileSizeLimit", fileSizeLimit);
            renderRequest.setAttribute("maxFileNameLength", ReinstatementConstant.MAX_FILENAME_LENGTH);
            renderRequest.setAttribute("fstExpTimeout", fstExpTimeout);
            renderRequest.setAttribute("expTimeout", expTimeout);
            // The filename-length error is formatted in the user's locale with MAX_FILENAME_LENGTH
            // as its only argument, so the message agrees with the maxFileNameLength attribute set
            // above.
            String errorMaxFNameLen = ReinstatementUtil.getMessage("error-filename-length",
                    new String[]{String.valueOf(ReinstatementConstant.MAX_FILENAME_LENGTH)}, themeDisplay.getLocale());
            renderRequest.setAttribute("errorMaxFNameLen", errorMaxFNameLen);
            renderRequest.setAttribute("currentUrl", currentUrl);
            renderRequest.setAttribute("backUrl", backUrl);
            renderRequest.setAttribute("successArgs", successArgs);
            renderRequest.setAttribute("drafted", drafted);
            renderRequest.setAttribute("fileSizeLimit", fileSizeLimit);
            renderRequest.setAttribute("fstExpTimeout", fstExpTimeout);
            renderRequest.setAttribute("expTimeout", expTimeout);
            // Reached even when template loading failed, since those errors were swallowed by the
            // inner catch.
            redirectUrl = "/form/document.jsp";
        } catch (Exception e) {
            log.error("Error while rendering topup step2, error: " + e.getMessage());

            // A ReinstatementException hands its message to redirectErrorToDefault and selects
            // /redirect.jsp. A SecurityCheckException returns /error.jsp immediately.
            if(e instanceof ReinstatementException) {
                ReinstatementUtil.redirectErrorToDefault(renderRequest, e.getMessage());
                redirectUrl = "/redirect.jsp";
            }
            if(e instanceof SecurityCheckException) {
                return "/error.jsp";
            }
        }
        return redirectUrl;
    }

    // Creates one DocumentDTO per parameter: zero for the first two ids, then the parameter id,
    // its code and its name in the user's locale, with null for the last two fields. Null or empty
    // input gives an empty list, never null. If an exception occurs partway through, it is logged
    // and the DTOs built so far are returned.
    private List<DocumentDTO> loadFromParameters(List<ParameterMaintenance> params, ThemeDisplay themeDisplay) {
        List<DocumentDTO> files = new ArrayList<>();
        try {
            if (ListUtil.isNotEmpty(params)) {
                files = new ArrayList<>();
                for (ParameterMaintenance x : params) {
                    DocumentDTO tf = new DocumentDTO(0L, 0L, x.getParameterMaintenanceId(),
                            x.getParamCode(), x.getParamName(themeDisplay.getLocale()), null, null);
                    files.add(tf);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return files;
    }

    // Looks up the parameter group by code once, then looks up each DTO's parameter by group id,
    // site group id and the DTO's code. A code that no longer resolves keeps its old name. The
    // list is changed in place and returned; any lookup error is logged and stops the remaining
    // updates.
    private List<DocumentDTO> loadParamNameLocale(List<DocumentDTO> files, String group, ThemeDisplay themeDisplay) {
        try {
            if (ListUtil.isNotEmpty(files)) {
                ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(group);
                for (int i = 0; i < files.size(); i++ ) {
                    ParameterMaintenance p = ParameterMaintenanceLocalServiceUtil.findByCode(
                            pg.getParameterMaintenanceGroupId(), pg.getGroupId(), files.get(i).getCode());
                    if (p != null) {
                        files.get(i).setParamName(p.getParamName(themeDisplay.getLocale()));
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return files;
    }
}
