/*
 * Holds one insured's answer to one MJK/MSK health question. The constructors build different
 * shapes: a name-only row, a question template of code and label for rendering, and stored answers
 * with or without the insured's id. Only fullName can change after construction.
 */
package web.amfscp.pos.reinstatement.dto;

import java.io.Serializable;

/**
 * One MJK/MSK health question answered for one insured. paramCode is an MJKHealthEnum key and
 * paramName its message key.
 */
public class MJK_MSK_CustomerDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long mjkCustomerId;
	private long insuredId;
	private String paramCode;
	private String paramName;
	private String fullName;
	private boolean insuredAnswer;
	private String reason;
	
	/**
	 * Name only, with no question.
	 */
	public MJK_MSK_CustomerDTO(String fullName) {
		// Every other field keeps its default: ids 0, code and label null, insuredAnswer false.
		this.fullName = fullName;
	}
	
	public MJK_MSK_CustomerDTO(String paramCode, String paramName) {
		this.paramCode = paramCode;
		this.paramName = paramName;
	}
	
	public MJK_MSK_CustomerDTO(long mjkCustomerId, String paramCode, String fullName, boolean insuredAnswer, 
		String reason) {
		
		this.mjkCustomerId = mjkCustomerId;
		this.paramCode = paramCode;
		this.fullName = fullName;
		this.insuredAnswer = insuredAnswer;
		this.reason = reason;
	}
	
	/**
	 * Delegates to the five-argument form first, so those assignments apply to both constructors,
	 * and then adds insuredId.
	 */
	public MJK_MSK_CustomerDTO(long mjkCustomerId, long insuredId, String paramCode, String fullName, 
		boolean insuredAnswer, String reason) {
		
		this(mjkCustomerId, paramCode, fullName, insuredAnswer, reason);
		this.insuredId = insuredId;
	}
	
	public long getMjkCustomerId() {
		return mjkCustomerId;
	}
	
	public long getInsuredId() {
		return insuredId;
	}
	
	public String getParamCode() {
		return paramCode;
	}
	
	public String getParamName() {
		return paramName;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	/**
	 * Returns false both for a "no" answer and for a row that was built without an answer.
	 */
	public boolean getInsuredAnswer() {
		return insuredAnswer;
	}
	
	public String getReason() {
		return reason;
	}
	
}
