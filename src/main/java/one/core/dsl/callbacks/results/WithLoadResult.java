/*
 * Result of a load: the client and the node that was found, read back through client() and node().
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithLoadResult<GPType> {

    private final OneClient client;
    private final GPType node;

    public OneClient client() {
        return client;
    }

    public GPType node() {
        return node;
    }

    public WithLoadResult(OneClient client, GPType node) {
        this.client = client;
        this.node = node;
    }
}
