/*
 * Rewrites a subtree bottom-up through a NodeTransformation, replacing each node whose
 * transformation returns a different object.
 */
package nx.core.statements.v01;

import java.util.ArrayList;

import nx.core.domain.Network;
import nx.core.domain.NodeTransformation;
import nx.core.domain.Tree;
import nx.core.statements.IsModifiying;

/**
 * Replaces every node of the tree under root with the transformation's result; returns the tree.
 */
public class TransformEveryNodeStatement extends BaseStatement<Object> implements IsModifiying<Object> {

	private static final long serialVersionUID = 1L;

	public NodeTransformation transformation;
	public Object root;

	public TransformEveryNodeStatement(final NodeTransformation transformation, final Object root) {
		this.transformation = transformation;
		this.root = root;
	}

	@Override
	protected Object perform(final Network network) {
		// The id is read before any replacement, because the root object itself may be replaced
		// during the walk.
		final String rootId = network.getId(root);
		transform(network, root);
		// Looks the root up again by that id, so the tree starts at whatever node holds the id
		// now, not at the stale root object.
		return new Tree<Object>(network, network.getNode(rootId));
	}

	private void transform(final Network network, final Object node) {
		// Iterates over a copy because replacements during recursion may change the live child
		// list. Children are done before their parent, so the parent's transformation sees
		// children that are already transformed.
		for (final Object child : new ArrayList<Object>(network.getChildren(node))) {
			transform(network, child);
		}
		final Object result = transformation.transform(network, node);
		// Compared by identity: a result that is equal but a different instance still triggers
		// replace, while returning the same instance leaves the node alone.
		if (result != node) {
			network.replace(node, result);
		}
	}
}
