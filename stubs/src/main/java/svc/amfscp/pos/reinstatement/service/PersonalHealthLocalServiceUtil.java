package svc.amfscp.pos.reinstatement.service;

import java.util.List;
import java.util.Objects;

import svc.amfscp.pos.reinstatement.model.PersonalHealth;

/**
 * Stand-in for the reinstatement service module's PersonalHealth service, over the in-memory
 * store.
 */
public class PersonalHealthLocalServiceUtil {

	private static final RowStore<PersonalHealth> store = new RowStore<PersonalHealth>(PersonalHealth.class);

	public static PersonalHealth createPersonalHealth(long personalHealthId) {
		return new PersonalHealth(personalHealthId);
	}

	public static PersonalHealth updatePersonalHealth(PersonalHealth personalHealth) {
		return store.update(personalHealth);
	}

	public static List<PersonalHealth> findByReinstatementId_Group(long reinstatementId,
			String group) {
		return store.find(x -> x.getReinstatementId() == reinstatementId
			&& Objects.equals(x.getGroup(), group));
	}

	// the code is the statement's parameter code
	public static PersonalHealth findByReinstatementId_Group_Code(long reinstatementId,
			String group, String paramCode) {
		return store.fetch(x -> x.getReinstatementId() == reinstatementId
			&& Objects.equals(x.getGroup(), group)
			&& Objects.equals(x.getParamCode(), paramCode));
	}
}
