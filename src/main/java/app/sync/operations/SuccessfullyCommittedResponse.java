/*
 * Applies a successful remote commit by storing a new ChainedVersionData in the worker's version
 * tracker under the version's node. The new entry keeps the local statement and undo statement,
 * but takes the index, parent reference and URI the remote assigned. The request's listener is
 * then told of the commit.
 */
package app.sync.operations;

import app.sync.engine.CommitHelper;
import nx.core.nodes.v01.Reference;
import nx.sync.internal.syncworker.SyncWorker;
import nx.versions.nodes.v01.ChainedVersionData;

public class SuccessfullyCommittedResponse extends CommitResponse
{
	private final ChainedVersionData version;
	private final Reference<ChainedVersionData> reference;
	/**
	 * The position assigned by the remote, passed in from onVersionCommitted's idx.
	 */
	private final int index;
	private final Reference<ChainedVersionData> parentReference;

	@Override
	public void apply(final SyncWorker worker, final Callback callback) {
		//= add to the tracker
		final ChainedVersionData versionSynced
			= new ChainedVersionData(this.version.getStatement(), this.version.getUndoStatement(),
				this.index, this.parentReference, this.reference.getURI());
		worker.getVersionTracker().put(this.version.getNode(), versionSynced);
		// The listener gets the version as sent, not the rebuilt tracker entry.
		CommitHelper.getListener(this).onSuccessfullyCommitted(this.version, this.reference);
		callback.onSuccess();
	}

	public SuccessfullyCommittedResponse(
		final CommitRequest request, final ChainedVersionData version,
		final Reference<ChainedVersionData> reference, final int index,
		final Reference<ChainedVersionData> parentReference
	) {
		super(request);
		this.version = version;
		this.reference = reference;
		this.index = index;
		this.parentReference = parentReference;
	}

	@Override
	public String toString() {
		return "Successfully Committed(Node: " + this.version.getNode()
			+ " , Statement: " + this.version.getStatement() + ")";
	}
}
