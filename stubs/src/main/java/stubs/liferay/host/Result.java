package stubs.liferay.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What one request did: the JSP the portal would include, the attributes the module set, the redirect, the session's errors and messages, a resource's content. */
public class Result {

	public String request;

	/** The path the portlet included, or null. */
	public String jsp;

	/** The request attributes the module (or Liferay's MVC code) set, in their order. */
	public final Map<String, Object> attributes = new LinkedHashMap<>();

	/** An action's redirect URL, or null. */
	public String redirect;

	/** The SessionErrors and SessionMessages keys of the portlet after the request. */
	public final List<String> errors = new ArrayList<>();

	public final List<String> messages = new ArrayList<>();

	/** A resource's content type and content; body is the content as text, or null for binary content. */
	public String contentType;

	public byte[] content;

	public String body;

	/** What the portlet threw, or null. */
	public Throwable failure;

}
