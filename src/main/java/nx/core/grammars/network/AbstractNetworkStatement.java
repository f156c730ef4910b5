package nx.core.grammars.network;

import java.io.Serializable;

import nx.core.NetworkExecutor;

/**
 * A statement on a network. On a {@link nx.core.domain.Network} it does its work; any other executor
 * is handed the statement through {@link NetworkExecutor#execute(AbstractNetworkStatement)}.
 */
public interface AbstractNetworkStatement<GPResult, GPNetwork extends NetworkExecutor> extends Serializable {

	/**
	 * GPNetwork does not constrain this parameter; any executor is accepted.
	 */
	public GPResult apply(NetworkExecutor network);
}
