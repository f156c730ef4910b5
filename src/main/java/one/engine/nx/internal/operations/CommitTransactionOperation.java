/*
 * Commits the client's transaction and reports the result to the grammar's callback. Success and
 * failure both pass through Common.guardCallback, in the same way as BeginTransactionOperation.
 * execute returns Completed.INSTANCE before the commit finishes.
 */
package one.engine.nx.internal.operations;

import mzz.transaction.TransactionCallbacks;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.results.WithTransactionCompletedResult;
import one.core.dsl.grammars.CommitTransactionGrammarData;
import one.core.dsl.grammars.common.Completed;
import one.core.dsl.grammars.common.Operation;
import one.engine.nx.utils.Wrappers;

public class CommitTransactionOperation extends CommitTransactionGrammarData implements Operation<Completed> {

    @Override
    public Completed execute(final OneClient oneClient) {
        assert callback != null;

        Wrappers.unwrapClient(oneClient).commitTransaction(new TransactionCallbacks.CommitCallback() {

            @Override
            public void thenDo() {

                Common.guardCallback(oneClient, new Runnable() {
                    @Override
                    public void run() {
                        callback.thenDo(new WithTransactionCompletedResult(oneClient));
                    }
                });
            }

            @Override
            public void onFailure(final Throwable t) {

                Common.guardCallback(oneClient, new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(t);
                    }
                });
            }
        });
        return Completed.INSTANCE;
    }

    public CommitTransactionOperation(CommitTransactionGrammarData data) {
        super(data);
    }

}
