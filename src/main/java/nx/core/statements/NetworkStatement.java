/*
 * Statement whose four entry points hand the statement to an executor and return what the executor
 * returns.
 */
package nx.core.statements;

import nx.core.NetworkExecutor;
import nx.core.grammars.network.AbstractNetworkStatement;

public interface NetworkStatement<GPResult> extends AbstractNetworkStatement<GPResult, NetworkExecutor> {

	/**
	 * Passes this statement to network.execute; the executor does the work.
	 */
	public default GPResult executeOn(final NetworkExecutor network) {
		return network.execute(this);
	}

	/**
	 * evaluate, executeIn and inNetwork are aliases that all go through executeOn.
	 */
	public default GPResult evaluate(final NetworkExecutor network) {
		return executeOn(network);
	}

	public default GPResult executeIn(final NetworkExecutor network) {
		return executeOn(network);
	}

	public default GPResult inNetwork(final NetworkExecutor network) {
		return executeOn(network);
	}
}
