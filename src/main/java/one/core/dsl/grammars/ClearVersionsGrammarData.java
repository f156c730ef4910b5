/*
 * Holds the node whose versions are cleared, how many recent versions the server keeps, and the
 * callback for the result.
 */
package one.core.dsl.grammars;

import one.core.dsl.callbacks.WhenVersionsCleared;

public class ClearVersionsGrammarData {

    public Object node;
    public int noOfVersionToKeepOnServer;
    public WhenVersionsCleared operationCallback;

    public ClearVersionsGrammarData() {
    }

    /**
     * Shallow copy: node and callback stay shared with data, and only the int is duplicated.
     */
    public ClearVersionsGrammarData(ClearVersionsGrammarData data) {
        this.node = data.node;
        this.noOfVersionToKeepOnServer = data.noOfVersionToKeepOnServer;
        this.operationCallback = data.operationCallback;
    }
}
