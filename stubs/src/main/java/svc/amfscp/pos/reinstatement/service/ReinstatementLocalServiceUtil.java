package svc.amfscp.pos.reinstatement.service;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.OrderByComparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import svc.amfscp.pos.reinstatement.model.Reinstatement;

/**
 * Stand-in for the reinstatement service module's Reinstatement service, over the in-memory store.
 */
public class ReinstatementLocalServiceUtil {

	private static final RowStore<Reinstatement> store = new RowStore<Reinstatement>(Reinstatement.class);

	public static Reinstatement createReinstatement(long reinstatementId) {
		return new Reinstatement(reinstatementId);
	}

	public static Reinstatement getReinstatement(long reinstatementId) throws PortalException {
		// A missing key throws the base NoSuchModelException in this stub, not the model-specific
		// NoSuchReinstatementException subclass that a Liferay Service Builder service throws.
		return store.get(reinstatementId);
	}

	public static Reinstatement updateReinstatement(Reinstatement reinstatement) {
		return store.update(reinstatement);
	}

	public static Reinstatement deleteReinstatement(Reinstatement reinstatement) {
		return store.delete(reinstatement);
	}

	// the user's request for the policy in the status (2 a draft), or null
	public static Reinstatement findBy(long userId, String policyNo, int status) {
		return store.fetch(x -> x.getUserId() == userId
			&& Objects.equals(x.getPolicyNo(), policyNo)
			&& x.getStatus() == status);
	}

	/**
	 * The user's requests in the status; a null policy number or date matches any, the dates bound
	 * the create date, start and end page the list (-1 for all), and a null comparator keeps the
	 * primary key order.
	 */
	public static List<Reinstatement> findBy(long userId, String policyNo, Date startDate, Date endDate,
			int status, int start, int end, OrderByComparator<Reinstatement> orderByComparator) {
		List<Reinstatement> list = store.find(x -> x.getUserId() == userId
			&& x.getStatus() == status
			&& (policyNo == null || policyNo.equals(x.getPolicyNo()))
			&& (startDate == null || (x.getCreateDate() != null && !x.getCreateDate().before(startDate)))
			&& (endDate == null || (x.getCreateDate() != null && !x.getCreateDate().after(endDate))));
		if (orderByComparator != null) list.sort(orderByComparator);
		return new ArrayList<Reinstatement>(ListUtil.subList(list, start, end));
	}
}
