/*
 * Marks statements that change the network, and lists the kinds of change they can report.
 */
package nx.core.statements;

import nx.core.NetworkExecutor;
import nx.core.grammars.network.AbstractNetworkStatement;

/**
 * A statement that changes the network.
 */
public interface IsModifiying<GPResult> extends AbstractNetworkStatement<GPResult, NetworkExecutor> {

	/**
	 * The managed statements' getModification returns one of these constants to tell which change
	 * they make.
	 */
	public enum Modification {
		APPEND, INSERT, REPLACE, PUT, REMOVE, REMOVE_FROM_NETWORK, LEAVE_UNCHANGED
	}
}
