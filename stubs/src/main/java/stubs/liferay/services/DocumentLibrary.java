package stubs.liferay.services;

import com.liferay.document.library.kernel.exception.DuplicateFileEntryException;
import com.liferay.document.library.kernel.exception.DuplicateFolderNameException;
import com.liferay.document.library.kernel.exception.NoSuchFileEntryException;
import com.liferay.document.library.kernel.exception.NoSuchFolderException;
import com.liferay.document.library.kernel.service.DLAppLocalService;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import stubs.liferay.services.Proxies.Call;

/**
 * Stand-in for the document library (DLAppLocalService): each folder and file entry is a file
 * <id>.properties in a directory, an entry's content beside it in <id>.bin; a folder's parent 0 is
 * the root of its group's repository.
 */
class DocumentLibrary {

	/** The tax report templates, found by these titles in the folder "Tax Report Template". */
	static final String[] TEMPLATES = {
		"Pernyataan Persetujuan atas Pengungkapan Informasi Perpajakan Asing Perorangan.pdf",
		"Pernyataan Persetujuan atas Pengungkapan Informasi Perpajakan Asing Badan Usaha.pdf",
		"FormW9.pdf",
		"Form W-8BEN Certificate of Foreign Status of Beneficial Owner for United States Tax Withholding and Reporting (Individuals) v2014-02.pdf"};

	private final File dir;
	private long lastId = 40000;

	DocumentLibrary(File dir) {
		this.dir = dir;
		dir.mkdirs();
		for (String name : dir.list()) {
			if (name.endsWith(".properties")) {
				lastId = Math.max(lastId, Long.parseLong(name.substring(0, name.indexOf('.'))));
			}
		}
	}

	DLAppLocalService service() {
		Map<String, Object> answers = new HashMap<>();
		answers.put("getFolder", (Call) a -> model(a.length == 1 ? load((Long) a[0], "folder")
				: found(find("folder", (Long) a[0], (Long) a[1], (String) a[2]), "folder", a)));
		answers.put("addFolder", (Call) a -> model(addFolder((Long) a[0], (Long) a[1], (Long) a[2], (String) a[3])));
		answers.put("deleteFolder", (Call) a -> delete(load((Long) a[0], "folder")));
		answers.put("getFileEntry", (Call) a -> model(a.length == 1 ? load((Long) a[0], "entry")
				: found(find("entry", (Long) a[0], (Long) a[1], (String) a[2]), "entry", a)));
		// Only the ids, file name, MIME type, title, description and content are read in this
		// stub. The other arguments, such as the ServiceContext, are ignored.
		answers.put("addFileEntry", (Call) a -> model(addEntry((Long) a[0], (Long) a[1], (Long) a[2], (String) a[3],
				(String) a[4], (String) a[5], (String) a[6],
				a[8] instanceof File ? Files.readAllBytes(((File) a[8]).toPath()) : (byte[]) a[8])));
		answers.put("deleteFileEntry", (Call) a -> delete(load((Long) a[0], "entry")));
		return Proxies.of(DLAppLocalService.class, answers);
	}

	/** Puts the blank template PDFs into "Tax Report Template" under the group's root folder. */
	void addTemplates(long groupId) throws Exception {
		Properties folder = find("folder", groupId, 0, "Tax Report Template");
		if (folder == null) {
			folder = addFolder(0, groupId, 0, "Tax Report Template");
		}
		long folderId = Long.parseLong(folder.getProperty("id"));
		for (String title : TEMPLATES) {
			if (find("entry", groupId, folderId, title) == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				Document document = new Document();
				PdfWriter.getInstance(document, out);
				document.open();
				document.add(new Paragraph(title));
				document.add(new Paragraph("Blank template of the document library stand-in."));
				document.close();
				addEntry(0, groupId, folderId, title, "application/pdf", title, "", out.toByteArray());
			}
		}
	}

	private synchronized Properties addFolder(long userId, long groupId, long parentId, String name) throws Exception {
		if (parentId != 0) {
			load(parentId, "folder");
		}
		if (find("folder", groupId, parentId, name) != null) {
			throw new DuplicateFolderNameException(name);
		}
		return save(item("folder", userId, groupId, parentId, name), null);
	}

	private synchronized Properties addEntry(long userId, long groupId, long folderId, String fileName, String mimeType,
			String title, String description, byte[] content) throws Exception {
		title = title == null || title.isEmpty() ? fileName : title;
		if (folderId != 0) {
			load(folderId, "folder");
		}
		if (find("entry", groupId, folderId, title) != null) {
			throw new DuplicateFileEntryException(title);
		}
		Properties p = item("entry", userId, groupId, folderId, title);
		p.setProperty("fileName", fileName);
		p.setProperty("extension", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "");
		String guessed = URLConnection.guessContentTypeFromName(fileName);
		p.setProperty("mimeType", mimeType != null && !mimeType.isEmpty() ? mimeType
				: guessed != null ? guessed : "application/octet-stream");
		p.setProperty("description", description == null ? "" : description);
		return save(p, content);
	}

	private Properties item(String kind, long userId, long groupId, long parentId, String name) {
		Properties p = new Properties();
		p.setProperty("kind", kind);
		p.setProperty("id", String.valueOf(++lastId));
		p.setProperty("userId", String.valueOf(userId));
		p.setProperty("groupId", String.valueOf(groupId));
		p.setProperty("repositoryId", String.valueOf(groupId));
		p.setProperty("parent", String.valueOf(parentId));
		p.setProperty("name", name);
		p.setProperty("uuid", UUID.randomUUID().toString());
		return p;
	}

	private Properties save(Properties p, byte[] content) throws IOException {
		String id = p.getProperty("id");
		if (content != null) {
			Files.write(new File(dir, id + ".bin").toPath(), content);
		}
		try (OutputStream out = new FileOutputStream(new File(dir, id + ".properties"))) {
			p.store(out, null);
		}
		return p;
	}

	/** Deletes the item; a folder with all it holds. */
	private synchronized Object delete(Properties p) throws IOException {
		String id = p.getProperty("id");
		for (Properties child : all()) {
			if (p.getProperty("kind").equals("folder") && child.getProperty("parent").equals(id)) {
				delete(child);
			}
		}
		new File(dir, id + ".bin").delete();
		new File(dir, id + ".properties").delete();
		return null;
	}

	private synchronized Properties load(long id, String kind) throws Exception {
		for (Properties p : all()) {
			if (p.getProperty("id").equals(String.valueOf(id)) && p.getProperty("kind").equals(kind)) {
				return p;
			}
		}
		return found(null, kind, new Object[] {id});
	}

	private synchronized Properties find(String kind, long groupId, long parentId, String name) throws IOException {
		for (Properties p : all()) {
			if (p.getProperty("kind").equals(kind) && p.getProperty("groupId").equals(String.valueOf(groupId))
					&& p.getProperty("parent").equals(String.valueOf(parentId)) && p.getProperty("name").equals(name)) {
				return p;
			}
		}
		return null;
	}

	private static Properties found(Properties p, String kind, Object[] key) throws PortalException {
		if (p != null) {
			return p;
		}
		String message = "No " + kind + " exists with the key " + Arrays.toString(key);
		throw kind.equals("folder") ? new NoSuchFolderException(message) : new NoSuchFileEntryException(message);
	}

	private List<Properties> all() throws IOException {
		List<Properties> items = new ArrayList<>();
		for (File f : dir.listFiles((d, name) -> name.endsWith(".properties"))) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
			items.add(p);
		}
		return items;
	}

	/** The Folder or FileEntry that the item's properties describe. */
	private Object model(Properties p) {
		boolean folder = p.getProperty("kind").equals("folder");
		Map<String, Object> answers = new HashMap<>();
		for (String key : p.stringPropertyNames()) {
			answers.put("get" + Character.toUpperCase(key.charAt(0)) + key.substring(1), p.getProperty(key));
		}
		answers.put(folder ? "getFolderId" : "getFileEntryId", p.getProperty("id"));
		answers.put(folder ? "getParentFolderId" : "getFolderId", p.getProperty("parent"));
		answers.put(folder ? "getName" : "getTitle", p.getProperty("name"));
		File content = new File(dir, p.getProperty("id") + ".bin");
		answers.put("getSize", (Call) a -> content.length());
		answers.put("getContentStream", (Call) a -> new FileInputStream(content));
		File item = new File(dir, p.getProperty("id") + ".properties");
		// Both dates come from the last write of the properties file in this stub, so they are
		// always equal, unlike Liferay's file entries, which keep their create and modified dates
		// separately.
		answers.put("getCreateDate", (Call) a -> new Date(item.lastModified()));
		answers.put("getModifiedDate", (Call) a -> new Date(item.lastModified()));
		answers.put("toString", (folder ? "Folder " : "FileEntry ") + p.getProperty("id") + " " + p.getProperty("name"));
		Class<?> type = folder ? Folder.class : FileEntry.class;
		return Proxies.of(type, answers);
	}

}
