/*
 * Holds one insured person's identity and contact data. The name is kept either as a single full
 * name or as first, middle and last parts with birth and gender details. getFullName joins the
 * name parts into one string and skips parts that are empty or hold placeholder text; it never
 * reads the single full-name field.
 */
package web.amfscp.pos.reinstatement.dto;

import com.liferay.portal.kernel.util.Validator;

import java.io.Serializable;

public class InsuredDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String insuredID;
	private String fullNM;
	private String firstNM;
	private String middleNM;
	private String lastNM;
	private String birthPlace;
	private String birthDT;
	private String genderCD;
	private String emailAddress;
	private String mobilePhoneNO;
	
	public InsuredDto() {}
	
	/**
	 * Fills fullNM but leaves the name parts null. getFullName on an object built only this way
	 * fails, because it starts from the null firstNM.
	 */
	public InsuredDto(String insuredID, String fullNM, String emailAddress, String mobilePhoneNO) {
		this.insuredID = insuredID;
		this.fullNM = fullNM;
		this.emailAddress = emailAddress;
		this.mobilePhoneNO = mobilePhoneNO;
	}
	
	/**
	 * Fills the name parts and birth data but not fullNM, which stays null unless setFullNM is
	 * called.
	 */
	public InsuredDto(String insuredID, String firstNM, String middleNM, String lastNM, 
		String birthPlace, String birthDT, String genderCD, String emailAddress, String mobilePhoneNO) {
		
		this.insuredID = insuredID;
		this.firstNM = firstNM;
		this.middleNM = middleNM;
		this.lastNM = lastNM;
		this.birthPlace = birthPlace;
		this.birthDT = birthDT;
		this.genderCD = genderCD;
		this.emailAddress = emailAddress;
		this.mobilePhoneNO = mobilePhoneNO;
	}

	public String getFullNM() {
		return fullNM;
	}

	public void setFullNM(String fullNM) {
		this.fullNM = fullNM;
	}

	public String getInsuredID() {
		return insuredID;
	}

	public void setInsuredID(String insuredID) {
		this.insuredID = insuredID;
	}

	public String getFirstNM() {
		return firstNM;
	}

	public void setFirstNM(String firstNM) {
		this.firstNM = firstNM;
	}

	public String getMiddleNM() {
		return middleNM;
	}

	public void setMiddleNM(String middleNM) {
		this.middleNM = middleNM;
	}

	public String getLastNM() {
		return lastNM;
	}

	public void setLastNM(String lastNM) {
		this.lastNM = lastNM;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getBirthDT() {
		return birthDT;
	}

	public void setBirthDT(String birthDT) {
		this.birthDT = birthDT;
	}

	public String getGenderCD() {
		return genderCD;
	}

	public void setGenderCD(String genderCD) {
		this.genderCD = genderCD;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getMobilePhoneNO() {
		return mobilePhoneNO;
	}

	public void setMobilePhoneNO(String mobilePhoneNO) {
		this.mobilePhoneNO = mobilePhoneNO;
	}
	
	public String getFullName() {
		// firstNM must be non-null, since the StringBuilder constructor reads its length. It is
		// used as is, with no placeholder check.
		StringBuilder fullName = new StringBuilder(getFirstNM());

		// The middle and last names are each appended after a single space, but only if they pass
		// Validator.isNotNull and are neither the literal text null nor a lone dash. For example,
		// first A, middle -, last C gives A C.
		if (Validator.isNotNull(getMiddleNM()) && !getMiddleNM().equals("null")
				&& !getMiddleNM().equals("-")) {
			fullName.append(" " + getMiddleNM());
		}

		if (Validator.isNotNull(getLastNM()) && !getLastNM().equals("null")
				&& !getLastNM().equals("-")) {
			fullName.append(" " + getLastNM());
		}

		return fullName.toString();
	}

}
