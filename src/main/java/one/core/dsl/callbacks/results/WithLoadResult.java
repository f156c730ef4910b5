package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithLoadResult<GPType> {

    private final OneClient client;

    public OneClient client() {
        return client;
    }

    public WithLoadResult(OneClient client, GPType node) {
        this.client = client;
    }
}
