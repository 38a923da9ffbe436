package amfscp.report.generator.dto;

import java.util.List;

/**
 * Stand-in for the report-generator module's CustomContent: a titled table. The data cells are
 * read row by row, flattened, and fill the columns given by the headers.
 */
public class CustomContent {

	private String title;
	private List<CustomContentHeader> headers;
	private List<List<String>> data;

	public CustomContent(String title, List<CustomContentHeader> headers, List<List<String>> data) {
		this.title = title;
		this.headers = headers;
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public List<CustomContentHeader> getHeaders() {
		return headers;
	}

	public List<List<String>> getData() {
		return data;
	}
}
