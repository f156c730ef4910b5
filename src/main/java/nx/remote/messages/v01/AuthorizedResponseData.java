package nx.remote.messages.v01;

import app.cache.callbacks.AuthCallback;
import mzz.sync.UnauthorizedCause;
import nx.remote.messages.AuthorizedRemoteResponse;
import nx.remote.nodes.v01.AuthorizationException;

/**
 * The server's answer to one message. On the server it is the callback of the
 * connection that answers the message and records the answer; on the client
 * {@link #notifyCallback(AuthCallback)} passes the same answer to the callback
 * of the request.
 */
public abstract class AuthorizedResponseData implements AuthorizedRemoteResponse, AuthCallback {

	private static final long serialVersionUID = 1L;

	public UnauthorizedCause cause;
	public String message;
	public Throwable error;

	@Override
	public boolean isAuthorized() {
		// A refusal also sets error, so an unauthorized answer is reported as not authorized.
		return error == null;
	}

	@Override
	public Throwable getError() {
		return error;
	}

	@Override
	public void onUnauthorized(UnauthorizedCause cause, String message) {
		this.cause = cause;
		this.message = message;
		this.error = new AuthorizationException(cause, null);
	}

	@Override
	public void onFailure(Throwable cause) {
		this.error = cause;
	}

	@Override
	public void notifyCallback(AuthCallback callback) {
		// The cause is checked first, because a refusal sets both cause and error and must reach
		// onUnauthorized, not onFailure.
		if (cause != null) {
			callback.onUnauthorized(cause, message);
		} else if (error != null) {
			callback.onFailure(error);
		} else {
			notifySuccess(callback);
		}
	}

	/**
	 * Called only when neither a refusal nor a failure was recorded.
	 */
	protected abstract void notifySuccess(AuthCallback callback);
}
