package api.common.amfscp.exception;

/** Stand-in for the common API module's error for a request that fails the sign-in or CSRF check. */
public class SecurityCheckException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityCheckException(String message) {
		super(message);
	}

}
