/*
 * Context for a refused request: the client, the cause reported by the sync layer, and a message,
 * of which only message() can be read back.
 */
package one.core.dsl.callbacks.results;

import mzz.sync.UnauthorizedCause;

import one.core.domain.OneClient;

public class WithUnauthorizedContext {

    private final OneClient client;
    private final UnauthorizedCause cause;
    private final String message;

    public String message() {
        return message;
    }

    public WithUnauthorizedContext(OneClient client, UnauthorizedCause cause, String message) {
        this.client = client;
        this.cause = cause;
        this.message = message;
    }
}
