package nx.remote.messages;

import app.cache.callbacks.AuthCallback;

public interface AuthorizedRemoteResponse extends RemoteResponse {
	/**
	 * @return <code>false</code> if the server refused or failed the request; see {@link #getError()}.
	 */
	boolean isAuthorized();

	/**
	 * The reason isAuthorized returned false.
	 */
	Throwable getError();

	/**
	 * Passes the server's answer to the callback of the request.
	 */
	void notifyCallback(AuthCallback callback);
}
