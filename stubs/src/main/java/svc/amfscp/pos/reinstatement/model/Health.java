package svc.amfscp.pos.reinstatement.model;

/**
 * Stand-in for the reinstatement service module's Health model: the answers to one health question
 * of a request.
 */
public class Health extends BaseRow {

	private long reinstatementId;
	private String question;
	private String insuredAnswer;
	private String policyHolderAnswer;

	public Health(long healthId) {
		super(healthId);
	}

	public long getHealthId() {
		return getPrimaryKey();
	}

	public long getReinstatementId() {
		return reinstatementId;
	}

	public void setReinstatementId(long reinstatementId) {
		this.reinstatementId = reinstatementId;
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
