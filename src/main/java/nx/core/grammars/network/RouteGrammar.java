/*
 * resolve keeps the Reference's type parameter, while of and forNode accept any object and yield
 * an Object-typed GetNodeFromReferenceStatement.
 */
package nx.core.grammars.network;

import nx.core.nodes.v01.Reference;
import nx.core.statements.v01.GetNodeFromReferenceStatement;

public class RouteGrammar {

	public <GPType> GetNodeFromReferenceStatement<GPType> resolve(final Reference<GPType> reference) {
		return new GetNodeFromReferenceStatement<GPType>(reference);
	}

	public GetNodeFromReferenceStatement<Object> of(final Object node) {
		return new GetNodeFromReferenceStatement<Object>(node);
	}

	public GetNodeFromReferenceStatement<Object> forNode(final Object node) {
		return of(node);
	}
}
