package web.amfscp.pos.reinstatement.exception;

/**
 *
 * parent class exception for reinstatement web
 *
 */
public class ReinstatementException extends Exception{
	
	private static final long serialVersionUID = 1L;

	/**
	 * The message is passed on to the default error redirect by the render commands.
	 */
	public ReinstatementException(String message) {
		super(message);
	}
	
}
