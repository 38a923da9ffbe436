package api.common.amfscp.exception;

/** Stand-in for the common API module's business error: a message key with optional arguments. */
public class CommonException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String[] args;

	public CommonException(String key) {
		this(key, null);
	}

	public CommonException(String key, String[] args) {
		super(key);
		this.args = args;
	}

	public String[] getArgs() {
		return args;
	}

}
