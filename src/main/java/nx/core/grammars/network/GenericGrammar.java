/*
 * node and of are interchangeable starting points. On the resulting Generic, hasChild and linkedTo
 * build the same HasChildStatement, and equalTo builds a MatchesStatement comparing the node with
 * another.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.HasChildStatement;
import nx.core.statements.v01.MatchesStatement;

public class GenericGrammar<GPType> {

	public Generic node(final Object node) {
		return new Generic(node);
	}

	public Generic of(final Object node) {
		return new Generic(node);
	}

	public static class Generic {

		private final Object node;

		public Generic(final Object node) {
			this.node = node;
		}

		public HasChildStatement hasChild(final Object child) {
			return new HasChildStatement(node, child);
		}

		public HasChildStatement linkedTo(final Object child) {
			return new HasChildStatement(node, child);
		}

		public MatchesStatement equalTo(final Object other) {
			return new MatchesStatement(node, other);
		}
	}
}
