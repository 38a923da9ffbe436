/*
 * Drives the reinstatement portlet through a Host that takes command lines such as "action
 * /submit_policy policyNo=..." and returns a Result with the jsp, attributes, redirect, body and
 * errors. Each test signs in as budi and submits a policy, which puts a CustomerDataDTO in the
 * portlet session under reinstatementForm. The test then posts steps and checks the session form,
 * the redirect's mvcRenderCommandName and the rows stored through the local services. Drafts are
 * shared between tests, so dropDrafts runs both before and after each test, and many assertions
 * read the draft row back by user and policy number.
 */
package web.amfscp.pos.reinstatement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.common.amfscp.constants.CommonConstants;

import com.liferay.portal.kernel.json.JSONFactoryUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.PortletSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.liferay.host.Host;
import stubs.liferay.host.Result;

import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.pos.reinstatement.model.Reinstatement;
import svc.amfscp.pos.reinstatement.service.MJKCustomerLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.MKGCustomerLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.PersonalHealthLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.ReinstatementLocalServiceUtil;
import svc.amfscp.pos.reinstatement.service.RelationshipLocalServiceUtil;

import web.amfscp.pos.reinstatement.dto.CustomerDataDTO;
import web.amfscp.pos.reinstatement.dto.MJK_MSK_CustomerDTO;
import web.amfscp.pos.reinstatement.util.ReinstatementUtil;

/** The policy list, the first steps of each form (UL, MJK, MKG, DMTM), drafts, and the rules they rest on. */
public class FormStepsTest {

	/**
	 * User id of budi; the draft lookups and cleanup query by it, so it has to match the user the
	 * Host signs in for "user budi".
	 */
	private static final long BUDI = 20101;

	/**
	 * Policy numbers of budi. UL and UL2 both open the UL form, while DMTM, MJK and MKG each open
	 * their own form, as the submit_policy test checks.
	 */
	private static final String UL = "100-680-0000242", UL2 = "316-7209679", DMTM = "100-680-0000243",
			MJK = "315-4328920", MKG = "316-3600863";

	/**
	 * The UL step-1 post. ownerSalary uses dots for thousands and a comma for decimals, and
	 * ulCustomerDataWithAndWithoutDraft expects it back as 5000000.5.
	 */
	private static final String STEP1 = "action /submit_customer_data ownerName=Budi insuredName=Ani ownerCurrentJob=Guru"
			+ " insuredCurrentJob=Dosen ownerSalary=5.000.000,50 insuredSalary=0";

	/**
	 * The UL step-2 post: each _=1 key sits beside one set of index-0 fields, one personal
	 * statement row and one health row. Later asserts look for the reason Ditolak.
	 */
	private static final String STEP2 = "action /submit_personal_data personalAndHobbyStatement_=1"
			+ " statementCode0=UL_PERSONAL_HOBBY_STATEMENT1 personalStatTertanggung0=true personalStatOwner0=false"
			+ " reasonStat0=Ditolak healthStatement_=1 healthQuestion0=HEALTH_QUESTION_UL_1 healthStatInsured0=Ya"
			+ " healthStatementAOwner0=Tidak";

	// drafts live for the whole JVM: drop budi's (some have no policy number) before and after each test
	@Before
	@After
	public void dropDrafts() {
		// This findBy form, not the policy-keyed draft(), is the one that reaches rows of every
		// policy, so one pass clears them all.
		for (Reinstatement row : ReinstatementLocalServiceUtil.findBy(BUDI, null, null, null, 2, -1, -1, null)) {
			ReinstatementLocalServiceUtil.deleteReinstatement(row);
		}
	}

	// view: the user's reinstatable policies are listed, an in-force one is not
	@Test
	public void viewListsReinstatablePolicies() throws Exception {
		// A bare render with no command name renders the view page.
		Result r = budi().run("render");
		assertEquals("/view.jsp", r.jsp);
		List<String> listed = new ArrayList<>();
		// Each listed item is cast to PolicyDto, so the attribute must hold PolicyDto objects
		// rather than plain numbers.
		for (Object p : (List<?>) r.attributes.get("listPolicy")) {
			listed.add(((PolicyDto) p).getPolicyNumber());
		}
		// dev mode puts 7 fixed numbers first; the eligible policies of budi follow
		assertTrue(listed.subList(7, listed.size()).contains(UL));
		// Checked against the whole list, fixed dev-mode entries included.
		assertFalse(listed.contains("100-680-0000250"));
	}

	// /submit_policy: builds the form and sends each kind of policy to its own first step
	@Test
	public void submitPolicySendsEachFormToItsFirstStep() throws Exception {
		// Each row holds a policy number, the render command its first step redirects to, and the
		// form code expected in the session form.
		String[][] cases = {{UL, "/render_customer_data_ul", "FORM_REINSTATEMENT"},
				{MJK, "/render_customer_data_mjk", "FORM_REINSTATEMENT_MJK_MSK"},
				{MKG, "/render_customer_data_mkg", "FORM_REINSTATEMENT_MKGOP"},
				{DMTM, "/render_customer_data_dmtm", "DMTM"}};
		for (String[] c : cases) {
			// A fresh Host for each case gives each policy an empty session.
			Host h = budi();
			// The policy number is the assertion message, so a failing case names itself.
			assertEquals(c[0], c[1], step(h.run("action /submit_policy policyNo=" + c[0])));
			assertEquals(c[2], form(h).getFormCode());
			assertEquals(c[0], form(h).getPolicyNo());
		}
	}

	// UL step 1: a draft stores a row with the names; without draft the form moves to step 2
	@Test
	public void ulCustomerDataWithAndWithoutDraft() throws Exception {
		Host h = budi();
		h.run("action /submit_policy policyNo=" + UL2);
		// follow renders the page that the last action's redirect points to.
		assertEquals("/form/customer-ul-data.jsp", h.run("follow").jsp);
		// With isDraft=true the action redirects back to the same step instead of moving on.
		assertEquals("/render_customer_data_ul", step(h.run(STEP1 + " isDraft=true")));
		Reinstatement row = draft(UL2);
		assertEquals("Budi", row.getOwnerFullname());
		assertEquals("Ani", row.getInsuredFullname());
		// "5.000.000,50" is parsed as 5000000.5, compared with a delta of 0.
		assertEquals(5000000.5, row.getOwnerSallary(), 0);
		// The page rendered after a draft carries drafted=true.
		assertEquals(true, h.run("follow").attributes.get("drafted"));
		// Posting with pk set to the draft's id continues that draft, and the changed job shows
		// that the session form takes the new post.
		assertEquals("/render_personal_data", step(h.run(STEP1.replace("Dosen", "Petani") + " pk=" + row.getReinstatementId())));
		assertEquals("Petani", form(h).getInsuredCurrentJob());
	}

	// UL step 2: answers move the form to step 3; drafts keep them and the step still renders
	@Test
	public void ulPersonalDataWithAndWithoutDraft() throws Exception {
		Host h = budi();
		h.run("action /submit_policy policyNo=" + UL);
		// render /name renders that command directly, with no action before it.
		Result r = h.run("render /render_personal_data");
		assertEquals("/form/personal-data.jsp", r.jsp);
		// Seven personal-and-health rows are offered for this UL policy.
		assertEquals(7, r.attributes.get("personalAndHealthSize"));
		assertEquals("/render_family_data", step(h.run(STEP2)));
		// personalStatTertanggung0=true arrives as the insured answer of row 0.
		assertTrue(form(h).getPersonalAndHealth().get(0).getInsuredAnswer());
		// a draft on step 1, then one on step 2 of that new form
		h.run(STEP1 + " isDraft=true");
		// The step-1 draft gives the session form its row id, which the step-2 draft then sends as
		// pk.
		long id = form(h).getReinstatementId();
		assertEquals("/form/personal-data.jsp", h.run("render /render_personal_data").jsp);
		assertEquals("/render_personal_data", step(h.run(STEP2 + " isDraft=true pk=" + id)));
		// The session form holds the reason from the step-2 draft post.
		assertEquals("Ditolak", form(h).getPersonalAndHealth().get(0).getReason());
		assertEquals("/form/personal-data.jsp", h.run("follow").jsp);
		// a form's first draft made on step 2 (pk=0) stores step 1 and its rows under the new row's id, and can be sent
		dropDrafts();
		h = budi();
		h.run("action /submit_policy policyNo=" + UL);
		h.run(STEP1);
		// With pk=0 there is no stored row yet, so the action creates one and stores step 1 with
		// it.
		h.run(STEP2 + " isDraft=true pk=0");
		id = form(h).getReinstatementId();
		// Proves the statement rows went under the id that the session form now holds.
		assertEquals(1, PersonalHealthLocalServiceUtil.findByReinstatementId_Group(id, "UL_PERSONAL_STATEMENT").size());
		assertEquals("/form/personal-data.jsp", h.run("follow").jsp);
		// taken up again in a new session, what "next" then changes is what the document step stores
		h = budi();
		h.run("action /submit_policy policyNo=" + UL);
		assertEquals(id, form(h).getReinstatementId());
		h.run(STEP1.replace("Dosen", "Petani"));
		// Without isDraft these changes stay in the session form; the asserts after submitDocument
		// check that the document step writes them.
		h.run(STEP2.replace("Ditolak", "Diterima") + " pk=" + id);
		h.run("action /submit_family_data insuredIndexes=0 insuredCust0=insured insuredRelationType0=FATHER");
		// 200 is the JSON status of a successful document submit.
		assertEquals(200, submitDocument(h));
		assertEquals("Petani", ReinstatementLocalServiceUtil.getReinstatement(id).getInsuredCurrentJob());
		assertEquals("Diterima", PersonalHealthLocalServiceUtil.findByReinstatementId_Group(id, "UL_PERSONAL_STATEMENT").get(0).getReason());
	}

	// UL step 3: family rows go into the form and it moves to the document step
	@Test
	public void ulFamilyData() throws Exception {
		Host h = budi();
		h.run("action /submit_policy policyNo=" + UL);
		h.run(STEP1);
		h.run(STEP2);
		Result r = h.run("render /render_family_data");
		assertEquals("/form/family-data.jsp", r.jsp);
		// Four relationship rows are offered for the insured.
		assertEquals(4, r.attributes.get("relationshipInsuredSize"));
		// insuredIndexes lists the insured rows to read. The owner row uses index 1 from
		// ownerIndexes, while ownerCust carries no index. Siti is sent without an age.
		r = h.run("action /submit_family_data insuredIndexes=0,1 insuredCust0=insured insuredRelationType0=FATHER"
				+ " insuredLifeStatus0=true insuredName0=Slamet insuredAge0=60 insuredCust1=insured"
				+ " insuredRelationType1=MOTHER insuredLifeStatus1=false insuredName1=Siti ownerIndexes=1"
				+ " ownerCust=policyHolder ownerRelationType1=OWNER_FATHER ownerLifeStatus1=true ownerName1=Joko ownerAge1=70");
		assertEquals("/render_document", step(r));
		CustomerDataDTO f = form(h);
		assertEquals(2, f.getRelationshipInsured().size());
		assertEquals("Siti", f.getRelationshipInsured().get(1).getName());
		assertEquals("Joko", f.getRelationshipOwner().get(0).getName());
		// ownerAge1=70 comes back as an int age.
		assertEquals(70, f.getRelationshipOwner().get(0).getAge());
		// a form's first draft made on step 3 stores steps 1 and 2 with it; a second one updates its rows
		String owner = "action /submit_family_data isDraft=true insuredIndexes=0 insuredCust0=insured insuredRelationType0=FATHER"
				+ " ownerIndexes=1 ownerCust=policyHolder ownerRelationType1=OWNER_FATHER ownerName1=";
		h.run(owner + "Joko");
		// This draft post created the only UL draft, with steps 1 and 2 taken from the session.
		long id = draft(UL).getReinstatementId();
		assertEquals("Ditolak", PersonalHealthLocalServiceUtil.findByReinstatementId_Group(id, "UL_PERSONAL_STATEMENT").get(0).getReason());
		// Sending the stored relationship id is what ties this post to the existing owner row.
		h.run(owner + "Karto pk=" + id + " ownerRelationshipId1=" + form(h).getRelationshipOwner().get(0).getRelationshipId());
		// taken up in a new session, the form keeps the drafted row and its id; "next" renames it, and the document step stores that
		h = budi();
		h.run("action /submit_policy policyNo=" + UL);
		// Reads the stored owner row by group and customer type, so its id can be compared with
		// the resumed form.
		long ownerId = RelationshipLocalServiceUtil.findByReinstatementId_Group_CustomerType(id,
				"REINSTATEMENT_RELATIONSHIP_OWNER", "policyHolder").get(0).getRelationshipId();
		assertEquals("Karto", form(h).getRelationshipOwner().get(0).getName());
		assertEquals(ownerId, form(h).getRelationshipOwner().get(0).getRelationshipId());
		// A plain "next" post with the same row id; only submitDocument writes the new name.
		h.run(owner.replace("isDraft=true ", "") + "Dadap pk=" + id + " ownerRelationshipId1=" + ownerId);
		assertEquals(200, submitDocument(h));
		assertEquals("Dadap", RelationshipLocalServiceUtil.findByReinstatementId_Group_CustomerType(id,
				"REINSTATEMENT_RELATIONSHIP_OWNER", "policyHolder").get(0).getName());
	}

	// MJK: one answer per question and insured is stored, the drafted page renders again with them, and the form moves to the document step
	@Test
	public void mjkCustomerData() throws Exception {
		Host h = budi();
		h.run("action /submit_policy policyNo=" + MJK);
		// mjkCustomerSize equals the number of insureds on the policy.
		Result r = h.run("render /render_customer_data_mjk");
		assertEquals("/form/customer-mjk-data.jsp", r.jsp);
		int insureds = form(h).getInsureds().size();
		assertEquals(insureds, r.attributes.get("mjkCustomerSize"));
		// Field names end in _<question code>_<index>, so these fields belong to question
		// MJK_MSK_HEALTH_2 at index 1.
		r = h.run("action /submit_customer_mkj_data statementCode_MJK_MSK_HEALTH_2_1=MJK_MSK_HEALTH_2"
				+ " mjkStatTertanggung1_MJK_MSK_HEALTH_2_1=true mjkReason1_MJK_MSK_HEALTH_2_1=Asma");
		assertEquals("/render_document", step(r));
		long id = draft(MJK).getReinstatementId();
		// One row is stored per question and insured: with three questions that is 3 * insureds
		// rows, answered or not.
		assertEquals(3 * insureds, MJKCustomerLocalServiceUtil.findByReinstatementId(id).size());
		assertTrue(MJKCustomerLocalServiceUtil.findByReinstatementId(id).stream()
				.anyMatch(x -> "MJK_MSK_HEALTH_2".equals(x.getParamCode()) && "Asma".equals(x.getInsuredReason())));
		// The second of two renders is checked, showing that the stored answers survive repeated
		// renders.
		h.run("render /render_customer_data_mjk");
		r = h.run("render /render_customer_data_mjk");
		assertEquals("/form/customer-mjk-data.jsp", r.jsp);
		// maps is keyed by question code; the first entry of MJK_MSK_HEALTH_2 has the reason Asma.
		assertEquals("Asma", ((Map<?, List<MJK_MSK_CustomerDTO>>) r.attributes.get("maps")).get("MJK_MSK_HEALTH_2").get(0).getReason());
		// the page posted again without the rows' ids replaces the stored answers
		h.run("action /submit_customer_mkj_data pk=" + id + " statementCode_MJK_MSK_HEALTH_2_1=MJK_MSK_HEALTH_2"
				+ " mjkStatTertanggung1_MJK_MSK_HEALTH_2_1=true mjkReason1_MJK_MSK_HEALTH_2_1=Flu");
		// Still 3 * insureds after the second post, so the old rows were replaced rather than
		// added to.
		assertEquals(3 * insureds, MJKCustomerLocalServiceUtil.findByReinstatementId(id).size());
		assertTrue(MJKCustomerLocalServiceUtil.findByReinstatementId(id).stream().anyMatch(x -> "Flu".equals(x.getInsuredReason())));
	}

	// MKG: the form's MJK rows carry the insureds' names, the answers are stored, a reason only for a yes, and the form moves to the document step
	@Test
	public void mkgCustomerData() throws Exception {
		Host h = budi();
		h.run("action /submit_policy policyNo=" + MKG);
		Result r = h.run("render /render_customer_data_mkg");
		assertEquals("/form/customer-mkg-data.jsp", r.jsp);
		// Two MKG questions are offered for this policy.
		assertEquals(2, r.attributes.get("mkgCustomerSize"));
		// The form's first MJK row carries the first insured's full name.
		assertEquals(form(h).getInsureds().get(0).getFullNM(), form(h).getMJK_CUstomerDTO().get(0).getFullName());
		// mkgReason0=x is sent with a "no" answer, so it shows that a reason is dropped for a no.
		r = h.run("action /submit_customer_mkg_data paramCode0=MKG_HEALTH_1 mkgAnswer0=false mkgReason0=x"
				+ " paramCode1=MKG_HEALTH_2 mkgAnswer1=true mkgReason1=Operasi");
		assertEquals("/render_document", step(r));
		long id = draft(MKG).getReinstatementId();
		// Row 0's reason comes back empty because its answer was no.
		assertEquals("", MKGCustomerLocalServiceUtil.findByReinstatementId(id).get(0).getReason());
		assertEquals("Operasi", MKGCustomerLocalServiceUtil.findByReinstatementId(id).get(1).getReason());
		// the page posted again without the rows' ids replaces the stored answers
		r = h.run("action /submit_customer_mkg_data pk=" + id + " paramCode0=MKG_HEALTH_1 mkgAnswer0=false"
				+ " paramCode1=MKG_HEALTH_2 mkgAnswer1=true mkgReason1=Jantung");
		assertEquals("/render_document", step(r));
		// Two rows, not four: the repost replaced the earlier answers.
		assertEquals(2, MKGCustomerLocalServiceUtil.findByReinstatementId(id).size());
		assertEquals("Jantung", MKGCustomerLocalServiceUtil.findByReinstatementId(id).get(1).getReason());
	}

	// DMTM: agreement and the right captcha store the request, both by resource and by action
	@Test
	public void dmtmCustomerData() throws Exception {
		Host h = budi();
		h.run("action /submit_policy policyNo=" + DMTM);
		assertEquals("/form/customer-dmtm-data.jsp", h.run("render /render_customer_data_dmtm").jsp);
		// Serving a captcha puts its text in the session before the submit checks it.
		h.run("resource /captcha");
		// A wrong captcha gives JSON status 500, and no draft is saved.
		Result r = h.run("resource /submit_dmtm agreeTermAndCondition=true captchaText=WRONG");
		assertEquals(500, JSONFactoryUtil.createJSONObject(r.body).getInt("status"));
		assertNull(draft(DMTM));
		h.run("resource /captcha");
		r = h.run("resource /submit_dmtm agreeTermAndCondition=true captchaText=" + captcha(h));
		assertEquals(200, JSONFactoryUtil.createJSONObject(r.body).getInt("status"));
		Reinstatement row = draft(DMTM);
		assertNotNull(row);
		h.run("resource /captcha");
		// The action path needs its own fresh captcha and the stored row's pk, and it redirects to
		// the document step.
		r = h.run("action /submit_customer_dmtm_data agreeTermAndCondition=true pk=" + row.getReinstatementId()
				+ " captchaText=" + captcha(h));
		assertEquals("/render_document", step(r));
	}

	// no session form: step pages go to the error page and step actions back to the view, which shows why
	@Test
	public void stepsWithoutSessionForm() throws Exception {
		Host h = budi();
		// Without a session form, the first step renders error.jsp with a redirectUrl, while a
		// later step renders redirect.jsp.
		Result r = h.run("render /render_customer_data_ul");
		assertEquals("/error.jsp", r.jsp);
		assertNotNull(r.attributes.get("redirectUrl"));
		assertEquals("/redirect.jsp", h.run("render /render_personal_data").jsp);
		r = h.run("action /submit_customer_data ownerName=Budi");
		// The redirect has no mvcRenderCommandName, so step() gives null.
		assertNull(step(r));
		assertNotNull(r.redirect);
		// The view shows the error key no-active-reinstatement.
		assertTrue(h.run("render").errors.contains("no-active-reinstatement"));
	}

	// security check: no user, or a wrong authToken on an action, changes nothing
	@Test
	public void failedSecurityCheck() throws Exception {
		// A Host with no user command is signed out.
		Host h = new Host();
		assertEquals("/error.jsp", h.run("render /render_customer_data_ul").jsp);
		h = budi();
		// A bad authToken gives no redirect and creates no session form.
		assertNull(h.run("action /submit_policy policyNo=" + UL + " authToken=bad").redirect);
		assertNull(form(h));
		h.run("action /submit_policy policyNo=" + UL);
		assertNull(h.run(STEP1 + " authToken=bad").redirect);
		// The form exists, but ownerName stays null, so the bad-token post never reached it.
		assertNull(form(h).getOwnerName());
	}

	// a saved draft comes back into the form when a new session submits the same policy
	@Test
	public void submitPolicyResumesDraft() throws Exception {
		Host h = budi();
		h.run("action /submit_policy policyNo=" + UL2);
		h.run(STEP1 + " isDraft=true");
		long id = draft(UL2).getReinstatementId();
		h = budi();
		// Resuming lands on the UL first step, with the draft's id and names in the form.
		assertEquals("/render_customer_data_ul", step(h.run("action /submit_policy policyNo=" + UL2)));
		assertEquals(id, form(h).getReinstatementId());
		assertEquals("Ani", form(h).getInsuredName());
		assertEquals(true, h.run("follow").attributes.get("drafted"));
	}

	// number, currency and date helpers of the pages and the summary PDF
	@Test
	public void numberCurrencyAndDateHelpers() throws Exception {
		// salaries come back as the UL page writes them
		assertEquals(1234567.5, ReinstatementUtil.toDouble(String.format(CommonConstants.ID_LOCALE, "%,.2f", 1234567.5)), 0);
		// Empty text gives 0.
		assertEquals(0, ReinstatementUtil.toDouble(""), 0);
		// USD gives the prefix "$." and a comma decimal, so 0.5 becomes "0,50".
		assertEquals("$. 0,50", ReinstatementUtil.toKursString("USD", 0.5, true));
		// The month argument is zero-based; toReportFormatDate packs year, month, day, hour,
		// minute and second as digits with no separators.
		Date date = new GregorianCalendar(2024, 0, 2, 15, 4, 5).getTime();
		assertEquals("20240102150405", ReinstatementUtil.toReportFormatDate(date));
		// A null date gives null rather than an exception.
		assertNull(ReinstatementUtil.formatDate(null, "yyyy"));
		CustomerDataDTO dto = new CustomerDataDTO();
		// With no currency set there is no suffix.
		assertNull(dto.getCurrencySuffix());
		dto.setCurrency("RP");
		// The currency code RP maps to the suffix Rupiah.
		assertEquals("Rupiah", dto.getCurrencySuffix());
	}

	/**
	 * Each call is a new session, so its form starts empty.
	 */
	private static Host budi() throws Exception {
		Host h = new Host();
		h.run("user budi");
		return h;
	}

	private static CustomerDataDTO form(Host h) {
		// The form sits in APPLICATION_SCOPE under reinstatementForm; a lookup in portlet scope
		// would not find it.
		return (CustomerDataDTO) h.session().getAttribute("reinstatementForm", PortletSession.APPLICATION_SCOPE);
	}

	private static Reinstatement draft(String policyNo) {
		// Three-argument findBy with the user, the policy number and 2; it gives null when no row
		// matches.
		return ReinstatementLocalServiceUtil.findBy(BUDI, policyNo, 2);
	}

	// /submit_document as document.jsp posts it, agreed and with the captcha's text: its status
	private static int submitDocument(Host h) throws Exception {
		h.run("resource /captcha");
		// pk is the session form's row id at the time of the call, which is 0 if the form was
		// never saved.
		Result r = h.run("resource /submit_document agreeTermAndCondition=true pk=" + form(h).getReinstatementId() + " captchaText=" + captcha(h));
		return JSONFactoryUtil.createJSONObject(r.body).getInt("status");
	}

	// the captcha's text, as the stand-in keeps it in the portlet session
	private static String captcha(Host h) {
		return (String) h.session().getAttribute("CAPTCHA_TEXT");
	}

	// the mvcRenderCommandName of an action's redirect, or null
	private static String step(Result r) throws Exception {
		// Finds the first mvcRenderCommandName in the redirect and URL-decodes it, so
		// %2Frender_personal_data becomes /render_personal_data. A null redirect becomes the text
		// "null" and gives null.
		Matcher m = Pattern.compile("mvcRenderCommandName=([^&]*)").matcher(String.valueOf(r.redirect));
		return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
	}

}
