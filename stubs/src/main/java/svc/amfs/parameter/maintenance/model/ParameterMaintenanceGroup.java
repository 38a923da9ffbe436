package svc.amfs.parameter.maintenance.model;

/** Stand-in for the parameter-maintenance module's group model: one group of parameters of a site. */
public class ParameterMaintenanceGroup {

	private long parameterMaintenanceGroupId;
	private long groupId;

	public ParameterMaintenanceGroup(long parameterMaintenanceGroupId, long groupId) {
		this.parameterMaintenanceGroupId = parameterMaintenanceGroupId;
		this.groupId = groupId;
	}

	public long getParameterMaintenanceGroupId() {
		return parameterMaintenanceGroupId;
	}

	public long getGroupId() {
		return groupId;
	}
}
