package app.sync.operations;

import nx.sync.grammars.CommitListener;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * A single step of the process state.
 */
public final class CommitRequest extends CommitOperation
{
	private final CommitListener statement;

	public final CommitListener getStatement() { return statement; }

	public CommitRequest(final ChainedVersionData data, final CommitListener statement) {
		super(data);
		this.statement = statement;
	}

	@Override public String toString() {
		return "Commit.Request(new:" + this.getData().getStatement() + ")";
	}
}
