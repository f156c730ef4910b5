/*
 * Result passed when a transaction starts; it holds only the client it was built with.
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithTransactionInitiatedResult {

    private final OneClient client;

    public WithTransactionInitiatedResult(OneClient client) {
        this.client = client;
    }
}
