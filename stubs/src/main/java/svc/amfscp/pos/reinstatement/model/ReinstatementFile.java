package svc.amfscp.pos.reinstatement.model;

import java.util.Date;

/**
 * Stand-in for the reinstatement service module's ReinstatementFile model: an uploaded tax
 * document of a request, by group and document code.
 */
public class ReinstatementFile extends BaseRow {

	private long reinstatementId;
	private Date createDate;
	private String group;
	private long paramId;
	private String code;
	private long fileEntryId;
	private String fileName;
	private boolean available;

	public ReinstatementFile(long reinstatementFileId) {
		super(reinstatementFileId);
	}

	public long getReinstatementFileId() {
		return getPrimaryKey();
	}

	public long getReinstatementId() {
		return reinstatementId;
	}

	public void setReinstatementId(long reinstatementId) {
		this.reinstatementId = reinstatementId;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public long getParamId() {
		return paramId;
	}

	public void setParamId(long paramId) {
		this.paramId = paramId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getFileEntryId() {
		return fileEntryId;
	}

	public void setFileEntryId(long fileEntryId) {
		this.fileEntryId = fileEntryId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
