/*
 * Reports the start of a transaction: thenDo on success, onFailure with the cause.
 */
package mzz.transactions.callbacks;

public interface TransactionBegin {
	void thenDo();

	void onFailure(Throwable t);
}
