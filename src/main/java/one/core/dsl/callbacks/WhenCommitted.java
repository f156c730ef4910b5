/*
 * Receives the outcome of a commit: a result or a failure.
 */
package one.core.dsl.callbacks;

import one.core.dsl.callbacks.results.WithCommittedResult;

public interface WhenCommitted {

    public void thenDo(WithCommittedResult result);

    public void onFailure(Throwable t);
}
