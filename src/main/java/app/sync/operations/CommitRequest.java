/*
 * Pairs a version to commit with the listener that is told the outcome. Responses reach this
 * listener through CommitHelper.getListener.
 */
package app.sync.operations;

import nx.sync.grammars.CommitListener;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * A single step of the process state.
 */
public final class CommitRequest extends CommitOperation
{
	private final CommitListener listener;

	public final CommitListener getListener() { return listener; }

	public CommitRequest(final ChainedVersionData data, final CommitListener listener) {
		super(data);
		this.listener = listener;
	}

	@Override public String toString() {
		return "Commit.Request(new:" + this.getData().getStatement() + ")";
	}
}
