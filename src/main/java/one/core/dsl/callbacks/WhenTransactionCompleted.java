/*
 * Receives the outcome of completing a transaction: a result or any failure.
 */
package one.core.dsl.callbacks;

import one.core.dsl.callbacks.results.WithTransactionCompletedResult;

public interface WhenTransactionCompleted {

    public void thenDo(WithTransactionCompletedResult result);

    public void onFailure(Throwable t);
}
