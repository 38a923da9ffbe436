/*
 * Answers 404 for a policy missing from policies.json, 409 when its bracketed sub-status is not in
 * STATUS_POLICY, else 200 with ticket RNS, yyyyMMdd and a five-digit counter; submissions stay in
 * a static list.
 */
package api.impl.amfscp;

import api.impl.amfscp.constants.ClaimSubmissionConstants;
import api.impl.amfscp.enums.POSTransactionEnum;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Stand-in for the POS submission server's client: accepts a reinstatement of a known policy whose
 * sub-status may be reinstated, and records it under a new ticket number.
 */
public class POSReinstatementApiUtil {

	private static final Log LOG = LogFactoryUtil.getLog(POSReinstatementApiUtil.class);
	private static final AtomicLong SEQUENCE = new AtomicLong();
	private static final List<JSONObject> SUBMISSIONS = new CopyOnWriteArrayList<>();

	public static com.liferay.portal.kernel.json.JSONObject reinstateDMTM(String policyNo, String paymentMethod, String paymentMode, String paymentStatus) throws JSONException {
		JSONObject answer = new JSONObject();
		JSONObject policy = EIPImplApiUtil.findPolicy(policyNo);
		String status = policy == null ? "" : policy.getString("status");
		// "LAPSE [Lapse Without Value]" -> "Lapse_Without_Value"
		String subStatus = status.replaceAll(".*\\[(.*)\\].*", "$1").replace(' ', '_');
		if (policy == null) {
			answer.put("code", "404").put("data", "Policy " + policyNo + " is not found");
		} else if (!ClaimSubmissionConstants.STATUS_POLICY.contains(subStatus)) {
			answer.put("code", "409").put("data", "Policy " + policyNo + " with status " + status + " cannot be reinstated");
		} else {
			String ticketNo = String.format("%s%tY%<tm%<td%05d", POSTransactionEnum.REINSTATEMENT.getWorkType(), new Date(), SEQUENCE.incrementAndGet());
			SUBMISSIONS.add(new JSONObject().put("ticketNo", ticketNo).put("policyNo", policyNo).put("paymentMethod", paymentMethod)
				.put("paymentMode", paymentMode).put("paymentStatus", paymentStatus).put("submittedAt", new Date().getTime()));
			LOG.info("Reinstatement " + ticketNo + " recorded for policy " + policyNo + " (" + SUBMISSIONS.size() + " so far)");
			answer.put("code", "200").put("data", "success").put("ticketNo", ticketNo);
		}
		return JSONFactoryUtil.createJSONObject(answer.toString());
	}

}
