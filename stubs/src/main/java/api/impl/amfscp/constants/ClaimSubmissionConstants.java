/*
 * Unmodifiable: add statuses here, not at run time.
 */
package api.impl.amfscp.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the API module's claim constants: policy sub-statuses (spaces as underscores) open to reinstatement. */
public class ClaimSubmissionConstants {

	public static final Set<String> STATUS_POLICY = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
		"Lapse_Without_Value", "Lapse_With_Value", "Lapsed")));

}
