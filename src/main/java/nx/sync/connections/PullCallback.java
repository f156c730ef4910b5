package nx.sync.connections;

import java.util.List;

import app.cache.callbacks.AuthCallback;

import nx.versions.nodes.v01.ChainedVersionData;

public interface PullCallback extends AuthCallback {

	/**
	 * @param versions the versions after the base, oldest first
	 */
	public void onVersionsReceived(List<ChainedVersionData> versions);

	/**
	 * Called instead of onVersionsReceived when nothing newer than the base exists.
	 */
	public void onUpToDate();

}
