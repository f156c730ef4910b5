package mzz.transactions;

import mzz.async.Completion;
import mzz.transactions.callbacks.TransactionBegin;
import mzz.transactions.callbacks.TransactionEnd;
import nx.sync.connections.SyncConnection;

/**
 * A connection that holds its messages in transactions or until they are sent explicitly.
 */
public interface Transactional extends SyncConnection {
	/**
	 * Messages sent after this are held in the transaction until finishTransaction.
	 */
	void beginTransaction(TransactionBegin callback);

	void finishTransaction(TransactionEnd callback);

	boolean isTransactionActive();

	void sendReads(Completion callback);

	void sendWrites(Completion callback);
}
