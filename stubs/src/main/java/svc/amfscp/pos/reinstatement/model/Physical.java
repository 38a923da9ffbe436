package svc.amfscp.pos.reinstatement.model;

/**
 * Stand-in for the reinstatement service module's Physical model: the height and weight answers of
 * a request.
 */
public class Physical extends BaseRow {

	private long reinstatementId;
	private String question;
	private int insuredHeight;
	private int policyHolderHeight;
	private int insuredWeight;
	private int policyHolderWeight;
	private String reasonChanges;

	public Physical(long physicalId) {
		super(physicalId);
	}

	public long getPhysicalId() {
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

	public int getInsuredHeight() {
		return insuredHeight;
	}

	public void setInsuredHeight(int insuredHeight) {
		this.insuredHeight = insuredHeight;
	}

	public int getPolicyHolderHeight() {
		return policyHolderHeight;
	}

	public void setPolicyHolderHeight(int policyHolderHeight) {
		this.policyHolderHeight = policyHolderHeight;
	}

	public int getInsuredWeight() {
		return insuredWeight;
	}

	public void setInsuredWeight(int insuredWeight) {
		this.insuredWeight = insuredWeight;
	}

	public int getPolicyHolderWeight() {
		return policyHolderWeight;
	}

	public void setPolicyHolderWeight(int policyHolderWeight) {
		this.policyHolderWeight = policyHolderWeight;
	}

	public String getReasonChanges() {
		return reasonChanges;
	}

	public void setReasonChanges(String reasonChanges) {
		this.reasonChanges = reasonChanges;
	}
}
