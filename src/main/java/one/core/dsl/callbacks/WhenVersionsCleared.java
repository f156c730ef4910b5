/*
 * Receives the outcome of clearing a node's versions: the count cleared, an authorization refusal,
 * or any other failure.
 */
package one.core.dsl.callbacks;

import one.core.dsl.callbacks.results.WithUnauthorizedContext;
import one.core.dsl.callbacks.results.WithVersionsClearedResult;

public interface WhenVersionsCleared {

    public void thenDo(WithVersionsClearedResult result);

    public void onUnauthorized(WithUnauthorizedContext context);

    public void onFailure(Throwable t);
}
