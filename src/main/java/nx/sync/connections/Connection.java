package nx.sync.connections;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * A connection to the server that holds the versions of the nodes.
 * Each call answers its callback exactly once.
 */
public interface Connection {

	public <GPType extends Addressable> void resolve(Reference<GPType> ref, ResolveCallback<Addressable> callback);

	public void commit(ChainedVersionData version, RelativeVersionData base, CommitCallback callback);

	public void pullVersions(Addressable target, Reference<ChainedVersionData> base, PullCallback callback);

	/**
	 * keepLast counts the newest versions to leave on the server; the implementation here never
	 * removes an initial version.
	 */
	public void clearVersions(Addressable target, int keepLast, ClearCallback callback);

}
