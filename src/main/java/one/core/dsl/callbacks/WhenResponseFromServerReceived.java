package one.core.dsl.callbacks;

import one.core.dsl.callbacks.results.WithImpossibleContext;
import one.core.dsl.callbacks.results.WithOperationResult;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;

public abstract class WhenResponseFromServerReceived<GPType> {

    public abstract void thenDo(WithOperationResult<GPType> result);

    public abstract void onUnauthorized(WithUnauthorizedContext context);

    public abstract void onFailure(Throwable t);

    /**
     * An impossible operation (e.g. an address already taken) is a failure unless handled here.
     */
    public void onImpossible(WithImpossibleContext context) {
        // Only the context's message reaches onFailure. Its cause, the validation message's class
        // name, is dropped.
        onFailure(new Exception(context.message()));
    }
}
