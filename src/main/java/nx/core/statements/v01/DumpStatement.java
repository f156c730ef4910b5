/*
 * Renders a node and all its descendants as indented text, one node per line.
 */
package nx.core.statements.v01;

import nx.core.domain.Network;
import nx.core.statements.IsRetrieving;

public class DumpStatement extends BaseStatement<String> implements IsRetrieving {

	private static final long serialVersionUID = 1L;

	public Object subject;

	public DumpStatement(final Object subject) {
		this.subject = subject;
	}

	@Deprecated
	public DumpStatement() {
	}

	@Override
	protected String perform(final Network network) {
		return dump(network, subject);
	}

	/**
	 * Recurses through getChildren, and each level adds two spaces to every line below it. For A
	 * with child B with child C: dump(B) is "B\n  C"; re-indenting it gives "A\n  B\n    C".
	 */
	private static String dump(final Network network, final Object node) {
		// String.valueOf means a null node prints as "null" rather than failing here.
		final StringBuilder result = new StringBuilder(String.valueOf(node));
		for (final Object child : network.getChildren(node)) {
			result.append("\n  ").append(dump(network, child).replace("\n", "\n  "));
		}
		return result.toString();
	}

	public Object getSubject() {
		return subject;
	}
}
