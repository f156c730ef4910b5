/*
 * Holds only a nested ValueWrapper constructed from a value; it keeps no fields.
 */
package nx.core.grammars.nx;

public class WrapGrammar {

	public static class ValueWrapper<GPType> {

		public ValueWrapper(final GPType value) {
		}
	}
}
