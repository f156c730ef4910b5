/*
 * Result handler that SynchronizingDomain attaches to each synchronization task, keeping that task
 * in owner. Success, undefined-node and unauthorized outcomes are ignored. A failure is rethrown
 * as an unchecked RuntimeException on whichever thread calls onFailure.
 */
package mzz.sync;

import mzz.util.TaskExecutor;

import nx.core.nodes.v01.Reference;
import nx.sync.grammars.SynchronizationResult;
import nx.sync.grammars.WhenSynchronized;

class SynchronizationCallback extends WhenSynchronized {

	final TaskExecutor.Task owner;

	SynchronizationCallback(TaskExecutor.Task owner) {
		this.owner = owner;
	}

	@Override public void thenDo(Object synchronizableElement, final SynchronizationResult result) {
	}


	@Override public void onUndefined(Reference<?> node) {
	}


	@Override public void onUnauthorized(UnauthorizedCause reason, String message) {
	}

	@Override public void onFailure(Throwable t) { throw new RuntimeException(t); }
}
