package api.common.amfscp.util;

import com.liferay.document.library.kernel.service.DLAppLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.repository.model.Folder;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.URLCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Base64;

/** Stand-in for the common API module's document library helper, over DLAppLocalServiceUtil. */
public class DocumentMediaUtil {

	private static final Log log = LogFactoryUtil.getLog(DocumentMediaUtil.class);

	/** The folder of that name under the parent in the site's repository, created when missing. */
	public static Folder checkFolder(long parentFolderId, String name, long groupId, long userId,
			ServiceContext serviceContext) throws PortalException {
		try {
			return DLAppLocalServiceUtil.getFolder(groupId, parentFolderId, name);
		} catch (PortalException e) {
			return DLAppLocalServiceUtil.addFolder(userId, groupId, parentFolderId, name, "", serviceContext);
		}
	}

	/** Adds the file to the folder, titled fileName; with replace, an entry of that title goes first. */
	public static FileEntry addFileToNewFolder(File file, String fileName, Folder folder, boolean replace,
			ServiceContext serviceContext) throws PortalException {
		if (replace) {
			try {
				DLAppLocalServiceUtil.deleteFileEntry(
					DLAppLocalServiceUtil.getFileEntry(folder.getGroupId(), folder.getFolderId(), fileName).getFileEntryId());
			} catch (PortalException e) {
				// nothing to replace
			}
		}
		return DLAppLocalServiceUtil.addFileEntry(folder.getUserId(), folder.getRepositoryId(), folder.getFolderId(),
				fileName, mimeType(fileName), fileName, "", "", file, serviceContext);
	}

	/** The entry, or null when there is none. */
	public static FileEntry getFileById(long fileEntryId) {
		try {
			return DLAppLocalServiceUtil.getFileEntry(fileEntryId);
		} catch (Exception e) {
			return null;
		}
	}

	/** Deletes the entry; a missing one is only logged, so loops over stored rows go on. */
	public static void deleteFiles(long fileEntryId) {
		try {
			DLAppLocalServiceUtil.deleteFileEntry(fileEntryId);
		} catch (PortalException e) {
			log.warn("Cannot delete file entry " + fileEntryId + ": " + e.getMessage());
		}
	}

	/** Deletes the folder at the "/"-separated path from the root, or its subfolder name when not empty. */
	public static void deleteFolder(String path, String name, long groupId, long userId,
			ServiceContext serviceContext) throws PortalException {
		long folderId = 0;
		for (String segment : (path + "/" + name).split("/")) {
			if (!segment.isEmpty()) {
				folderId = DLAppLocalServiceUtil.getFolder(groupId, folderId, segment).getFolderId();
			}
		}
		if (folderId > 0) {
			DLAppLocalServiceUtil.deleteFolder(folderId);
		}
	}

	/** The portal's download path of the entry; download adds the parameter that asks to save it. */
	public static String generateURL(long fileEntryId, boolean download) throws PortalException {
		FileEntry fe = DLAppLocalServiceUtil.getFileEntry(fileEntryId);
		return "/documents/" + fe.getRepositoryId() + "/" + fe.getFolderId() + "/"
				+ URLCodec.encodeURL(fe.getTitle(), true) + "/" + fe.getUuid() + (download ? "?download=true" : "");
	}

	/** The entry's content as a data URI, "data:<mime type>;base64,<content>". */
	public static String getBase64ByFileEntryId(long fileEntryId) throws PortalException, IOException {
		FileEntry fe = DLAppLocalServiceUtil.getFileEntry(fileEntryId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = fe.getContentStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		}
		return "data:" + fe.getMimeType() + ";base64," + Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** The file's content as a data URI, its mime type guessed from the name. */
	public static String convertToBase64(File file) {
		return "data:" + mimeType(file.getName()) + ";base64," + convertToBase64Raw(file);
	}

	/** The file's content in Base64 alone. */
	public static String convertToBase64Raw(File file) {
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String mimeType(String fileName) {
		String mimeType = URLConnection.guessContentTypeFromName(fileName);
		return mimeType != null ? mimeType : "application/octet-stream";
	}

}
