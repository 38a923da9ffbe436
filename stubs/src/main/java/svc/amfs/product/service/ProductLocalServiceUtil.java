package svc.amfs.product.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import svc.amfs.product.model.Product;

/**
 * Stand-in for the product module's product service. Products and form mappings are read once
 * from /data/products.json.
 */
public class ProductLocalServiceUtil {

	static final JSONObject DATA = readData();

	/**
	 * The products of the plan, empty when there are none.
	 */
	public static List<Product> getProductByPlanCode(String planCode) {
		List<Product> list = new ArrayList<>();
		JSONArray products = DATA.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (p.getString("planCode").equals(planCode)) {
				list.add(new Product(p.getString("productName")));
			}
		}
		return list;
	}

	private static JSONObject readData() {
		try (InputStream in = ProductLocalServiceUtil.class.getResourceAsStream("/data/products.json")) {
			return new JSONObject(new JSONTokener(in));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read /data/products.json", e);
		}
	}
}
