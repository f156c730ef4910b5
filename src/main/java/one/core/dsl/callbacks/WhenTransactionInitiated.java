/*
 * Receives the outcome of starting a transaction: a result or any failure.
 */
package one.core.dsl.callbacks;

import one.core.dsl.callbacks.results.WithTransactionInitiatedResult;

public interface WhenTransactionInitiated {

    public void thenDo(WithTransactionInitiatedResult result);

    public void onFailure(Throwable t);
}
