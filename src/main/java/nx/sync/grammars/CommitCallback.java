package nx.sync.grammars;

import app.cache.callbacks.AuthCallback;

import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * The outcome of committing a local version to the server.
 */
public interface CommitCallback extends AuthCallback {

	public void onSuccessfullyCommitted(ChainedVersionData localVersion, Reference<ChainedVersionData> serverVersion);

	/**
	 * The version does not validate on the server; it has been reverted locally.
	 */
	public default void onImpossible(final ChainedVersionData version, final ValidationMessage message) {
		// The default reports an impossible commit as onFailure with the described validation
		// message. Override it to handle validation failures on their own.
		onFailure(new Exception("Version cannot be committed: [" + message.describe(version.getStatement()) + "]"));
	}

}
