package amfscp.report.generator.dto;

/** Stand-in for the report-generator module's CustomContentHeader: a table column (order, label, relative width). */
public class CustomContentHeader {

	private int number;
	private String label;
	private float width;

	public CustomContentHeader(int number, String label, float width) {
		this.number = number;
		this.label = label;
		this.width = width;
	}

	public int getNumber() {
		return number;
	}

	public String getLabel() {
		return label;
	}

	public float getWidth() {
		return width;
	}
}
