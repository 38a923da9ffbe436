package svc.amfscp.pos.reinstatement.service;

import com.liferay.portal.kernel.exception.PortalException;

import java.util.List;

import svc.amfscp.pos.reinstatement.model.MKGCustomer;

/**
 * Stand-in for the reinstatement service module's MKGCustomer service, over the in-memory store.
 */
public class MKGCustomerLocalServiceUtil {

	private static final RowStore<MKGCustomer> store = new RowStore<MKGCustomer>(MKGCustomer.class);

	public static MKGCustomer createMKGCustomer(long mkgCustomerId) {
		return new MKGCustomer(mkgCustomerId);
	}

	public static MKGCustomer updateMKGCustomer(MKGCustomer mkgCustomer) {
		return store.update(mkgCustomer);
	}

	public static MKGCustomer deleteMKGCustomer(long mkgCustomerId) throws PortalException {
		return store.delete(mkgCustomerId);
	}

	public static MKGCustomer deleteMKGCustomer(MKGCustomer mkgCustomer) {
		return store.delete(mkgCustomer);
	}

	public static List<MKGCustomer> findByReinstatementId(long reinstatementId) {
		return store.find(x -> x.getReinstatementId() == reinstatementId);
	}
}
