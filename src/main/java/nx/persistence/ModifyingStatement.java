package nx.persistence;

import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.statements.IsModifiying;
import nx.persistence.statements.v01.PersistableStatement;

/**
 * Executing a modifying statement yields a StatementPair; it is also persistable.
 */
public interface ModifyingStatement extends AddressableStatement<StatementPair>,
		PersistableStatement {

	public IsModifiying.Modification getModification();

	/**
	 * If this statement is a statement that modifies the network of another
	 * statement, the other statement is referenced here.
	 */
	public AbstractNetworkStatement<?, ?> getStatement();

}
