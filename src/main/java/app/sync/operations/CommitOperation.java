package app.sync.operations;

import nx.versions.nodes.v01.ChainedVersionData;

/**
 * A generic operation left on process state for later tracking,
 * tied to the version data it concerns.
 */
public abstract class CommitOperation
{
	/**
	 * The engine matches requests, responses and failures by the identity of this object.
	 */
	private final ChainedVersionData data;

	public ChainedVersionData getData() { return this.data; }

	public CommitOperation(final ChainedVersionData data) {
		this.data = data;
	}
}
