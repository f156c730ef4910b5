/*
 * Result handed to WhenCommitted.thenDo; it holds only the client it was built with.
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithCommittedResult {

    private final OneClient client;

    public WithCommittedResult(OneClient client) {
        this.client = client;
    }
}
