package app.cache.callbacks;

import mzz.sync.UnauthorizedCause;

/**
 * Receives the outcome of an authorization attempt: either an unauthorized cause with message, or
 * any other failure.
 */
public interface AuthCallback {
	/**
	 * Called when the request is not authorized.
	 */
	public void onUnauthorized(UnauthorizedCause cause, String message);
	
	/**
	 * other errors
	 */
	public void onFailure(Throwable cause);
}
