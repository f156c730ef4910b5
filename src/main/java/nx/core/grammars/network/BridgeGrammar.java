/*
 * serialize only constructs a DumpStatement for the node and returns it.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.DumpStatement;

public class BridgeGrammar {

	public DumpStatement serialize(final Object node) {
		return new DumpStatement(node);
	}
}
