/*
 * put(node) only constructs a PutStatement, the same as PortGrammar.
 */
package nx.core.grammars.network;

import nx.core.statements.v01.PutStatement;

public class ProbeGrammar {

	public PutStatement put(final Object node) {
		return new PutStatement(node);
	}
}
