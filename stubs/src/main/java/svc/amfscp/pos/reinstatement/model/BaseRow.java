package svc.amfscp.pos.reinstatement.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for what the reinstatement service module's models share: the primary key and the audit
 * columns that the portlet sets on every row.
 */
public abstract class BaseRow implements Serializable {

	private final long primaryKey;
	protected long groupId;
	protected long companyId;
	protected long createdBy;
	protected long modifiedBy;
	protected Date modifiedDate;

	protected BaseRow(long primaryKey) {
		this.primaryKey = primaryKey;
	}

	public long getPrimaryKey() {
		return primaryKey;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setModifiedBy(long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
