/*
 * ObjectBuilder.removeFrom builds a RemoveStatement of parent and value.
 */
package nx.core.grammars.nx;

import nx.core.nodes.v01.Reference;
import nx.core.statements.v01.RemoveStatement;

public class ObjectGrammar {

	public static class ObjectBuilder {

		private final Object value;

		public ObjectBuilder(final Object value) {
			this.value = value;
		}

		public RemoveStatement removeFrom(final Object parent) {
			// The value must be a Reference; any other value throws ClassCastException here, not
			// at construction.
			return new RemoveStatement(parent, (Reference<?>) value);
		}
	}
}
