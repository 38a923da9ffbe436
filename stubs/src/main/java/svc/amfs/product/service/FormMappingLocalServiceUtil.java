package svc.amfs.product.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import svc.amfs.product.model.FormMapping;

/** Stand-in for the product module's form mapping service, over /data/products.json. */
public class FormMappingLocalServiceUtil {

	/**
	 * The forms mapped to the plan, in file order; empty when there are none.
	 */
	public static List<FormMapping> findByPlanCode(String planCode) {
		List<FormMapping> list = new ArrayList<>();
		JSONArray mappings = ProductLocalServiceUtil.DATA.getJSONArray("formMappings");
		for (int i = 0; i < mappings.length(); i++) {
			JSONObject m = mappings.getJSONObject(i);
			if (m.getString("planCode").equals(planCode)) {
				list.add(new FormMapping(m.getString("formCode")));
			}
		}
		return list;
	}
}
