package svc.amfs.parameter.maintenance.service.persistence;

/** Stand-in for the parameter-maintenance module's persistence; callers only take its class loader. */
public class ParameterMaintenancePersistence {
}
