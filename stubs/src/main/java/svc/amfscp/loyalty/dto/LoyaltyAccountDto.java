package svc.amfscp.loyalty.dto;

import org.json.JSONObject;

/** Stand-in for the loyalty service's account DTO: reads one customer row of /data/customers.json. */
public class LoyaltyAccountDto {

	private final JSONObject row;

	public LoyaltyAccountDto(JSONObject row) {
		this.row = row;
	}

	public long getUserId() {
		return row.getLong("userId");
	}

	public String getFirstName() {
		return row.optString("firstName");
	}

	public String getMiddleName() {
		return row.optString("middleName");
	}

	public String getLastName() {
		return row.optString("lastName");
	}

	public String getEmail() {
		return row.optString("email");
	}

	public String getPhoneNumber() {
		return row.optString("phoneNumber");
	}

	public String getWhatsappNumber() {
		return row.optString("whatsappNumber");
	}

	public String getAddress() {
		return row.optString("address");
	}

	public String getVillage() {
		return row.optString("village");
	}

	public String getSubdistrict() {
		return row.optString("subdistrict");
	}

	public String getCity() {
		return row.optString("city");
	}

	public String getProvince() {
		return row.optString("province");
	}

	public String getPostalcode() {
		return row.optString("postalcode");
	}

}
