package nx.sync.connections;

import app.cache.callbacks.AuthCallback;

import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * On the client, CommitResponseData calls exactly one of these methods for each answer that was
 * neither refused nor failed.
 */
public interface CommitCallback extends AuthCallback {

	public void onCommitted(Reference<ChainedVersionData> serverVersion, int versionNumber, Reference<ChainedVersionData> previousServerVersion);

	public void onImpossible(ChainedVersionData version, ValidationMessage message);

	public void onRejected();

	/**
	 * The server holds newer versions of the node: they must be pulled first.
	 */
	public void onReceived();

}
