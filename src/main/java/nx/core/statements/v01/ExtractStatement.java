/*
 * Copies the subtree under subject into a new JavaNetwork and returns it as a Tree rooted at
 * subject.
 */
package nx.core.statements.v01;

import org.hamcrest.Matcher;

import nx.core.domain.Network;
import nx.core.domain.Tree;
import nx.core.internal.JavaNetwork;
import nx.core.statements.IsRetrieving;

public class ExtractStatement extends BaseStatement<Tree<Object>> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;
	/**
	 * Matcher that ends the descent: a matching node's own children are not copied.
	 */
	public Matcher<Object> stopAt;

	public ExtractStatement(final Object subject, final Matcher<Object> stopAt) {
		this.subject = subject;
		this.stopAt = stopAt;
	}

	@Deprecated
	public ExtractStatement() {
	}

	@Override
	protected Tree<Object> perform(final Network network) {
		final Tree<Object> tree = new Tree<Object>(new JavaNetwork(), subject);
		// The cast relies on the tree's network being the JavaNetwork just passed in.
		copy(network, subject, (Network) tree.getNetwork());
		return tree;
	}

	private void copy(final Network from, final Object node, final Network to) {
		// Checked before the loop, so a matching node is still appended by its parent but brings
		// no descendants. If subject itself matches, the tree holds only the root.
		if (stopAt.matches(node)) {
			return;
		}
		for (final Object child : from.getChildren(node)) {
			// The edge is copied before recursing, so a parent is always in the target network
			// before its children are added.
			to.append(node, child);
			copy(from, child, to);
		}
	}

	public Object getSubject() {
		return subject;
	}
}
