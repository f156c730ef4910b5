/*
 * Asks NxRemote to commit for the unwrapped client and reports the outcome to the grammar's
 * callback. It refuses to run while a transaction is active; the error message for that case
 * points to endTransaction(...).
 */
package one.engine.nx.internal.operations;

import mzz.util.Preconditions;
import mzz.client.Client;
import mzz.remote.RemoteCommitCallback;

import nx.remote.NxRemote;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.results.WithCommittedResult;
import one.core.dsl.grammars.CommitGrammarData;
import one.core.dsl.grammars.common.Completed;
import one.core.dsl.grammars.common.Operation;
import one.engine.nx.utils.Wrappers;

public class CommitOperation extends CommitGrammarData implements Operation<Completed> {
    @Override
    public Completed execute(final OneClient oneClient) {

        assert oneClient != null;
        assert callback != null;

        Client client = Wrappers.unwrapClient(oneClient);

        // Fails with the given message when a transaction is active, before anything is sent.
        Preconditions.checkState(!client.isTransactionActive(),
                                 "Commit operation should not be called when a transaction is active.\n"
                                         + "  Resultion: Call endTransaction(...) instead.\n"
                                         + "  For Client: [" + oneClient + "]");

        NxRemote.forClient(client).commit(new RemoteCommitCallback() {

            // Unlike the transaction operations, this passes results to the callback directly, not
            // through Common.guardCallback.
            @Override
            public void thenDo() {
                callback.thenDo(new WithCommittedResult(oneClient));
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });

        return Completed.INSTANCE;
    }

    public CommitOperation(CommitGrammarData data) {
        super(data);
    }
}
