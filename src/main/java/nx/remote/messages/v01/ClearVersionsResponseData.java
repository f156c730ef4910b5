/*
 * Records the number of cleared versions the server reported and replays it to the client's
 * ClearCallback on success.
 */
package nx.remote.messages.v01;

import app.cache.callbacks.AuthCallback;
import nx.sync.connections.ClearCallback;

public class ClearVersionsResponseData extends AuthorizedResponseData implements ClearCallback {

	private static final long serialVersionUID = 1L;

	public int clearedVersions;

	@Override
	public void onSuccess(int clearedVersions) {
		this.clearedVersions = clearedVersions;
	}

	/**
	 * The cast throws ClassCastException when the request's callback is not a ClearCallback.
	 */
	@Override
	protected void notifySuccess(AuthCallback callback) {
		((ClearCallback) callback).onSuccess(clearedVersions);
	}
}
