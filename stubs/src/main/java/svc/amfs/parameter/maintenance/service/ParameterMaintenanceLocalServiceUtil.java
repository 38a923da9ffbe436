package svc.amfs.parameter.maintenance.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Stand-in for the parameter-maintenance module's parameter service, over the groups of
 * /data/parameters.json. Lists keep the order of the file, which is by parameter id.
 */
public class ParameterMaintenanceLocalServiceUtil {

	public static List<ParameterMaintenance> findByParameterMaintenanceGroupId(long parameterMaintenanceGroupId) {
		return find(parameterMaintenanceGroupId, null, null);
	}

	public static List<ParameterMaintenance> findByParameterMaintenanceGroupIdAndParamCode(long parameterMaintenanceGroupId, String paramCode) {
		return find(parameterMaintenanceGroupId, null, paramCode);
	}

	/**
	 * The parameter with this code in the group of this site, or null when there is none.
	 */
	public static ParameterMaintenance findByCode(long parameterMaintenanceGroupId, long groupId, String paramCode) {
		List<ParameterMaintenance> list = find(parameterMaintenanceGroupId, groupId, paramCode);
		return list.isEmpty() ? null : list.get(0);
	}

	// A null site or code matches any.
	private static List<ParameterMaintenance> find(long parameterMaintenanceGroupId, Long groupId, String paramCode) {
		List<ParameterMaintenance> list = new ArrayList<>();
		JSONArray groups = ParameterMaintenanceGroupLocalServiceUtil.GROUPS;
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			if (group.getLong("id") != parameterMaintenanceGroupId || (groupId != null && group.getLong("groupId") != groupId)) {
				continue;
			}
			JSONArray params = group.getJSONArray("params");
			for (int j = 0; j < params.length(); j++) {
				JSONObject p = params.getJSONObject(j);
				if (paramCode == null || paramCode.equals(p.getString("code"))) {
					list.add(new ParameterMaintenance(p.getLong("id"), p.getString("code"), p.optString("value"), p.getJSONObject("name")));
				}
			}
		}
		return list;
	}
}
