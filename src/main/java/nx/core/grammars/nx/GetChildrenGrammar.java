/*
 * Gets a node's children. Passing a Tree executes at once on the tree's network, while passing any
 * other object only builds the statement.
 */
package nx.core.grammars.nx;

import java.util.List;

import nx.core.domain.Tree;
import nx.core.statements.v01.GetChildrenStatement;

public class GetChildrenGrammar {

	/**
	 * Overloads are chosen at compile time: a Tree held in an Object variable goes to of(Object)
	 * and returns a statement instead of a list.
	 */
	public List<Object> of(final Tree<?> tree) {
		return tree.getNetwork().execute(node(tree.getRoot()));
	}

	public GetChildrenStatement of(final Object node) {
		return node(node);
	}

	public GetChildrenStatement node(final Object node) {
		return new GetChildrenStatement(node);
	}
}
