package svc.amfscp.pos.reinstatement.model;

import java.util.Date;

/**
 * Stand-in for the reinstatement service module's MKGCustomer model: the answer to one health
 * question of an MKG request.
 */
public class MKGCustomer extends BaseRow {

	private long reinstatementId;
	private Date createDate;
	private String paramCode;
	private String reason;
	private boolean questionAnswer;

	public MKGCustomer(long mkgCustomerId) {
		super(mkgCustomerId);
	}

	public long getMkgCustomerId() {
		return getPrimaryKey();
	}

	public long getReinstatementId() {
		return reinstatementId;
	}

	public void setReinstatementId(long reinstatementId) {
		this.reinstatementId = reinstatementId;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean getQuestionAnswer() {
		return questionAnswer;
	}

	public void setQuestionAnswer(boolean questionAnswer) {
		this.questionAnswer = questionAnswer;
	}
}
