package api.common.amfscp.constants;

import java.util.Locale;

/** Stand-in for the common API module's constants. */
public class CommonConstants {

	public static final Locale ID_LOCALE = new Locale("id", "ID");

}
