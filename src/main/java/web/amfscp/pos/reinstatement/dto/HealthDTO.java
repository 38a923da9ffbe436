/*
 * Holds one health questionnaire question, with the answer given for the insured and the answer
 * given for the policy holder, plus a paramCode and a numeric healthId. It is a plain serializable
 * bean, and its constructors differ only in which of these fields they fill. Any field a
 * constructor skips stays null, or 0 for healthId.
 */
package web.amfscp.pos.reinstatement.dto;

import java.io.Serializable;

public class HealthDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long healthId;
	private String paramCode;
	private String question;
	private String insuredAnswer;
	private String policyHolderAnswer;
	
	public HealthDTO() {
	}
	
	/**
	 * Takes the question first and the paramCode second. The four-String constructor below takes
	 * them the other way round, with paramCode first.
	 */
	public HealthDTO(String question, String paramCode) {
		this.question = question;
		this.paramCode = paramCode;
	}
	
	public HealthDTO(String question, String insuredAnswer, String policyHolderAnswer) {
		this.question = question;
		this.insuredAnswer = insuredAnswer;
		this.policyHolderAnswer = policyHolderAnswer;
	}
	
	public HealthDTO(long healthId, String question, String insuredAnswer, String policyHolderAnswer) {
		this.healthId = healthId;
		this.question = question;
		this.insuredAnswer = insuredAnswer;
		this.policyHolderAnswer = policyHolderAnswer;
	}
	
	/**
	 * paramCode comes first here. With four Strings Java selects this constructor; with three
	 * Strings it selects the one without paramCode.
	 */
	public HealthDTO(String paramCode, String question, String insuredAnswer, String policyHolderAnswer) {
		this.paramCode = paramCode;
		this.question = question;
		this.insuredAnswer = insuredAnswer;
		this.policyHolderAnswer = policyHolderAnswer;
	}
	
	/**
	 * Here healthId is followed by question and then paramCode, matching the two-String order
	 * rather than the four-String one.
	 */
	public HealthDTO(long healthId, String question, String paramCode, String insuredAnswer, String policyHolderAnswer) {
		this.healthId = healthId;
		this.question = question;
		this.paramCode = paramCode;
		this.insuredAnswer = insuredAnswer;
		this.policyHolderAnswer = policyHolderAnswer;
	}
	
	public long getHealthId() {
		return healthId;
	}

	public void setHealthId(long healthId) {
		this.healthId = healthId;
	}
	
	public String getParamCode() {
		return paramCode;
	}
	
	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getInsuredAnswer() {
		return insuredAnswer;
	}

	public void setInsuredAnswer(String insuredAnswer) {
		this.insuredAnswer = insuredAnswer;
	}

	public String getPolicyHolderAnswer() {
		return policyHolderAnswer;
	}

	public void setPolicyHolderAnswer(String policyHolderAnswer) {
		this.policyHolderAnswer = policyHolderAnswer;
	}
	
}
