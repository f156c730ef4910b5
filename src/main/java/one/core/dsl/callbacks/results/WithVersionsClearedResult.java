/*
 * Result of clearing versions: the client and how many versions were removed on the server, the
 * count exposed through noOfClearedVersions().
 */
package one.core.dsl.callbacks.results;

import one.core.domain.OneClient;

public class WithVersionsClearedResult {

    private final OneClient client;
    private final int noOfClearedVersions;

    public int noOfClearedVersions() {
        return noOfClearedVersions;
    }

    public WithVersionsClearedResult(OneClient client, int noOfClearedVersions) {
        this.client = client;
        this.noOfClearedVersions = noOfClearedVersions;
    }
}
