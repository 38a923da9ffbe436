package svc.amfs.product.model;

/** Stand-in for the product module's product model. */
public class Product {

	private String productName;

	public Product(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}
}
