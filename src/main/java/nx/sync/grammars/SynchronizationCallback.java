package nx.sync.grammars;

import app.cache.callbacks.AuthCallback;

import nx.core.nodes.v01.Reference;

/**
 * The outcome of synchronizing a node.
 */
public interface SynchronizationCallback extends AuthCallback {

	/**
	 * result tells whether synchronizing changed the node, either CHANGED or UNCHANGED.
	 */
	public void thenDo(Object node, SynchronizationResult result);

	public void onUndefined(Reference<?> node);

}
