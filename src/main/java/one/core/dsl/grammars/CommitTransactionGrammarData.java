/*
 * Holds the callback that is told when a transaction completes.
 */
package one.core.dsl.grammars;

import one.core.dsl.callbacks.WhenTransactionCompleted;

public class CommitTransactionGrammarData {

    public WhenTransactionCompleted callback;

    public CommitTransactionGrammarData() {
    }

    /**
     * Copies the callback reference; both objects then share one callback.
     */
    public CommitTransactionGrammarData(CommitTransactionGrammarData data) {
        this.callback = data.callback;
    }
}
