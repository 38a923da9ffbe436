package svc.amfscp.pos.reinstatement.model;

/**
 * Stand-in for the reinstatement service module's PersonalHealth model: the answers to one
 * personal or health statement of a request.
 */
public class PersonalHealth extends BaseRow {

	private long reinstatementId;
	private String group;
	private String paramCode;
	private boolean insuredAnswer;
	private boolean policyHolderAnswer;
	private String reason;

	public PersonalHealth(long personalHealthId) {
		super(personalHealthId);
	}

	public long getPersonalHealthId() {
		return getPrimaryKey();
	}

	public long getReinstatementId() {
		return reinstatementId;
	}

	public void setReinstatementId(long reinstatementId) {
		this.reinstatementId = reinstatementId;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public boolean getInsuredAnswer() {
		return insuredAnswer;
	}

	public void setInsuredAnswer(boolean insuredAnswer) {
		this.insuredAnswer = insuredAnswer;
	}

	public boolean getPolicyHolderAnswer() {
		return policyHolderAnswer;
	}

	public void setPolicyHolderAnswer(boolean policyHolderAnswer) {
		this.policyHolderAnswer = policyHolderAnswer;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
