package nx.core.grammars.nx;

import nx.core.nodes.v01.Reference;

public class ReferenceGrammar {

	public static class ReferenceBuilder {

		private final Reference<?> reference;

		public ReferenceBuilder(final Reference<?> reference) {
			this.reference = reference;
		}
	}
}
