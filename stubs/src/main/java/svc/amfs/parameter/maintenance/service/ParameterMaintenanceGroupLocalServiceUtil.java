package svc.amfs.parameter.maintenance.service;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;

/**
 * Stand-in for the parameter-maintenance module's group service. The groups, each with its
 * parameters, are read once from /data/parameters.json.
 */
public class ParameterMaintenanceGroupLocalServiceUtil {

	static final JSONArray GROUPS = readGroups();

	/**
	 * The group with this code, or null when there is none.
	 */
	public static ParameterMaintenanceGroup findByCode(String code) {
		for (int i = 0; i < GROUPS.length(); i++) {
			JSONObject group = GROUPS.getJSONObject(i);
			if (group.getString("code").equals(code)) {
				return new ParameterMaintenanceGroup(group.getLong("id"), group.getLong("groupId"));
			}
		}
		return null;
	}

	private static JSONArray readGroups() {
		try (InputStream in = ParameterMaintenanceGroupLocalServiceUtil.class.getResourceAsStream("/data/parameters.json")) {
			return new JSONObject(new JSONTokener(in)).getJSONArray("groups");
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read /data/parameters.json", e);
		}
	}
}
