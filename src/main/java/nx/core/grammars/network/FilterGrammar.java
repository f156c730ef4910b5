/*
 * select(selector).from(root) yields a FindStatement with the root first and the selector second.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.FindStatement;

public class FilterGrammar {

	public Select select(final Object selector) {
		return new Select(selector);
	}

	public static class Select {

		private final Object selector;

		public Select(final Object selector) {
			this.selector = selector;
		}

		public FindStatement from(final Object root) {
			return new FindStatement(root, selector);
		}
	}
}
