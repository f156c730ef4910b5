/*
 * Pairs a value with a URI, the same shape as AddressableValue. Subclasses of DecoratorGrammar
 * produce it through decorate, and in(network) fills it with the node's id.
 */
package nx.core.decorators.v01;

import app.decorators.Decorator;

import nx.core.Addressable;

public class TemporaryAddressableDecorator<GPType> implements Addressable, Decorator<GPType> {

	private static final long serialVersionUID = 1L;

	public String uri;
	public GPType value;

	public TemporaryAddressableDecorator(final String uri, final GPType value) {
		this.uri = uri;
		this.value = value;
	}

	@Deprecated
	public TemporaryAddressableDecorator() {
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
