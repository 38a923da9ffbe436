package api.common.amfscp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the common API module's date formatting. */
public class DateUtil {

	public static String toString(Date date) {
		return date == null ? "" : new SimpleDateFormat("dd MMM yyyy HH:mm").format(date);
	}

}
