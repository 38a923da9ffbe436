/*
 * Codes sit in a static map keyed login|workType|policy: a new request replaces the pending code,
 * a wrong code leaves it, a matching trimmed code removes it so it passes once, and nothing
 * expires.
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.Validator;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the OTP server's client: issues a random 6-digit code per login, work type and
 * policy, "sends" it by writing it to the log (in place of the SMS/e-mail gateway) and accepts it
 * once.
 */
public class POSOTPApiUtil {

	private static final Log LOG = LogFactoryUtil.getLog(POSOTPApiUtil.class);
	private static final SecureRandom RANDOM = new SecureRandom();
	// the last code issued per login|workType|policy, until it is used
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();

	public static com.liferay.portal.kernel.json.JSONObject requestOTP(String channel, String loginId, String workType, String policyNo) throws JSONException {
		JSONObject answer = new JSONObject();
		if (Validator.isNull(channel) || Validator.isNull(loginId) || Validator.isNull(policyNo)) {
			answer.put("code", "400").put("messages", "Channel, login and policy number are required");
		} else {
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CODES.put(loginId + "|" + workType + "|" + policyNo, code);
			LOG.info("OTP gateway [" + channel + "] to " + loginId + ": your " + workType + " code for policy " + policyNo + " is " + code);
			answer.put("code", "200").put("messages", "OTP sent via " + channel);
		}
		return JSONFactoryUtil.createJSONObject(answer.toString());
	}

	public static com.liferay.portal.kernel.json.JSONObject verifyOTP(String loginId, String workType, String policyNo, String otpCode) throws JSONException {
		String key = loginId + "|" + workType + "|" + policyNo;
		boolean valid = otpCode != null && CODES.remove(key, otpCode.trim());
		String messages = valid ? "OTP verified" : CODES.containsKey(key) ? "Wrong OTP code" : "No OTP code is pending, request a new one";
		JSONObject data = new JSONObject().put("isValid", String.valueOf(valid)).put("messages", messages);
		return JSONFactoryUtil.createJSONObject(new JSONObject().put("code", valid ? "200" : "400").put("data", data).toString());
	}

}
