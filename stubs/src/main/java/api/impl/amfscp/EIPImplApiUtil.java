/*
 * Reads /data/policies.json from the class path on every call and rebuilds the nested Body shape
 * from each policy's flat fields; a policy number not among its keys gives null.
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the core-policy server's client: answers from /data/policies.json, which holds the
 * facts per policy; the nested response shape is built here.
 */
public class EIPImplApiUtil {

	/** The policy details response, or null for a policy the core system does not hold. */
	public static com.liferay.portal.kernel.json.JSONObject getPolicyDetails(String policyNo) throws JSONException {
		JSONObject p = findPolicy(policyNo);
		if (p == null) {
			return null;
		}
		JSONArray risks = new JSONArray();
		for (Object o : p.getJSONArray("insureds")) {
			JSONObject ins = (JSONObject) o;
			JSONObject person = new JSONObject(ins, "firstNM", "middleNM", "lastNM", "birthPlace", "birthDT", "genderCD")
				.put("hasAddressesIn", new JSONArray().put(new JSONObject(ins, "emailAddress", "mobilePhoneNO")));
			risks.put(new JSONObject().put("insuredID", ins.getString("insuredID"))
				.put("hasPersonalDetailsIn", new JSONArray().put(person)));
		}
		JSONObject product = new JSONObject().put("planCd", p.getString("plan")).put("insuranceProductRk", p.getString("product"));
		JSONObject account = new JSONObject().put("policyNO", policyNo).put("policyStatusCD", p.getString("status"))
			.put("currencyCD", p.getString("currency"))
			.put("isAssociatedWithLifeInsuranceProduct", new JSONArray().put(product))
			.put("hasDetailsOfRisksIn", risks);
		JSONObject customer = new JSONObject().put("canBeIndividual", new JSONObject().put("firstNM", p.getString("owner")))
			.put("hasPolicyAccount", new JSONArray().put(account));
		JSONObject body = new JSONObject().put("status", "1").put("appID", p.getString("appId"))
			.put("IcAx_AXAAsiaCustomer_Type", customer);
		return JSONFactoryUtil.createJSONObject(new JSONObject().put("Body", body).toString());
	}

	/** The application that administers the policy (e.g. "RLS"), or null for an unknown policy. */
	public static String getAppId(String policyNo) {
		JSONObject p = findPolicy(policyNo);
		return p == null ? null : p.getString("appId");
	}

	static JSONObject findPolicy(String policyNo) {
		try (InputStream in = EIPImplApiUtil.class.getResourceAsStream("/data/policies.json")) {
			return new JSONObject(new JSONTokener(in)).optJSONObject(policyNo);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
