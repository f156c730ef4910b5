/*
 * Holds two modifying statements behind the StatementPair interface: first is the one executed and
 * second is the one that undoes it. Both fields are public, and the getters return them unchanged.
 */
package nx.persistence.statements.v01;

import java.io.Serializable;

import nx.persistence.ModifyingStatement;
import nx.persistence.StatementPair;

/**
 * A statement executed on a network together with the statement that undoes it.
 */
public class ManagedStatementPair implements StatementPair, Serializable {

	private static final long serialVersionUID = 1L;

	public ModifyingStatement first;

	public ModifyingStatement second;

	public ManagedStatementPair(final ModifyingStatement first, final ModifyingStatement second) {
		this.first = first;
		this.second = second;
	}

	@Deprecated
	public ManagedStatementPair() {
	}

	@Override
	public ModifyingStatement getFirst() {
		return first;
	}

	@Override
	public ModifyingStatement getSecond() {
		return second;
	}

	@Override
	public Object getFirstValue() {
		// The first value is the first statement itself, not the result of applying it.
		return getFirst();
	}
}
