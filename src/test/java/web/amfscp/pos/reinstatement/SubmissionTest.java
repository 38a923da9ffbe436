/*
 * Runs the later stages of the portlet through the Host. These cover the document step with
 * captcha and a W-9 upload, sending, resending and verifying the OTP, final submission with its
 * summary PDF, cancel, draft listing, policy checking, re-upload and the dev-domain check. open()
 * deletes the user's drafts for a policy, starts a clean session on it and queues the same
 * deletion in cleanUp, which the @After method runs. Calls that need a real ResourceRequest go
 * through inRequest, which registers a temporary MVCResourceCommand, runs it once and unregisters
 * it.
 */
package web.amfscp.pos.reinstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.registry.RegistryUtil;
import com.liferay.registry.ServiceRegistration;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import stubs.liferay.host.Host;
import stubs.liferay.host.Result;

import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.model.ReinstatementFile;
import svc.amfscp.pos.reinstatement.service.*;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.util.ReinstatementReuploadUtil;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/** The document step, OTP, submission, cancel, drafts, policy checking, payment, captcha, re-upload and dev mode. */
public class SubmissionTest {

	/**
	 * User ids of budi and sari: draft lookups go by id, the Host signs in by name, and open()
	 * maps one to the other.
	 */
	private static final long BUDI = 20101, SARI = 20102;

	/**
	 * MKG first-step post with both answers no and no reasons, which is enough to reach the
	 * document step.
	 */
	private static final String MKG_STEP = "action /submit_customer_mkg_data paramCode0=MKG_HEALTH_1 mkgAnswer0=false paramCode1=MKG_HEALTH_2 mkgAnswer1=false";

	/**
	 * Deletions queued by open(), so each test's policies are cleared after it whatever order the
	 * tests run in.
	 */
	private final List<Runnable> cleanUp = new ArrayList<>();

	// document step, MJK: the MJK answers stay the form's rows and the upload gets its file row
	@Test
	public void documentStepKeepsMjkRows() throws Exception {
		Host h = open("sari", "315-4328921");
		// Posting the MJK step first gives the form its MJK rows before the document step.
		h.run("action /submit_customer_mkj_data statementCode_MJK_MSK_HEALTH_1_0=MJK_MSK_HEALTH_1 mjkStatTertanggung1_MJK_MSK_HEALTH_1_0=true mjkReason1_MJK_MSK_HEALTH_1_0=Asma");
		assertEquals("/form/document.jsp", h.run("render /render_document").jsp);
		assertEquals(200, json(submitDocument(h)).getInt("status"));
		long id = form(h).getReinstatementId();
		// The document step stores this MJK draft with draft page 2.
		assertEquals(2, ReinstatementLocalServiceUtil.getReinstatement(id).getDraftPage());
		assertEquals("Asma", MJKCustomerLocalServiceUtil.findByReinstatementId(id).get(0).getInsuredReason());
		// No MKG or family rows: only the form's own kind of rows is stored.
		assertTrue(MKGCustomerLocalServiceUtil.findByReinstatementId(id).isEmpty());
		assertTrue(RelationshipLocalServiceUtil.findByReinstatementId(id).isEmpty());
		assertUpload(id, "w9_");
	}

	// document step, UL: the UL draft gets its customer data, personal and family rows and the upload
	@Test
	public void documentStepKeepsUlRows() throws Exception {
		Host h = open("budi", "316-7209679");
		assertEquals(200, json(ulToDocument(h)).getInt("status"));
		long id = form(h).getReinstatementId();
		Reinstatement draft = ReinstatementLocalServiceUtil.getReinstatement(id);
		// The UL form has more pages before the document step, so its draft page is 4, where MJK's
		// is 2.
		assertEquals(4, draft.getDraftPage());
		assertEquals("Nelayan", draft.getOwnerCurrentJob());
		assertTrue(PersonalHealthLocalServiceUtil.findByReinstatementId_Group(id, "UL_PERSONAL_STATEMENT").get(0).getInsuredAnswer());
		assertTrue(RelationshipLocalServiceUtil.findByReinstatementId(id).stream().anyMatch(r -> "FATHER".equals(r.getParamCode())));
		assertTrue(MKGCustomerLocalServiceUtil.findByReinstatementId(id).isEmpty());
		assertUpload(id, "w9_");
	}

	// OTP: /otpChannel sends a code by the chosen channel; /resendOtp another once it has expired
	@Test
	public void otpChannelThenResend() throws Exception {
		Host h = open("budi", "100-680-0000242");
		// The session form records the channel and stays unverified until /verifyOtp.
		assertEquals(200, json(h.run("resource /otpChannel channel=EMAIL")).getInt("status"));
		assertEquals("EMAIL", form(h).getChannel());
		assertFalse(form(h).getVerified());
		// The first code expires 5 minutes out, and assertMinutesLeft allows up to a minute of
		// drift below that.
		assertMinutesLeft(5, form(h));
		// Moved a second into the past so that /resendOtp is allowed.
		form(h).setApiOtpExpiredDate(new Date(System.currentTimeMillis() - 1000));
		assertEquals(200, json(h.run("resource /resendOtp")).getInt("status"));
		// The resent code gets 3 minutes, not 5.
		assertMinutesLeft(3, form(h));
	}

	// /verifyOtp sends the draft and stores its summary PDF with the UL answers and family; /success ends the form
	@Test
	public void verifyOtpSubmitsAndSuccessEndsForm() throws Exception {
		Host h = open("budi", "100-680-0000242");
		ulToDocument(h);
		long id = form(h).getReinstatementId();
		h.run("resource /otpChannel channel=SMS");
		// The six otpCode fields together make up the code, and this one is accepted.
		JSONObject verified = json(h.run("resource /verifyOtp otpCode1=1 otpCode2=2 otpCode3=4 otpCode4=8 otpCode5=1 otpCode6=6"));
		assertEquals(200, verified.getInt("status"));
		// The returned url points to the /success render, encoded as %2Fsuccess.
		assertTrue(verified.getString("url").contains("mvcRenderCommandName=%2Fsuccess"));
		Reinstatement sent = ReinstatementLocalServiceUtil.getReinstatement(id);
		// The draft's status is 1 after a verified submit.
		assertEquals(1, sent.getStatus());
		// getDipcadFileId names the stored PDF, and the text of its first page must hold the
		// heading and the UL answers.
		PdfReader pdf = new PdfReader(DLAppLocalServiceUtil.getFileEntry(sent.getDipcadFileId()).getContentStream());
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text, text.contains("PEMULIHAN POLIS") && text.contains("Nelayan") && text.contains("Petani") && text.contains("Slamet"));
		assertEquals("/success.jsp", h.run("render /success").jsp);
		// Rendering /success removes the form from the session.
		assertNull(form(h));
	}

	// /cancel deletes the draft and its rows, or with newPolicyNo keeps it and goes to that policy
	@Test
	public void cancelDeletesDraftOrMovesToNewPolicy() throws Exception {
		Host h = open("sari", "316-3600864");
		h.run(MKG_STEP);
		long id = form(h).getReinstatementId();
		assertFalse(MKGCustomerLocalServiceUtil.findByReinstatementId(id).isEmpty());
		// A plain cancel removes the session form, the draft row and its MKG rows.
		h.run("action /cancel");
		assertNull(form(h));
		assertNull(ReinstatementLocalServiceUtil.findBy(SARI, "316-3600864", 2));
		assertTrue(MKGCustomerLocalServiceUtil.findByReinstatementId(id).isEmpty());
		h = open("sari", "316-3600864");
		h.run(MKG_STEP);
		// With newPolicyNo the redirect is an action URL to /submit_policy for the new number, and
		// the old draft stays.
		String redirect = h.run("action /cancel newPolicyNo=315-4328921").redirect;
		assertTrue(redirect, redirect.contains("javax.portlet.action=%2Fsubmit_policy") && redirect.contains("policyNo=315-4328921"));
		assertNull(form(h));
		assertNotNull(ReinstatementLocalServiceUtil.findBy(SARI, "316-3600864", 2));
	}

	// /draft lists the signed-in user's drafts, and answers 500 when signed out
	@Test
	public void draftListsUsersDrafts() throws Exception {
		Host h = open("budi", "316-3600863");
		h.run(MKG_STEP);
		JSONObject drafts = json(h.run("resource /draft"));
		assertEquals(200, drafts.getInt("status"));
		// Checked on the JSON text, so the key and value must be written exactly this way.
		assertTrue(drafts.toString(), drafts.toString().contains("\"policyNo\":\"316-3600863\""));
		// A new Host has no user, so /draft answers 500.
		assertEquals(500, json(new Host().run("resource /draft")).getInt("status"));
	}

	// /policyChecking refuses another policy while a form is open, and lets the open one through
	@Test
	public void policyCheckingRefusesSecondPolicy() throws Exception {
		Host h = open("budi", "100-680-0000242");
		JSONObject refused = json(h.run("resource /policyChecking policyNo=315-4328920"));
		assertEquals(500, refused.getInt("status"));
		// The refusal names the policy that is already open.
		assertTrue(refused.getString("errorMessage").contains("100-680-0000242"));
		assertEquals(200, json(h.run("resource /policyChecking policyNo=100-680-0000242")).getInt("status"));
	}

	// /render_payment shows the payment page; /captcha serves a PNG and keeps its text in the session
	@Test
	public void paymentPageAndCaptcha() throws Exception {
		Host h = new Host();
		h.run("user budi");
		assertEquals("/form/payment.jsp", h.run("render /render_payment").jsp);
		Result captcha = h.run("resource /captcha");
		assertEquals("image/png", captcha.contentType);
		// Bytes 1 to 3 of a PNG file spell PNG, after a first non-ASCII byte.
		assertEquals("PNG", new String(captcha.content, 1, 3, "US-ASCII"));
		// The captcha text is five characters long.
		assertEquals(5, ((String) h.session().getAttribute("CAPTCHA_TEXT")).length());
	}

	// reuploadReinstatement: a new file for a saved form's document replaces the old one and is kept
	@Test
	public void reuploadKeepsNewFile() throws Exception {
		long id = draftWithUpload("budi", "316-3600863");
		Object out = reupload(id, "new-w9.pdf");
		// The message shows out before the cast, so a thrown exception appears in the failure.
		assertTrue(String.valueOf(out), ((CustomerDataDTO) out).getIsSuccess());
		assertUpload(id, "new-w9_");
	}

	// document step: agreement unticked, then a wrong captcha, are refused and save nothing
	@Test
	public void documentStepRefusesNoAgreementAndWrongCaptcha() throws Exception {
		Host h = open("budi", "100-680-0000242");
		// captcha() serves a new image and reads its text.
		String text = captcha(h);
		// The captcha text is right here, so this refusal comes from the missing agreement alone.
		JSONObject refused = json(h.run("resource /submit_document pk=0 captchaText=" + text));
		assertEquals(500, refused.getInt("status"));
		assertEquals("Please agree to the statement before you continue.", refused.getString("errorMessage"));
		// Appending X makes the text wrong while the agreement is given.
		refused = json(h.run("resource /submit_document pk=0 agreeTermAndCondition=true captchaText=" + text + "X"));
		assertEquals("The text you typed does not match the image.", refused.getString("errorMessage"));
		// pk stays 0 and no row exists: refused posts save nothing.
		assertEquals(0, form(h).getReinstatementId());
		assertNull(ReinstatementLocalServiceUtil.findBy(BUDI, "100-680-0000242", 2));
	}

	// a file name over MAX_FILENAME_LENGTH (200) is refused and the stored file stays, on re-upload and on the document step
	@Test
	public void fileNameOverLimitRefused() throws Exception {
		long id = draftWithUpload("sari", "316-3600864");
		// 197 n's plus ".pdf" is 201 characters, one over the 200 limit.
		String name = new String(new char[197]).replace('\0', 'n') + ".pdf";
		Object out = reupload(id, name);
		assertEquals("A file name may be at most 200 characters long.", ((Exception) out).getMessage());
		// The stored file keeps its w9_ name.
		assertUpload(id, "w9_");
		Host h = open("budi", "316-3600863");
		h.run(MKG_STEP);
		JSONObject refused = json(submitDocument(h, name));
		assertEquals("A file name may be at most 200 characters long.", refused.getString("errorMessage"));
		// No W-9 row exists for the form's row after the refusal.
		assertNull(ReinstatementFileLocalServiceUtil.findByReinstatementId_Group_Code(form(h).getReinstatementId(), "TAX_REPORT_USA", "USA_W9"));
	}

	// a second OTP before the first one's timeout is refused and the first code's expiry stays
	@Test
	public void secondOtpBeforeTimeoutRefused() throws Exception {
		Host h = open("budi", "100-680-0000242");
		h.run("resource /otpChannel channel=SMS");
		// Expiry of the first code, compared by equality after the refused resend.
		Date expiry = form(h).getApiOtpExpiredDate();
		JSONObject refused = json(h.run("resource /resendOtp"));
		assertEquals(500, refused.getInt("status"));
		assertEquals("The OTP code could not be sent again. Please try again.", refused.getString("errorMessage"));
		assertEquals(expiry, form(h).getApiOtpExpiredDate());
	}

	// dev mode (test OTP and submission) only on a dev or local portal, not on another domain
	@Test
	public void devModeOnlyOnDevDomains() throws Exception {
		// The portal URL is the only input that changes between the two calls.
		assertEquals(true, isDev("http://localhost:8080"));
		assertEquals(false, isDev("https://www.example.co.id"));
	}

	@After
	public void dropDrafts() {
		cleanUp.forEach(Runnable::run);
	}

	private static void dropDrafts(long userId, String policyNo) {
		// Deletes repeatedly until findBy finds nothing, since it returns one row per call.
		for (Reinstatement r; (r = ReinstatementLocalServiceUtil.findBy(userId, policyNo, 2)) != null;) {
			ReinstatementLocalServiceUtil.deleteReinstatement(r);
		}
	}

	/** A new session of the user on the first page of the policy's form, with no draft left of it. */
	private Host open(String user, String policyNo) throws Exception {
		// Any user other than budi maps to SARI.
		long userId = user.equals("budi") ? BUDI : SARI;
		// Queued before the deletion and the submit, so the cleanup runs even if open() fails
		// later on.
		cleanUp.add(() -> dropDrafts(userId, policyNo));
		dropDrafts(userId, policyNo);
		Host h = new Host();
		h.run("user " + user);
		// submit_policy must redirect and the redirect must render a page; otherwise the test
		// stops here.
		assertNotNull(h.run("action /submit_policy policyNo=" + policyNo).redirect);
		assertNotNull(h.run("follow").jsp);
		return h;
	}

	/** An MKG form's first step, then its document step with a W-9 upload: the draft's id. */
	private long draftWithUpload(String user, String policyNo) throws Exception {
		Host h = open(user, policyNo);
		h.run(MKG_STEP);
		// Requires status 200 before the id is used.
		assertEquals(200, json(submitDocument(h)).getInt("status"));
		return form(h).getReinstatementId();
	}

	/** The UL steps as their pages post them, then the document step. */
	private static Result ulToDocument(Host h) throws Exception {
		// No ownerSalary is sent here, unlike the step-1 post in FormStepsTest.
		h.run("action /submit_customer_data ownerName=Budi insuredName=Rina ownerCurrentJob=Nelayan insuredCurrentJob=Petani");
		h.run("action /submit_personal_data personalAndHobbyStatement_=1 statementCode0=UL_PERSONAL_HOBBY_STATEMENT1 personalStatTertanggung0=true");
		// The owner row has a relation type but no name.
		h.run("action /submit_family_data insuredIndexes=0 insuredCust0=insured insuredRelationType0=FATHER insuredName0=Slamet ownerIndexes=1 ownerCust=policyHolder ownerRelationType1=OWNER_MOTHER");
		assertEquals("/form/document.jsp", h.run("render /render_document").jsp);
		return submitDocument(h);
	}

	/** /submit_document as document.jsp posts it: agreed, the captcha's text, a US TIN and one W-9 upload. */
	private static Result submitDocument(Host h) throws Exception {
		return submitDocument(h, "w9.pdf");
	}

	private static Result submitDocument(Host h, String fileName) throws Exception {
		// trufX0 are the fields of upload row 0, and file:truf0 attaches stubs/example.txt as that
		// row's file under the given name.
		return h.run("resource /submit_document pk=" + form(h).getReinstatementId() + " agreeTermAndCondition=true captchaText=" + captcha(h)
				+ " foreignTaxReport=true taxCountry=US tin=987654321 taxReportUSAFiles_=1 trufParamId0=1101 trufCode0=USA_W9"
				+ " trufParamName0=W9 trufFileName0=" + fileName + " file:truf0=stubs/example.txt");
	}

	/** reuploadReinstatement of a new W-9: its result, or what it threw. */
	private static Object reupload(long id, String fileName) throws Exception {
		// Sends no captcha or agreement, because reuploadReinstatement is called directly rather
		// than through /submit_document.
		return inRequest("pk=" + id + " taxReportUSAFiles_=1 trufCode0=USA_W9 trufFileName0=" + fileName + " file:truf0=stubs/example.txt",
				ReinstatementReuploadUtil::reuploadReinstatement);
	}

	/** isDev of a request whose portal has this URL. */
	private static Object isDev(String portalURL) throws Exception {
		return inRequest("pk=0", request -> {
			((ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY)).setPortalURL(portalURL);
			return ReinstatementUtil.isDev(request);
		});
	}

	/** What the call gives, or throws, in a resource request with these parameters that the host builds, signed out. */
	private static Object inRequest(String params, RequestCall call) throws Exception {
		// A one-slot array, because the lambda cannot assign a local variable.
		Object[] out = {null};
		Map<String, Object> properties = new HashMap<>();
		properties.put("javax.portlet.name", Host.PORTLET_NAME);
		properties.put("mvc.command.name", "/test_call");
		// The command stores the call's result, or the exception it threw, and returns false.
		ServiceRegistration<MVCResourceCommand> command = RegistryUtil.getRegistry().registerService(MVCResourceCommand.class, (request, response) -> {
			try {
				out[0] = call.apply(request);
			} catch (Exception e) {
				out[0] = e;
			}
			return false;
		}, properties);
		try {
			new Host().run("resource /test_call " + params);
		} finally {
			// Unregistered in finally, so a failing run does not leave /test_call registered for
			// later tests.
			command.unregister();
		}
		// Stays null if the command never ran.
		return out[0];
	}

	private interface RequestCall {
		Object apply(ResourceRequest request) throws Exception;
	}

	/** The draft's W-9 row points at a stored file whose name starts so. */
	private static void assertUpload(long id, String prefix) throws Exception {
		ReinstatementFile file = ReinstatementFileLocalServiceUtil.findByReinstatementId_Group_Code(id, "TAX_REPORT_USA", "USA_W9");
		// The name starts with the prefix, and the document library entry under fileEntryId
		// carries the same name.
		assertTrue(file.getFileName(), file.getFileName().startsWith(prefix));
		assertEquals(file.getFileName(), DLAppLocalServiceUtil.getFileEntry(file.getFileEntryId()).getFileName());
	}

	private static void assertMinutesLeft(int minutes, CustomerDataDTO dto) {
		long left = dto.getApiOtpExpiredDate().getTime() - System.currentTimeMillis();
		// The time left must lie above minutes-1 and at most minutes: for 5, between 240000 and
		// 300000 ms.
		assertTrue(left + " ms", left > (minutes - 1) * 60000L && left <= minutes * 60000L);
	}

	private static CustomerDataDTO form(Host h) {
		return (CustomerDataDTO) h.session().getAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
	}

	private static String captcha(Host h) throws Exception {
		// Serves a new captcha first, so the text read is always the current one.
		h.run("resource /captcha");
		return (String) h.session().getAttribute("CAPTCHA_TEXT");
	}

	private static JSONObject json(Result r) {
		// Parses with org.json's JSONObject here, where FormStepsTest uses JSONFactoryUtil.
		return new JSONObject(r.body);
	}

}
