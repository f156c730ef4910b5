/*
 * Proxy that lets a statement run directly on a Network and otherwise passes the proxy, not the
 * inner statement, to the executor.
 */
package nx.core.statements.v01;

import nx.core.NetworkExecutor;
import nx.core.domain.Network;
import nx.core.grammars.network.AbstractNetworkStatement;

/**
 * Keeps the wrapped statement from being translated by the executors it passes.
 */
public class UntranslatedStatementProxy<GPResult, GPNetwork extends NetworkExecutor> implements
		AbstractNetworkStatement<GPResult, GPNetwork> {

	private static final long serialVersionUID = 1L;

	private final AbstractNetworkStatement<GPResult, GPNetwork> statement;

	public UntranslatedStatementProxy(final AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		this.statement = statement;
	}

	@Override
	public GPResult apply(final NetworkExecutor network) {
		// On a Network the inner statement's own apply does the work.
		if (network instanceof Network) {
			return statement.apply(network);
		}
		// Any other executor receives this proxy, so the wrapped statement is not exposed to it.
		return network.execute(this);
	}
}
