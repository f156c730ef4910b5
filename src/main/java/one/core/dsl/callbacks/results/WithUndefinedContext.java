/*
 * Context for an undefined node; its constructor stores neither argument.
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithUndefinedContext {

    public WithUndefinedContext(OneClient client, Object node) {
    }
}
