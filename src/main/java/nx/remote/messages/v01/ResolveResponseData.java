/*
 * Records either the resolved tree or the undefined reference, and replays it to the client's
 * ResolveCallback when the answer succeeded.
 */
package nx.remote.messages.v01;

import app.cache.callbacks.AuthCallback;
import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.core.utils.lighttree.LightNode;
import nx.sync.connections.ResolveCallback;
import nx.sync.nodes.v01.VersionedNode;

public class ResolveResponseData extends AuthorizedResponseData implements ResolveCallback<Addressable> {

	private static final long serialVersionUID = 1L;

	public LightNode<VersionedNode> tree;
	public Reference<?> undefined;

	@Override
	public void onResolved(LightNode<VersionedNode> tree) {
		this.tree = tree;
	}

	@Override
	public void onUndefined(Reference<?> reference) {
		this.undefined = reference;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void notifySuccess(AuthCallback callback) {
		// The tree takes priority. If both onResolved and onUndefined ran, only onResolved is
		// replayed; if neither ran, onUndefined is replayed with null.
		if (tree != null) {
			((ResolveCallback<Addressable>) callback).onResolved(tree);
		} else {
			((ResolveCallback<Addressable>) callback).onUndefined(undefined);
		}
	}
}
