/*
 * value(v).withUri(uri) yields an AddressableValue of uri and v. named uses the name string itself
 * as the value. withUri, atUri and at are interchangeable, and each call creates a new
 * AddressableValue, so one builder can address the value under several URIs.
 */
package nx.core.grammars.nx;

import nx.core.decorators.v01.AddressableValue;

public class ValueGrammar {

	public <GPType> ValueBuilder<GPType> value(final GPType value) {
		return new ValueBuilder<GPType>(value);
	}

	public ValueBuilder<String> named(final String name) {
		return new ValueBuilder<String>(name);
	}

	public static class ValueBuilder<GPType> {

		private final GPType value;

		public ValueBuilder(final GPType value) {
			this.value = value;
		}

		public AddressableValue<GPType> withUri(final String uri) {
			return new AddressableValue<GPType>(uri, value);
		}

		public AddressableValue<GPType> atUri(final String uri) {
			return withUri(uri);
		}

		public AddressableValue<GPType> at(final String uri) {
			return withUri(uri);
		}
	}
}
