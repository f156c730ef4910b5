/*
 * Tells whether subject has a child that the network considers the same as child.
 */
package nx.core.statements.v01;


import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class HasChildStatement extends BaseStatement<Boolean> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;
	public Object child;

	public HasChildStatement(final Object subject, final Object child) {
		this.subject = subject;
		this.child = child;
	}

	@Deprecated
	public HasChildStatement() {
	}

	@Override
	protected Boolean perform(final Network network) {
		// Checked first, so getChildren is never asked about a node the network does not contain.
		if (!network.contains(subject)) {
			return false;
		}
		for (final Object node : network.getChildren(subject)) {
			// The first isSame match ends the scan; no children, or no match, gives false.
			if (network.isSame(node, child)) {
				return true;
			}
		}
		return false;
	}

	public Object getSubject() {
		return subject;
	}
}
