package api.amfs.content.util;

import com.liferay.portal.kernel.theme.ThemeDisplay;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Stand-in for the content API module: reads field values out of a web content article's XML. */
public class ContentUtil {

	/**
	 * The dynamic-content text of the index-th (from 1) dynamic-element named field, in the
	 * display language, else the article's default language, else the first one; "" when absent.
	 */
	public static String getWebContentVal(String content, int index, String field, ThemeDisplay themeDisplay)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(content))).getDocumentElement();
		NodeList elements = root.getElementsByTagName("dynamic-element");
		int count = 0;
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (field.equals(element.getAttribute("name")) && ++count == index) {
				return getText(element, themeDisplay.getLanguageId(), root.getAttribute("default-locale"));
			}
		}
		return "";
	}

	private static String getText(Element element, String languageId, String defaultLanguageId) {
		List<Element> contents = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if ("dynamic-content".equals(node.getNodeName())) {
				contents.add((Element) node);
			}
		}
		for (String id : new String[] {languageId, defaultLanguageId}) {
			for (Element dc : contents) {
				if (dc.getAttribute("language-id").equals(id)) {
					return dc.getTextContent();
				}
			}
		}
		return contents.isEmpty() ? "" : contents.get(0).getTextContent();
	}

}
