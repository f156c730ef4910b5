/*
 * Result passed when a transaction completes; it holds only the client it was built with.
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithTransactionCompletedResult {

    private final OneClient client;

    public WithTransactionCompletedResult(OneClient client) {
        this.client = client;
    }
}
