/*
 * Clears stored versions of a node, first on the server and then in the client's local store,
 * keeping noOfVersionToKeepOnServer versions in both. The local clear starts only from the
 * server's success callback, so an unauthorized reply or a failure from the server leaves local
 * versions untouched. Every result reaches operationCallback through Common.guardCallback, and
 * execute returns before either step completes.
 */
package one.engine.nx.internal.operations;

import mzz.client.Client;

import mzz.sync.SyncFactory;
import mzz.sync.UnauthorizedCause;

import nx.core.nodes.v01.Reference;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.WhenVersionsCleared;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;
import one.core.dsl.callbacks.results.WithVersionsClearedResult;
import one.core.dsl.grammars.ClearVersionsGrammarData;
import one.core.dsl.grammars.common.Completed;
import one.core.dsl.grammars.common.Operation;
import one.engine.nx.utils.Wrappers;

public class ClearVersionsOperation extends ClearVersionsGrammarData implements Operation<Completed> {

    @Override
    public Completed execute(final OneClient oneClient) {
        assert node != null;
        assert oneClient != null;

        final Client client = Wrappers.unwrapClient(oneClient);
        final Reference nodeRef = Common.asNxReference(node, client);

        // The server request is issued while holding the client monitor. The finally block
        // releases the monitor even if the call throws.
        try {
            client.getMonitor().enter();

            // Versions are cleared on the server first, then locally.
            client.getConnection().clearVersions(nodeRef, noOfVersionToKeepOnServer, new nx.sync.connections.VersionsClearedCallback() {

                @Override
                public void onUnauthorized(UnauthorizedCause cause, final String message) {
                    Common.guardCallback(oneClient, new Runnable() {
                        @Override
                        public void run() {
                            operationCallback.onUnauthorized(new WithUnauthorizedContext(
                                                                                                                 oneClient,
                                                                                                                 cause,
                                                                                                                 message));
                        }
                    });
                }

                @Override
                public void onSuccess(int noOfClearedVersions) {
                    try {
                        // The local clear also runs under the client monitor, entered here
                        // separately from the one held in execute.
                        client.getMonitor().enter();
                        // The same keep count is applied locally as on the server.
                        client.getLocalStore().clearLocalVersions(nodeRef, noOfVersionToKeepOnServer, new nx.sync.connections.VersionsClearedCallback() {

                            @Override
                            public void onUnauthorized(UnauthorizedCause cause, final String message) {
                                Common.guardCallback(oneClient, new Runnable() {
                                    @Override
                                    public void run() {
                                        operationCallback.onUnauthorized(new WithUnauthorizedContext(
                                                                                                                             oneClient,
                                                                                                                             cause,
                                                                                                                             message));
                                    }
                                });

                            }

                            @Override
                            public void onSuccess(final int noOfClearedVersions) {
                                Common.guardCallback(oneClient, new Runnable() {
                                    @Override
                                    public void run() {
                                        operationCallback.thenDo(new WithVersionsClearedResult(
                                                                                                                           oneClient,
                                                                                                                           noOfClearedVersions));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final Throwable t) {
                                Common.guardCallback(oneClient, new Runnable() {

                                    @Override
                                    public void run() {
                                        operationCallback.onFailure(t);

                                    }
                                });
                            }
                        });
                    }
                    finally {
                        client.getMonitor().exit();
                    }
                }

                @Override
                public void onFailure(final Throwable t) {
                    Common.guardCallback(oneClient, new Runnable() {

                        @Override
                        public void run() {
                            operationCallback.onFailure(t);
                        }
                    });
                }
            });

        }
        finally {
            client.getMonitor().exit();
        }

        return Completed.INSTANCE;
    }

    public ClearVersionsOperation(ClearVersionsGrammarData data) {
        super(data);
    }

}
