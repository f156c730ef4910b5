/*
 * Starts a Query from a node, a Reference or a URI, or builds a GetNodeIdStatement directly. A
 * Query yields either an IsDefinedStatement or a HasChildStatement for its node.
 */
package nx.core.grammars.nx;

import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.core.statements.v01.GetNodeIdStatement;
import nx.core.statements.v01.HasChildStatement;
import nx.core.statements.v01.IsDefinedStatement;

/**
 * Asks whether a node is defined in a network, whether it has a child, and its id.
 */
public class NodeQueryGrammar {

	/**
	 * node, forNode and withReference all store their argument unchanged as the query's node.
	 */
	public Query node(final Object node) {
		return new Query(node);
	}

	public Query forNode(final Object node) {
		return new Query(node);
	}

	public Query withReference(final Reference<?> reference) {
		return new Query(reference);
	}

	/**
	 * The URI is first turned into a Reference by NxBuilder.referenceTo, so the query asks about
	 * whatever node that reference names.
	 */
	public Query forUri(final String uri) {
		return new Query(NxBuilder.referenceTo(uri));
	}

	public GetNodeIdStatement ofNode(final Object node) {
		return new GetNodeIdStatement(node);
	}

	public static class Query {

		private final Object node;

		public Query(final Object node) {
			this.node = node;
		}

		/**
		 * exists, inNetwork, isResolved and build all return a new IsDefinedStatement for the same
		 * node.
		 */
		public IsDefinedStatement exists() {
			return new IsDefinedStatement(node);
		}

		public IsDefinedStatement inNetwork() {
			return exists();
		}

		public IsDefinedStatement isResolved() {
			return exists();
		}

		public IsDefinedStatement build() {
			return exists();
		}

		/**
		 * contains and child both build a HasChildStatement with this query's node as the parent.
		 */
		public HasChildStatement contains(final Object child) {
			return new HasChildStatement(node, child);
		}

		public HasChildStatement child(final Object child) {
			return contains(child);
		}
	}
}
