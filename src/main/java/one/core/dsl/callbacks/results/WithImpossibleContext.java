/*
 * Context for an impossible operation: Common fills cause with the validation message's simple
 * class name and message with its description of the statement.
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithImpossibleContext {

    private final OneClient client;
    private final String cause;
    private final String message;

    /**
     * Read by the default onImpossible to build the exception passed to onFailure.
     */
    public String message() {
        return message;
    }

    public WithImpossibleContext(OneClient client, String cause, String message) {
        this.client = client;
        this.cause = cause;
        this.message = message;
    }
}
