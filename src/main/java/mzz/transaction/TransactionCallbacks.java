/*
 * Groups BeginCallback and CommitCallback, the callback types that Client's beginTransaction and
 * commitTransaction accept.
 */
package mzz.transaction;

import mzz.transactions.callbacks.TransactionBegin;
import mzz.transactions.callbacks.TransactionEnd;

public class TransactionCallbacks {
	public interface BeginCallback extends TransactionBegin {
	}

	public interface CommitCallback extends TransactionEnd {
	}
}
