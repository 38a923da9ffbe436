package svc.amfscp.pos.reinstatement.service;

import java.util.List;

import svc.amfscp.pos.reinstatement.model.Physical;

/** Stand-in for the reinstatement service module's Physical service, over the in-memory store. */
public class PhysicalLocalServiceUtil {

	private static final RowStore<Physical> store = new RowStore<Physical>(Physical.class);

	public static Physical createPhysical(long physicalId) {
		return new Physical(physicalId);
	}

	public static Physical updatePhysical(Physical physical) {
		return store.update(physical);
	}

	public static Physical deletePhysical(Physical physical) {
		return store.delete(physical);
	}

	public static List<Physical> findByReinstatementId(long reinstatementId) {
		return store.find(x -> x.getReinstatementId() == reinstatementId);
	}

	public static Physical findByReinstatementId_PhysicalId(long reinstatementId, long physicalId) {
		return store.fetch(x -> x.getReinstatementId() == reinstatementId
			&& x.getPhysicalId() == physicalId);
	}
}
