/*
 * from(root).stopAt(filter) yields an ExtractStatement from the root, with a Hamcrest Matcher as
 * the filter.
 */
package nx.core.grammars.network;

import org.hamcrest.Matcher;

import nx.core.statements.v01.ExtractStatement;

public class TunnelGrammar {

	public From from(final Object root) {
		return new From(root);
	}

	public static class From {

		private final Object root;

		public From(final Object root) {
			this.root = root;
		}

		public ExtractStatement stopAt(final Matcher<Object> filter) {
			return new ExtractStatement(root, filter);
		}
	}
}
