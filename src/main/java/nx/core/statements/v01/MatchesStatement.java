/*
 * Compares two objects with the network's notion of sameness.
 */
package nx.core.statements.v01;


import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class MatchesStatement extends BaseStatement<Boolean> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;
	public Object other;

	public MatchesStatement(final Object subject, final Object other) {
		this.subject = subject;
		this.other = other;
	}

	@Deprecated
	public MatchesStatement() {
	}

	@Override
	protected Boolean perform(final Network network) {
		// Goes through isSame rather than equals; other has no getter.
		return network.isSame(subject, other);
	}

	public Object getSubject() {
		return subject;
	}
}
