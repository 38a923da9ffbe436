/*
 * Holds one physical statement row with the height and weight of both the insured and the policy
 * holder. All values are set once by the constructor and only read afterwards.
 */
package web.amfscp.pos.reinstatement.dto;

import java.io.Serializable;

/**
 * One physical statement row: height and weight of the insured and of the policy holder, with the
 * reason for any change.
 */
public class PhysicalDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long physicalId;
	private String question;
	/**
	 * Plain ints with no unit attached, so fractions cannot be held and callers must agree on the
	 * unit.
	 */
	private int insuredHeight;
	private int policyHolderHeight;
	private int insuredWeight;
	private int policyHolderWeight;
	private String reason;
	
	/**
	 * The int arguments alternate heights then weights, insured before policy holder. Swapping two
	 * of them still compiles, so the order has to be kept by hand.
	 */
	public PhysicalDTO(long physicalId, String question, int insuredHeight, int policyHolderHeight, 
		int insuredWeight, int policyHolderWeight, String reason) {
		
		this.physicalId = physicalId;
		this.question = question;
		this.insuredHeight = insuredHeight;
		this.policyHolderHeight = policyHolderHeight;
		this.insuredWeight = insuredWeight;
		this.policyHolderWeight = policyHolderWeight;
		this.reason = reason;
	}
	
	public long getPhysicalId() {
		return physicalId;
	}
	
	public String getQuestion() {
		return question;
	}
	
	public int getInsuredHeight() {
		return insuredHeight;
	}
	
	public int getPolicyHolderHeight() {
		return policyHolderHeight;
	}
	
	public int getInsuredWeight() {
		return insuredWeight;
	}
	
	public int getPolicyHolderWeight() {
		return policyHolderWeight;
	}
	
	public String getReason() {
		return reason;
	}
	
}
