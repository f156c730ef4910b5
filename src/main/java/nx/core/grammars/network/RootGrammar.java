/*
 * append and node are interchangeable. to(parent) yields an AppendStatement with the parent first;
 * TreeBuilder uses append(root).to(resultRoot).
 */
package nx.core.grammars.network;

import nx.core.statements.v01.AppendStatement;

public class RootGrammar {

	public Append append(final Object node) {
		return new Append(node);
	}

	public Append node(final Object node) {
		return new Append(node);
	}

	public static class Append {

		private final Object node;

		public Append(final Object node) {
			this.node = node;
		}

		public AppendStatement to(final Object parent) {
			return new AppendStatement(parent, node);
		}
	}
}
