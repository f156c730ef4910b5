/*
 * Holds a chained version together with a callback told of success or of an error; neither field
 * is checked for null.
 */
package app.cache.model;

import nx.versions.nodes.v01.ChainedVersionData;

public final class CallbackPair {

	private final ChainedVersionData version;
	private final Callback callback;

	public ChainedVersionData getVersion() {
		return this.version;
	}

	public Callback getCallback() {
		return this.callback;
	}

	public CallbackPair(final ChainedVersionData version, final Callback callback) {
		this.version	= version;
		this.callback	= callback;
	}

	public static interface Callback {
		public void onSuccess();
		public void onError(Throwable error);
	}

}
