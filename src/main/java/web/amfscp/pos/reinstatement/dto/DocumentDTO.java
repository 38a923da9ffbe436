/*
 * Carries one document row between the form and its pages. The ids and parameter fields come from
 * the constructor, and name, extension, size, base64 content and url are filled in later by
 * setters. getBase64Raw turns the stored base64, which may be a data URL, into bare base64 text.
 */
package web.amfscp.pos.reinstatement.dto;

import java.io.File;
import java.io.Serializable;

/**
 * One uploaded document of a parameter group (e.g. a tax report). reinstatementFileId and
 * fileEntryId stay 0 until the file is saved; file holds a new upload not yet saved.
 */
public class DocumentDTO implements Serializable {
	
	/**
	 * Fixed serialized form version, so instances keep the same format while the fields stay as
	 * they are.
	 */
	private static final long serialVersionUID = 1L;
	
	private long reinstatementFileId;
	private long fileEntryId;
	private long paramId;
	private String code;
	private String paramName;
	/**
	 * Only the File reference is part of the object, not its bytes, so after deserialization it
	 * names a path that must exist where it is read.
	 */
	private File file;
	private String fileName;
	private String extension;
	private long size;
	private String base64;
	private String url;
	
	/**
	 * extension, size, base64 and url are not taken here; they stay null or 0 until their setters
	 * run.
	 */
	public DocumentDTO(long reinstatementFileId, long fileEntryId, long paramId, String code, String paramName, 
		File file, String fileName) {
		
		this.reinstatementFileId = reinstatementFileId;
		this.fileEntryId = fileEntryId;
		this.paramId = paramId;
		this.code = code;
		this.paramName = paramName;
		this.file = file;
		this.fileName = fileName;
	}
	
	public long getReinstatementFileId() {
		return reinstatementFileId;
	}
	
	public long getFileEntryId() {
		return fileEntryId;
	}
	
	public long getParamId() {
		return paramId;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getParamName() {
		return paramName;
	}
	
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
	
	public File getFile() {
		return file;
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	public long getSize() {
		return size;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	
	public String getBase64() {
		return base64;
	}
	
	public void setBase64(String base64) {
		this.base64 = base64;
	}
	
	/**
	 * base64 without a data URL prefix: the text after the last ";base64,", or all of it when
	 * there is none. Null when base64 is null.
	 */
	public String getBase64Raw() {
		if (base64 == null) {
			return null;
		}
		// lastIndexOf finds the last marker. For "data:application/pdf;base64,QUJD", pos is 20 and
		// the substring starts at 28, giving "QUJD". When there is no marker, pos is -1 and the
		// whole string is returned.
		int pos = base64.lastIndexOf(";base64,");
		return pos < 0 ? base64 : base64.substring(pos + ";base64,".length());
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
}
