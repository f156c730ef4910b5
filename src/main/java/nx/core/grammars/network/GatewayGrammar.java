/*
 * remove(node).fromNetwork() yields a RemoveNodeFromNetworkStatement for that node; nothing runs
 * until it is executed.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.RemoveNodeFromNetworkStatement;

public class GatewayGrammar {

	public Remove remove(final Object node) {
		return new Remove(node);
	}

	public static class Remove {

		private final Object node;

		public Remove(final Object node) {
			this.node = node;
		}

		public RemoveNodeFromNetworkStatement fromNetwork() {
			return new RemoveNodeFromNetworkStatement(node);
		}
	}
}
