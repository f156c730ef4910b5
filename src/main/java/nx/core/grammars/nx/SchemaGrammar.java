/*
 * of and childrenOf both build a GetChildrenReferencesStatement, which takes a Reference rather
 * than a node object.
 */
package nx.core.grammars.nx;

import nx.core.nodes.v01.Reference;
import nx.core.statements.v01.GetChildrenReferencesStatement;

public class SchemaGrammar {

	public GetChildrenReferencesStatement of(final Reference<?> node) {
		return new GetChildrenReferencesStatement(node);
	}

	public GetChildrenReferencesStatement childrenOf(final Reference<?> node) {
		return of(node);
	}
}
