package amfscp.report.generator.api;

import amfscp.report.generator.dto.CustomContent;
import amfscp.report.generator.dto.CustomContentHeader;
import amfscp.report.generator.dto.DocumentContent;
import amfscp.report.generator.dto.PdfContent;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.ListItem;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the report-generator module's PDF builder: writes the form summary to a temporary
 * PDF file with OpenPDF and appends the pages of any PDFs given as streams.
 */
public class ReportPdfUtils {

	private static final Font NORMAL = FontFactory.getFont(FontFactory.HELVETICA, 10);
	private static final Font BOLD = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);
	private static final Font HEAD = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14);

	public static File createPdfFile(List<PdfContent> contents, List<InputStream> streams,
			String statements, String title, String policyNo, String ticketNo) throws Exception {
		File file = File.createTempFile("report_", ".pdf");
		Document doc = new Document();
		try (FileOutputStream out = new FileOutputStream(file)) {
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			doc.open();
			Paragraph head = new Paragraph(text(title), HEAD);
			head.setAlignment(Element.ALIGN_CENTER);
			doc.add(head);
			doc.add(new Paragraph("No. Polis : " + text(policyNo), NORMAL));
			doc.add(new Paragraph("No. Tiket : " + text(ticketNo), NORMAL));

			List<PdfContent> sorted = new ArrayList<>(contents);
			sorted.sort(Comparator.comparingInt(PdfContent::getNumber));
			for (PdfContent c : sorted) {
				if (c.getCustom() != null) {
					addTable(doc, c.getCustom());
				} else if (c.getDocuments() != null) {
					com.lowagie.text.List list = new com.lowagie.text.List(false, 12);
					for (DocumentContent d : c.getDocuments()) {
						list.add(new ListItem(text(d.getName()) + " : " + text(d.getValue()), NORMAL));
					}
					doc.add(list);
				} else if (c.getType() == PdfContent.TYPE_TITLE) {
					heading(doc, c.getLabel());
				} else {
					doc.add(new Paragraph(text(c.getLabel()) + " : " + text(c.getValue()), NORMAL));
				}
			}

			if (statements != null && !statements.trim().isEmpty()) {
				heading(doc, "Pernyataan");
				// web content is HTML: block ends become line breaks, other tags are dropped
				String plain = statements.replaceAll("(?i)<br\\s*/?>|</(p|div|li|h\\d)>", "\n")
						.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&amp;", "&");
				doc.add(new Paragraph(plain.trim(), NORMAL));
			}

			for (InputStream in : streams) {
				PdfReader reader = new PdfReader(in);
				for (int i = 1; i <= reader.getNumberOfPages(); i++) {
					doc.setPageSize(reader.getPageSizeWithRotation(i));
					doc.newPage();
					writer.getDirectContent().addTemplate(writer.getImportedPage(reader, i), 0, 0);
				}
			}
			doc.close();
		}
		return file;
	}

	private static void heading(Document doc, String label) throws Exception {
		Paragraph p = new Paragraph(text(label), BOLD);
		p.setSpacingBefore(8);
		doc.add(p);
	}

	// headers give the columns (by number) and relative widths; data cells fill them in reading order
	private static void addTable(Document doc, CustomContent custom) throws Exception {
		heading(doc, custom.getTitle());
		List<CustomContentHeader> headers = new ArrayList<>(custom.getHeaders());
		headers.sort(Comparator.comparingInt(CustomContentHeader::getNumber));
		float[] widths = new float[headers.size()];
		PdfPTable table = new PdfPTable(widths.length);
		table.setWidthPercentage(100);
		for (int i = 0; i < widths.length; i++) {
			widths[i] = headers.get(i).getWidth();
			table.addCell(new Phrase(text(headers.get(i).getLabel()), BOLD));
		}
		table.setWidths(widths);
		for (List<String> row : custom.getData()) {
			for (String cell : row) {
				table.addCell(new Phrase(text(cell), NORMAL));
			}
		}
		table.completeRow();
		doc.add(table);
	}

	private static String text(String s) {
		return s == null ? "-" : s;
	}
}
