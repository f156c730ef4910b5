/*
 * A fluent builder: insert(node).into(parent).at(2) yields an InsertStatement of parent, node and
 * 2, with the parent argument first.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.InsertStatement;

public class CursorGrammar {

	public Insert insert(final Object node) {
		// The parent stays null until into is called.
		return new Insert(node, null);
	}

	public static class Insert {

		private final Object node;
		private final Object parent;

		public Insert(final Object node, final Object parent) {
			this.node = node;
			this.parent = parent;
		}

		/**
		 * Returns a new Insert rather than changing this one, so a partly built Insert can be
		 * reused.
		 */
		public Insert into(final Object parent) {
			return new Insert(node, parent);
		}

		public InsertStatement at(final Integer index) {
			return new InsertStatement(parent, node, index);
		}

		public InsertStatement atIndex(final int index) {
			return at(index);
		}
	}
}
