/*
 * Records either the versions the server sent or that the node is up to date, and replays the same
 * choice to the client's PullCallback.
 */
package nx.remote.messages.v01;

import java.util.ArrayList;
import java.util.List;

import app.cache.callbacks.AuthCallback;
import nx.sync.connections.PullCallback;
import nx.versions.nodes.v01.ChainedVersionData;

public class PullVersionsResponseData extends AuthorizedResponseData implements PullCallback {

	private static final long serialVersionUID = 1L;

	/** <code>null</code> when the node is up to date. */
	public List<ChainedVersionData> versions;

	@Override
	public void onVersionsReceived(List<ChainedVersionData> versions) {
		// Copied into a new list so that later changes to the caller's list do not alter the
		// recorded answer. A null list throws NullPointerException.
		this.versions = new ArrayList<ChainedVersionData>(versions);
	}

	@Override
	public void onUpToDate() {
		this.versions = null;
	}

	@Override
	protected void notifySuccess(AuthCallback callback) {
		// versions doubles as the flag: non-null replays onVersionsReceived and null replays
		// onUpToDate, so an empty list still counts as received.
		if (versions != null) {
			((PullCallback) callback).onVersionsReceived(versions);
		} else {
			((PullCallback) callback).onUpToDate();
		}
	}
}
