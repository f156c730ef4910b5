/*
 * An exception whose message names the request and the cause.
 */
package nx.remote.nodes.v01;

import mzz.sync.UnauthorizedCause;
import nx.remote.messages.RemoteMessage;

public class AuthorizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthorizationException(UnauthorizedCause cause, RemoteMessage request) {
		// String concatenation prints null where either argument is null; for example, a null
		// request gives "Request not authorized [null]: " followed by the cause.
		super("Request not authorized [" + request + "]: " + cause);
	}
}
