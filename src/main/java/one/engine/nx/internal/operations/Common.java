/*
 * Shared helpers for engine operations. asNxReference turns any node into an nx reference, and
 * assertCallback supplies a default when the caller gives none. executeStatement runs a modifying
 * statement through the client's sync session under its monitor and adapts each commit outcome to
 * a WhenResponseFromServerReceived. Every user-facing callback passes through guardCallback, which
 * first queues it on the client's CallbackSequencer and then asks the sequencer whether it can run
 * now.
 */
package one.engine.nx.internal.operations;

import mzz.client.Client;
import mzz.sync.UnauthorizedCause;

import nx.core.Addressable;
import nx.core.NxBuilder;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.persistence.validationmessages.ValidationMessage;
import nx.sync.grammars.CommitListener;
import nx.versions.nodes.v01.ChainedVersionData;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.WhenResponseFromServerReceived;
import one.core.dsl.callbacks.results.WithImpossibleContext;
import one.core.dsl.callbacks.results.WithOperationResult;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;
import one.engine.nx.internal.CallbackSequencer;
import one.engine.nx.internal.ClientWrapper;
import one.engine.nx.internal.DefaultCallbackForStatements;

public class Common {

    /**
     * Runs after each user callback, inside the client's monitor. Statements run in a callback already start
     * the sync worker, so nothing is left to do here.
     */
    public static void afterUserAction(ClientWrapper client) {
    }

    /**
     * The checks run in order: a Reference is returned as is before the Addressable test, and only
     * other objects cost a URI query against the client.
     */
    public static Reference<?> asNxReference(Object node, Client client) {
        if (node instanceof Reference) {
            return (Reference<?>) node;
        }
        if (node instanceof Addressable) {
            return NxBuilder.referenceOf((Addressable) node);
        }
        // A plain value has no address of its own, so the client's network is queried for the URI
        // of that node and a reference to it is built.
        return NxBuilder.referenceTo(NxBuilder.newUriQuery().ofNode(node).evaluate(client));
    }

    public static <GPType> WhenResponseFromServerReceived<GPType> assertCallback(
            WhenResponseFromServerReceived<GPType> callback, OneClient client) {
        // A null callback becomes a DefaultCallbackForStatements bound to the client, so callers
        // can always invoke the returned callback without a null check.
        if (callback == null) {
            return new DefaultCallbackForStatements<GPType>(client);
        }
        return callback;
    }

    /**
     * Runs the statement on the client's sync session and reports the server's answer to the callback.
     */
    public static <GPType> void executeStatement(final OneClient oneClient, Client client, IsModifiying<?> statement,
                                                 final WhenResponseFromServerReceived<GPType> callback) {
        // Adapts each nx commit outcome to the user's callback; every case goes through
        // guardCallback, so no user code runs inside the sync session's own call.
        CommitListener listener = new CommitListener() {

            @Override
            public void onSuccessfullyCommitted(ChainedVersionData localVersion,
                                                Reference<ChainedVersionData> serverVersion) {
                guardCallback(oneClient, new Runnable() {
                    @Override
                    public void run() {
                        // Neither the local nor the server version is passed on; the user's result
                        // carries only the client.
                        callback.thenDo(new WithOperationResult<GPType>(oneClient));
                    }
                });
            }

            @Override
            public void onImpossible(final ChainedVersionData version, final ValidationMessage message) {
                guardCallback(oneClient, new Runnable() {
                    @Override
                    public void run() {
                        // cause is the simple class name of the validation message, and message is
                        // its description of the rejected statement.
                        callback.onImpossible(new WithImpossibleContext(oneClient, message.getClass().getSimpleName(),
                                                                        message.describe(version.getStatement())));
                    }
                });
            }

            @Override
            public void onUnauthorized(final UnauthorizedCause cause, final String message) {
                guardCallback(oneClient, new Runnable() {
                    @Override
                    public void run() {
                        callback.onUnauthorized(new WithUnauthorizedContext(oneClient, cause, message));
                    }
                });
            }

            @Override
            public void onFailure(final Throwable t) {
                guardCallback(oneClient, new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(t);
                    }
                });
            }
        };
        // The monitor is entered before synchronize and released in finally, so it is given back
        // even when synchronize throws.
        client.getMonitor().enter();
        try {
            // The cast needs statement to be an AbstractNetworkStatement; anything else throws
            // ClassCastException here, and the monitor is still released.
            client.getSyncSession().synchronize((AbstractNetworkStatement) statement, listener);
        } finally {
            client.getMonitor().exit();
        }
    }

    /**
     * Runs the user callback once synchronisation is idle (CallbackSequencer).
     */
    public static void guardCallback(OneClient client, Runnable callback) {
        // The cast needs client to be a ClientWrapper, or it throws ClassCastException.
        CallbackSequencer sequencer = ((ClientWrapper) client).getCallbackSequencer();
        // The callback is queued before the test, so testIfCallbackPossible can run it at once if
        // sequencing allows or leave it queued for later.
        sequencer.scheduleCallback(callback);
        sequencer.testIfCallbackPossible();
    }
}
