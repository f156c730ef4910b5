/*
 * Records which of four commit outcomes the server reported, together with that outcome's data,
 * and replays it to the client's CommitCallback. Each on* method sets outcome and only the fields
 * that outcome uses. notifySuccess switches on outcome and passes those fields back. Fields of the
 * other outcomes keep whatever they held, defaulting to null or zero.
 */
package nx.remote.messages.v01;

import app.cache.callbacks.AuthCallback;
import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.connections.CommitCallback;
import nx.versions.nodes.v01.ChainedVersionData;

public class CommitResponseData extends AuthorizedResponseData implements CommitCallback {

	private static final long serialVersionUID = 1L;

	/**
	 * There is one value per CommitCallback method, so the switch in notifySuccess can call the
	 * matching one.
	 */
	public enum Outcome {
		COMMITTED, IMPOSSIBLE, REJECTED, RECEIVED
	}

	public Outcome outcome;
	public Reference<ChainedVersionData> serverVersion;
	public int versionNumber;
	public Reference<ChainedVersionData> previousServerVersion;
	public ChainedVersionData version;
	public ValidationMessage validationMessage;

	@Override
	public void onCommitted(Reference<ChainedVersionData> serverVersion, int versionNumber,
			Reference<ChainedVersionData> previousServerVersion) {
		// If several on* methods run, the last one decides outcome. For example, onImpossible
		// followed by onRejected replays only onRejected.
		this.outcome = Outcome.COMMITTED;
		this.serverVersion = serverVersion;
		this.versionNumber = versionNumber;
		this.previousServerVersion = previousServerVersion;
	}

	@Override
	public void onImpossible(ChainedVersionData version, ValidationMessage message) {
		this.outcome = Outcome.IMPOSSIBLE;
		this.version = version;
		this.validationMessage = message;
	}

	@Override
	public void onRejected() {
		this.outcome = Outcome.REJECTED;
	}

	@Override
	public void onReceived() {
		this.outcome = Outcome.RECEIVED;
	}

	@Override
	protected void notifySuccess(AuthCallback callback) {
		CommitCallback commitCallback = (CommitCallback) callback;
		// Switching on a null outcome throws NullPointerException, which happens when the answer
		// succeeded but no on* method was called.
		switch (outcome) {
		case COMMITTED:
			commitCallback.onCommitted(serverVersion, versionNumber, previousServerVersion);
			break;
		case IMPOSSIBLE:
			commitCallback.onImpossible(version, validationMessage);
			break;
		case REJECTED:
			commitCallback.onRejected();
			break;
		case RECEIVED:
			commitCallback.onReceived();
			break;
		}
	}
}
