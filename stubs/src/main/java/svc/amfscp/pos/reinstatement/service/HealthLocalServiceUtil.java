package svc.amfscp.pos.reinstatement.service;

import java.util.List;

import svc.amfscp.pos.reinstatement.model.Health;

/** Stand-in for the reinstatement service module's Health service, over the in-memory store. */
public class HealthLocalServiceUtil {

	private static final RowStore<Health> store = new RowStore<Health>(Health.class);

	public static Health createHealth(long healthId) {
		return new Health(healthId);
	}

	public static Health updateHealth(Health health) {
		return store.update(health);
	}

	public static Health deleteHealth(Health health) {
		return store.delete(health);
	}

	public static List<Health> findByReinstatementId(long reinstatementId) {
		return store.find(x -> x.getReinstatementId() == reinstatementId);
	}

	public static Health findByReinstatementId_HealthId(long reinstatementId, long healthId) {
		return store.fetch(x -> x.getReinstatementId() == reinstatementId
			&& x.getHealthId() == healthId);
	}
}
