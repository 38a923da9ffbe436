/*
 * Holds one personal or health statement row, built up in layers: template, answers, answers with
 * the stored id, and all of those with the label. Each larger constructor calls the next smaller
 * one and adds one field, so every field is assigned in one place only.
 */
package web.amfscp.pos.reinstatement.dto;

import java.io.Serializable;

/**
 * One personal, illness or women's health statement with yes/no answers for the insured and the
 * policy holder. paramName is the statement text shown on the page.
 */
public class PersonalHealthDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long personalHealthId;
	private String paramCode;
	private String paramName;
	private boolean insuredAnswer;
	private boolean policyHolderAnswer;
	private String reason;
	
	public PersonalHealthDTO(String paramCode, String paramName) {
		this.paramCode = paramCode;
		this.paramName = paramName;
	}
	
	/**
	 * Answers without a row id: personalHealthId stays 0 and paramName stays null.
	 */
	public PersonalHealthDTO(String paramCode, boolean insuredAnswer, boolean policyHolderAnswer, String reason) {
		this.paramCode = paramCode;
		this.insuredAnswer = insuredAnswer;
		this.policyHolderAnswer = policyHolderAnswer;
		this.reason = reason;
	}
	
	public PersonalHealthDTO(long personalHealthId, String paramCode, boolean insuredAnswer, boolean policyHolderAnswer,
		String reason) {
		
		this(paramCode, insuredAnswer, policyHolderAnswer, reason);
		this.personalHealthId = personalHealthId;
	}
	
	/**
	 * Full row: the chain sets the code, answers and reason first, then the id, and finally the
	 * label.
	 */
	public PersonalHealthDTO(long personalHealthId, String paramCode, boolean insuredAnswer, boolean policyHolderAnswer,
		String reason, String paramName) {
		
		this(personalHealthId, paramCode, insuredAnswer, policyHolderAnswer, reason);
		this.paramName = paramName;
	}
	
	public long getPersonalHealthId() {
		return personalHealthId;
	}
	
	public String getParamCode() {
		return paramCode;
	}
	
	public String getParamName() {
		return paramName;
	}
	
	public boolean getInsuredAnswer() {
		return insuredAnswer;
	}
	
	public boolean getPolicyHolderAnswer() {
		return policyHolderAnswer;
	}
	
	public String getReason() {
		return reason;
	}
	
}
