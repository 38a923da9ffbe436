/*
 * Offers no getters, only the constructor storing five values.
 */
package api.impl.amfscp.dto.pos;

import java.io.Serializable;

/** Stand-in for the POS API module's file DTO: one document sent with a POS submission. */
public class POSFileDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String documentCode;
	private final String documentTitle;
	private final String fileName;
	private final String extension;
	private final String base64;

	public POSFileDto(String documentCode, String documentTitle, String fileName, String extension, String base64) {
		this.documentCode = documentCode;
		this.documentTitle = documentTitle;
		this.fileName = fileName;
		this.extension = extension;
		this.base64 = base64;
	}

}
