/*
 * Default response callback for network statements that have no handler of their own. Success is
 * ignored. Unauthorized responses and failures become exceptions labelled "Append or insert." and
 * are sent through the background event manager of the client's DSL, which must be a PrivateDsl.
 * Each report carries the origin captured at construction.
 */
package one.engine.nx.internal;

import one.core.domain.OneClient;
import one.core.dsl.PrivateDsl;
import one.core.dsl.callbacks.WhenResponseFromServerReceived;
import one.core.dsl.callbacks.results.WithOperationResult;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;

public final class DefaultCallbackForStatements<NodeType> extends WhenResponseFromServerReceived<NodeType> {

    /**
     * Holds an Exception created where this callback was built, so that a background error can be
     * traced back to the code that issued the statement. It is set only when debugging is on and
     * is null otherwise.
     */
    private final Throwable origin;
    private final OneClient oneClient;

    /**
     * Successful responses need no action.
     */
    @Override
    public void thenDo(WithOperationResult<NodeType> result) {
    }

    /**
     * The reported exception carries the server's message. It has no cause, because an
     * unauthorized reply arrives as a context object, not as a thrown error.
     */
    @Override
    public void onUnauthorized(WithUnauthorizedContext context) {
        ((PrivateDsl) oneClient.one()).getBackgroundEventManager().sendBackgroundException("Append or insert.",
                                                                                           new Exception(
                                                                                                         "Cannot insert/append because of insufficient authorization.\n"
                                                                                                                 +
                                                                                                                 "  Resolution: Catch this exception explicitly using appendSafe or insertSafe.\n"
                                                                                                                 +
                                                                                                                 "  Message: ["
                                                                                                                 +
                                                                                                                 context.message()
                                                                                                                 + "]."),

                                                                                           origin);
    }

    /**
     * Unlike onUnauthorized, this keeps the original Throwable as the cause of the reported
     * exception, so its stack trace stays available alongside the origin.
     */
    @Override
    public void onFailure(Throwable t) {
        ((PrivateDsl) oneClient.one()).getBackgroundEventManager().sendBackgroundException("Append or insert.",
                                                                                           new Exception("Cannot insert/append because of unexpected failure.\n"
                                                                                                                 +
                                                                                                                 "  Resolution: Catch this exception explicitly using appendSafe or insertSafe.\n"
                                                                                                                 +
                                                                                                                 "  Message: ["
                                                                                                                 +
                                                                                                                 t.getMessage()
                                                                                                                 + "].",
                                                                                                         t),
                                                                                           origin);
    }

    public DefaultCallbackForStatements(OneClient oneClient) {
        // Creating an Exception records the current stack, so that cost is paid only when
        // debugEnabled() is true.
        if (((PrivateDsl) oneClient.one()).debugEnabled()) {
            this.origin = new Exception("Execute statement on network.");
        }
        else {
            this.origin = null;
        }

        this.oneClient = oneClient;
    }

}
