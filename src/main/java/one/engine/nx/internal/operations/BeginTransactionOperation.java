/*
 * Starts a transaction on the unwrapped client and reports the result to the grammar's callback.
 * Both the success and the failure notification pass through Common.guardCallback. execute returns
 * Completed.INSTANCE without waiting for either notification.
 */
package one.engine.nx.internal.operations;

import mzz.transaction.TransactionCallbacks;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.results.WithTransactionInitiatedResult;
import one.core.dsl.grammars.BeginTransactionGrammarData;
import one.core.dsl.grammars.common.Completed;
import one.core.dsl.grammars.common.Operation;
import one.engine.nx.utils.Wrappers;

public class BeginTransactionOperation extends BeginTransactionGrammarData implements Operation<Completed> {

    @Override
    public Completed execute(final OneClient oneClient) {
        assert callback != null;

        Wrappers.unwrapClient(oneClient).beginTransaction(new TransactionCallbacks.BeginCallback() {

            @Override
            public void thenDo() {
                Common.guardCallback(oneClient, new Runnable() {
                    @Override
                    public void run() {
                        callback.thenDo(new WithTransactionInitiatedResult(oneClient));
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

    public BeginTransactionOperation(BeginTransactionGrammarData data) {
        super(data);
    }

}
