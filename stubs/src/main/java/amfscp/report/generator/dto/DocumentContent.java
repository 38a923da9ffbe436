package amfscp.report.generator.dto;

/** Stand-in for the report-generator module's DocumentContent: a document name and whether it was supplied. */
public class DocumentContent {

	private String name;
	private String value;

	public DocumentContent(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
