/*
 * Reports the end of a transaction: thenDo on success, onFailure with the cause.
 */
package mzz.transactions.callbacks;

public interface TransactionEnd {
	void thenDo();

	void onFailure(Throwable t);
}
