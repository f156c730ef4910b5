/*
 * Holds only a nested ReferenceBuilder constructed from a reference; it keeps no fields.
 */
package nx.core.grammars.nx;

import nx.core.nodes.v01.Reference;

public class ReferenceGrammar {

	public static class ReferenceBuilder {

		public ReferenceBuilder(final Reference<?> reference) {
		}
	}
}
