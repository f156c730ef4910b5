/*
 * node(node) only constructs a GetChildrenStatement for that node.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.GetChildrenStatement;

public class SourceGrammar {

	public GetChildrenStatement node(final Object node) {
		return new GetChildrenStatement(node);
	}
}
