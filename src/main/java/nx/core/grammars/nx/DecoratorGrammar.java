package nx.core.grammars.nx;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.statements.v01.GetNodeIdStatement;

/**
 * Decorates a value with a temporary address.
 */
public abstract class DecoratorGrammar<GPType> {

	private final GPType value;

	public DecoratorGrammar(final GPType value) {
		this.value = value;
	}

	protected abstract TemporaryAddressableDecorator<GPType> decorate(String uri, GPType value);

	/**
	 * withURI and atUri build the same decorator and differ only in return type.
	 */
	public Addressable withURI(final String uri) {
		return decorate(uri, value);
	}

	public Object atUri(final String uri) {
		return decorate(uri, value);
	}

	/**
	 * Decorates the value with its id in the network.
	 */
	public Addressable in(final NetworkExecutor network) {
		// Runs a GetNodeIdStatement on the network first; the id it returns becomes the URI.
		return decorate(network.execute(new GetNodeIdStatement(value)), value);
	}
}
