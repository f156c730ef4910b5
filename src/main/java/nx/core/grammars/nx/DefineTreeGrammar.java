/*
 * withRoot, root and of all start a Definition for a root. A Definition becomes a Tree either by
 * pairing the root with a network, or by first putting the root into that network and then pairing
 * them.
 */
package nx.core.grammars.nx;

import nx.core.NetworkExecutor;
import nx.core.domain.Tree;
import nx.core.statements.v01.PutStatement;

public class DefineTreeGrammar {

	public <GPType> Definition<GPType> withRoot(final GPType root) {
		return new Definition<GPType>(root);
	}

	public <GPType> Definition<GPType> root(final GPType root) {
		return new Definition<GPType>(root);
	}

	public <GPType> Definition<GPType> of(final GPType root) {
		return new Definition<GPType>(root);
	}

	public static class Definition<GPType> {

		private final GPType root;

		public Definition(final GPType root) {
			this.root = root;
		}

		/**
		 * Executes nothing on the network, so the root need not be in it yet.
		 */
		public Tree<GPType> inNetwork(final NetworkExecutor network) {
			return new Tree<GPType>(network, root);
		}

		public Tree<GPType> in(final NetworkExecutor network) {
			return inNetwork(network);
		}

		/**
		 * Puts the root into the network first.
		 */
		public Tree<GPType> executeOn(final NetworkExecutor network) {
			// The put runs before the Tree is built, and its result is discarded.
			network.execute(new PutStatement(root));
			return inNetwork(network);
		}
	}
}
