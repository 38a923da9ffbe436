package svc.amfscp.pos.reinstatement.service;

import com.liferay.portal.kernel.exception.PortalException;

import java.util.List;
import java.util.Objects;

import svc.amfscp.pos.reinstatement.model.ReinstatementFile;

/**
 * Stand-in for the reinstatement service module's ReinstatementFile service, over the in-memory
 * store.
 */
public class ReinstatementFileLocalServiceUtil {

	private static final RowStore<ReinstatementFile> store = new RowStore<ReinstatementFile>(ReinstatementFile.class);

	public static ReinstatementFile createReinstatementFile(long reinstatementFileId) {
		return new ReinstatementFile(reinstatementFileId);
	}

	public static ReinstatementFile getReinstatementFile(long reinstatementFileId) throws PortalException {
		return store.get(reinstatementFileId);
	}

	public static ReinstatementFile updateReinstatementFile(ReinstatementFile reinstatementFile) {
		return store.update(reinstatementFile);
	}

	public static ReinstatementFile deleteReinstatementFile(ReinstatementFile reinstatementFile) {
		return store.delete(reinstatementFile);
	}

	public static List<ReinstatementFile> findByReinstatementId(long reinstatementId) {
		return store.find(x -> x.getReinstatementId() == reinstatementId);
	}

	public static List<ReinstatementFile> findByReinstatementId_Group(long reinstatementId,
			String group) {
		return store.find(x -> x.getReinstatementId() == reinstatementId
			&& Objects.equals(x.getGroup(), group));
	}

	public static ReinstatementFile findByReinstatementId_Group_Code(long reinstatementId,
			String group, String code) {
		return store.fetch(x -> x.getReinstatementId() == reinstatementId
			&& Objects.equals(x.getGroup(), group)
			&& Objects.equals(x.getCode(), code));
	}
}
