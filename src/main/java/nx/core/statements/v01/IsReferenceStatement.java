/*
 * Asks the network whether an id string is a reference.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class IsReferenceStatement extends BaseStatement<Boolean> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public String subject;

	public IsReferenceStatement(final String subject) {
		this.subject = subject;
	}

	@Deprecated
	public IsReferenceStatement() {
	}

	@Override
	protected Boolean perform(final Network network) {
		return network.isReference(subject);
	}

	public String getSubject() {
		return subject;
	}
}
