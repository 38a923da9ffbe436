/*
 * Holds one MKG/MKO/MKP health question. It is either a code and label for rendering or a stored
 * answer with its row id and reason, and no field changes after construction.
 */
package web.amfscp.pos.reinstatement.dto;

import java.io.Serializable;

/**
 * One MKG/MKO/MKP health question with its yes/no answer and, for a yes, the reason.
 */
public class MKG_CustomerDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long mkgCustomerId;
	private String paramCode;
	private String paramName;
	private String reason;
	private boolean answerQuestion;
	
	/**
	 * Template row: the id is 0, reason is null and answerQuestion is false.
	 */
	public MKG_CustomerDTO(String paramCode, String paramName) {
		this.paramCode = paramCode;
		this.paramName = paramName;
	}
	
	public MKG_CustomerDTO(long mkgCustomerId, String paramCode, String reason, boolean answerQuestion) {
		this.mkgCustomerId = mkgCustomerId;
		this.paramCode = paramCode;
		this.reason = reason;
		this.answerQuestion = answerQuestion;
	}
	
	/**
	 * The four-argument form plus the display label, which is set after delegation.
	 */
	public MKG_CustomerDTO(long mkgCustomerId, String paramCode, String paramName, String reason, 
		boolean answerQuestion) {
		
		this(mkgCustomerId, paramCode, reason, answerQuestion);
		this.paramName = paramName;
	}
	
	public long getMkgCustomerId() {
		return mkgCustomerId;
	}
	
	public String getParamCode() {
		return paramCode;
	}
	
	public String getParamName() {
		return paramName;
	}
	
	public String getReason() {
		return reason;
	}
	
	public boolean getAnswerQuestion() {
		return answerQuestion;
	}
	
}
