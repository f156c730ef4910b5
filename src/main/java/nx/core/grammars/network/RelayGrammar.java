/*
 * createReference keeps the node's static type in the resulting statement, while of fixes it to
 * Object.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.GetNodeReferenceStatement;

public class RelayGrammar {

	public <GPType> GetNodeReferenceStatement<GPType> createReference(final GPType node) {
		return new GetNodeReferenceStatement<GPType>(node);
	}

	public GetNodeReferenceStatement<Object> of(final Object node) {
		return new GetNodeReferenceStatement<Object>(node);
	}
}
