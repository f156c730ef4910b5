/*
 * Wraps a network read so that it is handled like the managed statements. perform returns the
 * wrapped statement's result unchanged, and getAddressable reports the node it was built with.
 * validate returns no violations for any environment and does not check whether the node is
 * defined.
 */
package nx.persistence.statements.v01;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.domain.Network;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.statements.v01.BaseStatement;
import nx.persistence.RetrievingStatement;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;

/**
 * A statement that reads the network, together with the node it reads.
 */
public class ManagedRetrievingStatement<GPResult> extends BaseStatement<GPResult> implements RetrievingStatement<GPResult> {

	private static final long serialVersionUID = 1L;

	/**
	 * perform never reads this field; it is only reported through getAddressable, so nothing
	 * checks that it matches what the statement reads.
	 */
	public Addressable node;

	public AbstractNetworkStatement<GPResult, ?> statement;

	public ManagedRetrievingStatement(final Addressable node, final AbstractNetworkStatement<GPResult, ?> statement) {
		this.node = node;
		this.statement = statement;
	}

	/**
	 * Leaves node and statement null, so perform throws NullPointerException until statement is
	 * set.
	 */
	@Deprecated
	public ManagedRetrievingStatement() {
	}

	@Override
	protected GPResult perform(final Network network) {
		return statement.apply(network);
	}

	@Override
	public Addressable getAddressable() {
		return node;
	}

	@Override
	public ValidationMessage validate(final NetworkExecutor environment) {
		return ValidationMessageFactory.getNoViolations();
	}
}
