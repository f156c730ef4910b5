package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithUndefinedContext {

    private final OneClient client;
    private final Object node;

    public WithUndefinedContext(OneClient client, Object node) {
        this.client = client;
        this.node = node;
    }
}
