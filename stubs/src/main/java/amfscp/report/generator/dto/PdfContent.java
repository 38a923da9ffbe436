package amfscp.report.generator.dto;

import java.util.List;

/**
 * Stand-in for the report-generator module's PdfContent: one numbered entry of a report PDF,
 * either a labelled row (title or label : value), a custom table or a document list.
 */
public class PdfContent {

	public static final int TYPE_TITLE = 1;
	public static final int TYPE_ALIGN_HORIZONTAL = 2;

	private int number;
	private String label;
	private String value;
	private int type;
	private CustomContent custom;
	private List<DocumentContent> documents;

	public PdfContent(int number, String label, String value, int type) {
		this.number = number;
		this.label = label;
		this.value = value;
		this.type = type;
	}

	public PdfContent(int number, CustomContent custom) {
		this.number = number;
		this.custom = custom;
	}

	public PdfContent(int number, List<DocumentContent> documents) {
		this.number = number;
		this.documents = documents;
	}

	public int getNumber() {
		return number;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public CustomContent getCustom() {
		return custom;
	}

	public List<DocumentContent> getDocuments() {
		return documents;
	}
}
