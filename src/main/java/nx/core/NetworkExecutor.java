/*
 * Runs a network statement and returns its typed result to the caller.
 */
package nx.core;

import nx.core.grammars.network.AbstractNetworkStatement;

public interface NetworkExecutor {
	
    public <GPResult, GPNetwork extends NetworkExecutor> GPResult execute(AbstractNetworkStatement<GPResult, GPNetwork> grammar);
}
