/*
 * Holds the callback that is told when a commit finishes.
 */
package one.core.dsl.grammars;

import one.core.dsl.callbacks.WhenCommitted;

public class CommitGrammarData {

    public WhenCommitted callback;

    public CommitGrammarData() {
    }

    public CommitGrammarData(CommitGrammarData data) {
        this.callback = data.callback;
    }
}
