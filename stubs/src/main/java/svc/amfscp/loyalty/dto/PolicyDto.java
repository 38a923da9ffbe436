package svc.amfscp.loyalty.dto;

/** Stand-in for the loyalty service's policy DTO: one policy number of a customer. */
public class PolicyDto {

	private String policyNumber;

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

}
