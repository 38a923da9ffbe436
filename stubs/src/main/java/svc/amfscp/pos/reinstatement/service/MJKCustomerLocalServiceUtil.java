package svc.amfscp.pos.reinstatement.service;

import com.liferay.portal.kernel.exception.PortalException;

import java.util.List;

import svc.amfscp.pos.reinstatement.model.MJKCustomer;

/**
 * Stand-in for the reinstatement service module's MJKCustomer service, over the in-memory store.
 */
public class MJKCustomerLocalServiceUtil {

	private static final RowStore<MJKCustomer> store = new RowStore<MJKCustomer>(MJKCustomer.class);

	public static MJKCustomer createMJKCustomer(long mjkCustomerId) {
		return new MJKCustomer(mjkCustomerId);
	}

	public static MJKCustomer updateMJKCustomer(MJKCustomer mjkCustomer) {
		return store.update(mjkCustomer);
	}

	public static MJKCustomer deleteMJKCustomer(long mjkCustomerId) throws PortalException {
		return store.delete(mjkCustomerId);
	}

	public static MJKCustomer deleteMJKCustomer(MJKCustomer mjkCustomer) {
		return store.delete(mjkCustomer);
	}

	public static List<MJKCustomer> findByReinstatementId(long reinstatementId) {
		return store.find(x -> x.getReinstatementId() == reinstatementId);
	}
}
