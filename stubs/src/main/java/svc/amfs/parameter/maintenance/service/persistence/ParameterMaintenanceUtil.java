package svc.amfs.parameter.maintenance.service.persistence;

/** Stand-in for the parameter-maintenance module's persistence utility. */
public class ParameterMaintenanceUtil {

	private static final ParameterMaintenancePersistence persistence = new ParameterMaintenancePersistence();

	public static ParameterMaintenancePersistence getPersistence() {
		return persistence;
	}
}
