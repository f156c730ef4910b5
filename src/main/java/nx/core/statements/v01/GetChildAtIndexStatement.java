/*
 * Fetches the child at a position under subject.
 */
package nx.core.statements.v01;


import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class GetChildAtIndexStatement extends BaseStatement<Object> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;
	public int index;

	public GetChildAtIndexStatement(final Object subject, final int index) {
		this.subject = subject;
		this.index = index;
	}

	@Deprecated
	public GetChildAtIndexStatement() {
	}

	@Override
	protected Object perform(final Network network) {
		// The index is passed on unchanged; bounds are not checked here, so an out-of-range index
		// is handled by the network.
		return network.getChild(subject, index);
	}

	public Object getSubject() {
		return subject;
	}
}
