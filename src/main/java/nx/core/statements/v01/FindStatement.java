/*
 * Collects every node at or under subject that the network considers the same as the selector.
 */
package nx.core.statements.v01;

import java.util.ArrayList;
import java.util.List;

import nx.core.domain.Network;
import nx.core.domain.Tree;
import nx.core.statements.IsRetrieving;

public class FindStatement extends BaseStatement<List<Object>> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;
	public Object selector;

	public FindStatement(final Object subject, final Object selector) {
		this.subject = subject;
		this.selector = selector;
	}

	@Deprecated
	public FindStatement() {
	}

	@Override
	protected List<Object> perform(final Network network) {
		final List<Object> result = new ArrayList<Object>();
		// A Tree selector is compared by its root node, while any other selector is compared as
		// given.
		find(network, subject, selector instanceof Tree ? ((Tree<?>) selector).getRoot() : selector, result);
		return result;
	}

	/**
	 * Pre-order walk: a node is added before its descendants, and subject itself is tested first.
	 * Duplicates can appear only if one node is reached by two paths; no match gives an empty
	 * list.
	 */
	private static void find(final Network network, final Object node, final Object match, final List<Object> result) {
		// Sameness is decided by the network's isSame, not by equals.
		if (network.isSame(node, match)) {
			result.add(node);
		}
		for (final Object child : network.getChildren(node)) {
			find(network, child, match, result);
		}
	}

	public Object getSubject() {
		return subject;
	}
}
