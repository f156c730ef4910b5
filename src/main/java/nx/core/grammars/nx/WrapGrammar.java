package nx.core.grammars.nx;

public class WrapGrammar {

	public static class ValueWrapper<GPType> {

		private final GPType value;

		public ValueWrapper(final GPType value) {
			this.value = value;
		}
	}
}
