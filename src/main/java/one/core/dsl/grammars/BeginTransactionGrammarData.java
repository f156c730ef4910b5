/*
 * Holds the callback that is told when a transaction has started.
 */
package one.core.dsl.grammars;

import one.core.dsl.callbacks.WhenTransactionInitiated;

public class BeginTransactionGrammarData {

    public WhenTransactionInitiated callback;

    public BeginTransactionGrammarData() {
    }

    /**
     * Copies the callback reference; both objects then share one callback.
     */
    public BeginTransactionGrammarData(BeginTransactionGrammarData data) {
        this.callback = data.callback;
    }
}
