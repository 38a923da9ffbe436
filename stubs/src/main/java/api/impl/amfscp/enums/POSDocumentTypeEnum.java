/*
 * Defines only INVESTMENT_FUNDS_CHANGE.
 */
package api.impl.amfscp.enums;

/** Stand-in for the POS API module's document types (codes of the POS_DOCUMENT_TYPE parameters). */
public enum POSDocumentTypeEnum {
	INVESTMENT_FUNDS_CHANGE("DOC_IFC");

	private String documentCode;

	POSDocumentTypeEnum(String documentCode) {
		this.documentCode = documentCode;
	}

	public String getDocumentCode() {
		return documentCode;
	}
}
