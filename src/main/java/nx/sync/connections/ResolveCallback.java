package nx.sync.connections;

import app.cache.callbacks.AuthCallback;

import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.LightNode;
import nx.sync.nodes.v01.VersionedNode;

public interface ResolveCallback<GPType> extends AuthCallback {

	/**
	 * The node with its children, each with its latest version on the server.
	 */
	public void onResolved(LightNode<VersionedNode> node);

	/**
	 * Called instead of onResolved when the reference resolves to no node; node is that reference.
	 */
	public void onUndefined(Reference<?> node);

}
