/*
 * Three fixed strings: an underscore-joined portlet identifier, a readable display name and a
 * dotted category label.
 */
package web.amfscp.pos.reinstatement.constants;

public class AmfscpReinstatementPortletKeys {

	public static final String AMFSCPREINSTATEMENT = "web_amfscp_reinstatement_AmfscpReinstatementPortlet";

	public static final String DISPLAY_NAME = "Reinstatement Web";

	public static final String CATEGORY = "AMFSCP.Pos";
}
