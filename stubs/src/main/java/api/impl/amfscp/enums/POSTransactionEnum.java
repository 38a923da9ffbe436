/*
 * Defines only REINSTATEMENT.
 */
package api.impl.amfscp.enums;

/** Stand-in for the POS API module's transaction types; the work type also prefixes ticket numbers. */
public enum POSTransactionEnum {
	REINSTATEMENT("RNS");

	private String workType;

	POSTransactionEnum(String workType) {
		this.workType = workType;
	}

	public String getWorkType() {
		return workType;
	}
}
