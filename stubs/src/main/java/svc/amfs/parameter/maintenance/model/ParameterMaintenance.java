package svc.amfs.parameter.maintenance.model;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Stand-in for the parameter-maintenance module's parameter model: a code, a value and a name per
 * language ("id" for Indonesian, the default, and "en").
 */
public class ParameterMaintenance {

	private static final String DEFAULT_LANGUAGE = "id";

	private long parameterMaintenanceId;
	private String paramCode;
	private String paramValue;
	private JSONObject paramNames;

	public ParameterMaintenance(long parameterMaintenanceId, String paramCode, String paramValue, JSONObject paramNames) {
		this.parameterMaintenanceId = parameterMaintenanceId;
		this.paramCode = paramCode;
		this.paramValue = paramValue;
		this.paramNames = paramNames;
	}

	public long getParameterMaintenanceId() {
		return parameterMaintenanceId;
	}

	public String getParamCode() {
		return paramCode;
	}

	public String getParamValue() {
		return paramValue;
	}

	/**
	 * The name in the locale's language, else the Indonesian one. Java 8 reports Indonesian as
	 * "in", which therefore also falls back to the Indonesian name.
	 */
	public String getParamName(Locale locale) {
		String defaultName = paramNames.optString(DEFAULT_LANGUAGE);
		return locale == null ? defaultName : paramNames.optString(locale.getLanguage(), defaultName);
	}
}
