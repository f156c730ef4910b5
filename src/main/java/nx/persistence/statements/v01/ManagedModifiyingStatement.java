package nx.persistence.statements.v01;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.domain.Network;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.StatementPair;
import nx.persistence.StatementUtils;

/**
 * A statement of the core that changes the network, together with the node (hook) whose
 * versions it changes. Executed on a network, it returns itself paired with its undo.
 */
public abstract class ManagedModifiyingStatement implements ModifyingStatement {

	private static final long serialVersionUID = 1L;

	/**
	 * The core statement being managed. Subclasses cast it to their own statement type.
	 */
	public AbstractNetworkStatement<?, ?> statement;

	/**
	 * The hook whose versions the change affects. Validation and undo are built around it.
	 */
	public Addressable node;

	public ManagedModifiyingStatement(final AbstractNetworkStatement<?, ?> statement, final Addressable node) {
		this.statement = statement;
		this.node = node;
	}

	@Deprecated
	public ManagedModifiyingStatement() {
	}

	/**
	 * Changes the network.
	 * @return the statement that undoes the change
	 */
	protected abstract ModifyingStatement perform(Network network);

	@Override
	public StatementPair apply(final NetworkExecutor network) {
		// Only on a Network is the change made. Other executors get this statement. createPair
		// gets this statement and its undo, in that order.
		if (network instanceof Network) {
			return StatementUtils.createPair(this, perform((Network) network));
		}
		return network.execute(this);
	}

	@Override
	public Addressable getAddressable() {
		return node;
	}

	@Override
	public AbstractNetworkStatement<?, ?> getStatement() {
		return statement;
	}

	/**
	 * Same value as getStatement.
	 */
	public AbstractNetworkStatement<?, ?> getDelegate() {
		return statement;
	}

	/**
	 * These checks run as statements on the environment, so they work with any NetworkExecutor,
	 * not only a Network.
	 */
	protected static boolean isDefined(final NetworkExecutor environment, final Object node) {
		return NxBuilder.newExistsGrammar().node(node).exists().executeOn(environment);
	}

	protected static boolean isConnected(final NetworkExecutor environment, final Object parent, final Object child) {
		return environment.execute(Grammars.newGenericGrammar().node(parent).hasChild(child));
	}
}
