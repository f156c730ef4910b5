/*
 * node(node) only constructs a GetOwnerStatement for that node.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.GetOwnerStatement;

public class TargetGrammar {

	public GetOwnerStatement node(final Object node) {
		return new GetOwnerStatement(node);
	}
}
