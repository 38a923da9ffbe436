package svc.amfscp.pos.reinstatement.model;

import java.util.Date;

/**
 * Stand-in for the reinstatement service module's MJKCustomer model: an insured person's answer to
 * one statement of an MJK/MSK request.
 */
public class MJKCustomer extends BaseRow {

	private long reinstatementId;
	private Date createDate;
	private String paramCode;
	private long insuredID;
	private String fullName;
	private boolean insuredAnswer;
	private String insuredReason;

	public MJKCustomer(long mjkCustomerId) {
		super(mjkCustomerId);
	}

	public long getMjkCustomerId() {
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

	public void setInsuredID(long insuredID) {
		this.insuredID = insuredID;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public boolean getInsuredAnswer() {
		return insuredAnswer;
	}

	public void setInsuredAnswer(boolean insuredAnswer) {
		this.insuredAnswer = insuredAnswer;
	}

	public String getInsuredReason() {
		return insuredReason;
	}

	public void setInsuredReason(String insuredReason) {
		this.insuredReason = insuredReason;
	}
}
