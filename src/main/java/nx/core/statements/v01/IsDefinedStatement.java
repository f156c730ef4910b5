/*
 * Tells whether the network contains subject. Unlike the read statements beside it, it does not
 * implement IsRetrieving.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;

public class IsDefinedStatement extends BaseStatement<Boolean> {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public IsDefinedStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public IsDefinedStatement() {
	}

	@Override
	protected Boolean perform(final Network network) {
		return network.contains(subject);
	}

	public Object getSubject() {
		return subject;
	}
}
