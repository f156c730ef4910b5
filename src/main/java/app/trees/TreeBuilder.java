package app.trees;

import java.util.List;

import nx.core.Grammars;
import nx.core.domain.Tree;
import nx.core.internal.NetworkChildren;

/**
 * Joins trees: the roots of the other trees, with their descendants, are appended to the first tree's root.
 */
public class TreeBuilder<GPType> {

	public Tree<GPType> build(final List<Tree<GPType>> treeElements) {
		// The first tree is changed in place and returned. An empty list throws
		// IndexOutOfBoundsException.
		final Tree<GPType> result = treeElements.get(0);
		for (final Tree<GPType> element : treeElements.subList(1, treeElements.size())) {
			// Each other root is appended first; its children are then copied into the first
			// tree's network under that same root.
			result.getNetwork().execute(Grammars.newRootGrammar().append(element.getRoot()).to(result.getRoot()));
			NetworkChildren.appendChildren(element.getNetwork(), element.getRoot(), result.getNetwork(), element.getRoot());
		}
		return result;
	}
}
