package svc.amfscp.audittrail.dto;

/** Stand-in for the audit trail module's context of an entry made outside a request (e.g. a listener). */
public class AuditTrailDto {

	private long companyId;
	private long groupId;
	private String portletId;

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getPortletId() {
		return portletId;
	}

	public void setPortletId(String portletId) {
		this.portletId = portletId;
	}

}
