package svc.amfscp.pos.reinstatement.service;

import com.liferay.portal.kernel.exception.PortalException;

import java.util.List;
import java.util.Objects;

import svc.amfscp.pos.reinstatement.model.Relationship;

/**
 * Stand-in for the reinstatement service module's Relationship service, over the in-memory store.
 */
public class RelationshipLocalServiceUtil {

	private static final RowStore<Relationship> store = new RowStore<Relationship>(Relationship.class);

	public static Relationship createRelationship(long relationshipId) {
		return new Relationship(relationshipId);
	}

	public static Relationship getRelationship(long relationshipId) throws PortalException {
		// A missing key throws the base NoSuchModelException in this stub, not the model-specific
		// NoSuchRelationshipException subclass that a Liferay Service Builder service throws.
		return store.get(relationshipId);
	}

	public static Relationship updateRelationship(Relationship relationship) {
		return store.update(relationship);
	}

	public static Relationship deleteRelationship(Relationship relationship) {
		return store.delete(relationship);
	}

	public static List<Relationship> findByReinstatementId(long reinstatementId) {
		return store.find(x -> x.getReinstatementId() == reinstatementId);
	}

	public static List<Relationship> findByReinstatementId_Group_CustomerType(long reinstatementId,
			String group, String customerType) {
		return store.find(x -> x.getReinstatementId() == reinstatementId
			&& Objects.equals(x.getGroup(), group)
			&& Objects.equals(x.getCustomerType(), customerType));
	}

	public static Relationship findByReinstatementId_ParamCode_CustomerType(long reinstatementId,
			String paramCode, String customerType) {
		return store.fetch(x -> x.getReinstatementId() == reinstatementId
			&& Objects.equals(x.getParamCode(), paramCode)
			&& Objects.equals(x.getCustomerType(), customerType));
	}
}
