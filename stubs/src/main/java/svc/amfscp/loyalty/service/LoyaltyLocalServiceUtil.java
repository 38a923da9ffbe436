package svc.amfscp.loyalty.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;

/** Stand-in for the loyalty service module: customers and their policies from /data/customers.json. */
public class LoyaltyLocalServiceUtil {

	public static List<PolicyDto> getPolicyByUsername(String screenName) {
		return getPolicies(findCustomer("screenName", screenName));
	}

	public static List<PolicyDto> getPolicyByUserId(long userId) {
		return getPolicies(findCustomer("userId", String.valueOf(userId)));
	}

	/** Null when no customer has this screen name. */
	public static LoyaltyAccountDto getLoyaltyAccountByUsername(String screenName) {
		JSONObject customer = findCustomer("screenName", screenName);
		return customer == null ? null : new LoyaltyAccountDto(customer);
	}

	// empty, never null, for an unknown customer
	private static List<PolicyDto> getPolicies(JSONObject customer) {
		List<PolicyDto> list = new ArrayList<>();
		if (customer != null) {
			for (Object policyNo : customer.getJSONArray("policies")) {
				PolicyDto dto = new PolicyDto();
				dto.setPolicyNumber((String) policyNo);
				list.add(dto);
			}
		}
		return list;
	}

	private static JSONObject findCustomer(String key, String value) {
		try (InputStream in = LoyaltyLocalServiceUtil.class.getResourceAsStream("/data/customers.json")) {
			for (Object o : new JSONArray(new JSONTokener(in))) {
				JSONObject customer = (JSONObject) o;
				if (customer.optString(key).equals(value)) {
					return customer;
				}
			}
			return null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
