package svc.amfs.product.model;

/** Stand-in for the product module's form mapping: one form that a plan uses. */
public class FormMapping {

	private String formCode;

	public FormMapping(String formCode) {
		this.formCode = formCode;
	}

	public String getFormCode() {
		return formCode;
	}
}
