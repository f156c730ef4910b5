/*
 * Pairs a value with a URI. getURI and getDecorated return the public fields as they stand.
 */
package nx.core.decorators.v01;

import app.decorators.Decorator;

import nx.core.Addressable;

public class AddressableValue<GPType> implements Addressable, Decorator<GPType> {

	private static final long serialVersionUID = 1L;

	public String uri;
	public GPType value;

	public AddressableValue(final String uri, final GPType value) {
		this.uri = uri;
		this.value = value;
	}

	/**
	 * Leaves uri and value null until they are assigned directly.
	 */
	@Deprecated
	public AddressableValue() {
	}

	@Override
	public String getURI() {
		return uri;
	}

	@Override
	public GPType getDecorated() {
		return value;
	}
}
