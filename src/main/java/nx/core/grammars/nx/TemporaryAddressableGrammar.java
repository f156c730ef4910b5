/*
 * makeAddressable delegates to in(network), which asks the network for the value's id and
 * decorates the value with it.
 */
package nx.core.grammars.nx;

import nx.core.Addressable;
import nx.core.NetworkExecutor;

public abstract class TemporaryAddressableGrammar<GPType> extends DecoratorGrammar<GPType> {

	public TemporaryAddressableGrammar(final GPType value) {
		super(value);
	}

	public Addressable makeAddressable(final NetworkExecutor network) {
		return in(network);
	}
}
