package stubs.liferay.services;

import com.liferay.journal.exception.NoSuchArticleException;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubs.liferay.services.Proxies.Call;

/**
 * Stand-in for the web content service (JournalArticleLocalService): the site's articles, one
 * per file /data/articles/<url title>.xml holding the article's content XML.
 */
class WebContent {

	static JournalArticleLocalService service() {
		Map<String, Object> answers = new HashMap<>();
		answers.put("getArticleByUrlTitle", (Call) a -> {
			JournalArticle article = article((Long) a[0], (String) a[1]);
			if (article == null) {
				throw new NoSuchArticleException("No JournalArticle exists with the key {groupId=" + a[0] + ", urlTitle=" + a[1] + "}");
			}
			return article;
		});
		answers.put("fetchArticleByUrlTitle", (Call) a -> article((Long) a[0], (String) a[1]));
		return Proxies.of(JournalArticleLocalService.class, answers);
	}

	private static JournalArticle article(long groupId, String urlTitle) throws IOException {
		InputStream in = groupId == Services.GROUP_ID && urlTitle.matches("[\\w-]+")
				? WebContent.class.getResourceAsStream("/data/articles/" + urlTitle + ".xml") : null;
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try (InputStream is = in) {
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) != -1;) {
				content.write(buffer, 0, n);
			}
		}
		Map<String, Object> answers = new HashMap<>();
		answers.put("getGroupId", groupId);
		answers.put("getUrlTitle", urlTitle);
		answers.put("getContent", new String(content.toByteArray(), StandardCharsets.UTF_8));
		answers.put("toString", "JournalArticle " + urlTitle);
		// The article answers only getGroupId, getUrlTitle and getContent; getTitle, getArticleId
		// and the rest throw, where a real JournalArticle has them all.
		return Proxies.of(JournalArticle.class, answers);
	}

}
