/*
 * A response that carries only the cause for which the server refused a request.
 */
package nx.remote.messages.v01;

import mzz.sync.UnauthorizedCause;
import nx.remote.messages.UnauthorizedRequestResponse;

public class UnauthorizedRequestResponseData implements UnauthorizedRequestResponse {

	private static final long serialVersionUID = 1L;

	public UnauthorizedCause cause;

	public UnauthorizedRequestResponseData(UnauthorizedCause cause) {
		this.cause = cause;
	}

	/**
	 * Leaves cause null.
	 */
	@Deprecated
	public UnauthorizedRequestResponseData() {
	}
}
