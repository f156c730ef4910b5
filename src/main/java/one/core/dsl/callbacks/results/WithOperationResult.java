/*
 * Result of a completed operation; it holds only the client it was built with.
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithOperationResult<GPType> {

    private final OneClient client;

    public WithOperationResult(OneClient client) {
        this.client = client;
    }
}
