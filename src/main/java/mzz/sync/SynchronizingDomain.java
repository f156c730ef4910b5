/*
 * Wraps another NetworkExecutor. Each statement is translated where StatementUtils allows and then
 * run on the delegate. If the executed statement is a ModifyingStatement, one task per registered
 * session is submitted to the TaskExecutor to synchronize the modified node. The delegate's result
 * is returned without waiting for those tasks. A session added after a statement has run is not
 * given that statement's node.
 */
package mzz.sync;

import java.util.ArrayList;
import java.util.List;

import mzz.util.Preconditions;
import mzz.util.TaskExecutor;

import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.statements.IsModifiying;
import nx.core.statements.IsRetrieving;
import nx.persistence.ModifyingStatement;
import nx.persistence.StatementUtils;

public class SynchronizingDomain implements NetworkExecutor {
	private final NetworkExecutor delegate;

	public SynchronizingDomain(NetworkExecutor delegate, TaskExecutor executor) {
		this.delegate = delegate;
		this.sessions = new ArrayList<SyncSession>();
		this.executor = executor;
	}

	private final List<SyncSession> sessions;
	private final TaskExecutor executor;

	public void addSession(final SyncSession session) {
		this.sessions.add(session);
	}

	@Override
	public <GPResult, GPNetwork extends NetworkExecutor> GPResult execute(AbstractNetworkStatement<GPResult, GPNetwork> statement) {
		final AbstractNetworkStatement<GPResult, GPNetwork> translated;

		// Translatable modifying statements become managed statements and translatable retrieving
		// statements become retrieving statements, with this domain passed in. Any other statement
		// runs unchanged.
		if (StatementUtils.isTranslatable(statement)) {
			if (statement instanceof IsModifiying<?>) {
				translated = (AbstractNetworkStatement) StatementUtils.toManaged(statement, this);
			} else if (statement instanceof IsRetrieving) {
				translated = (AbstractNetworkStatement) StatementUtils.toRetrieving(statement, this);
			} else {
				translated = statement;
			}
		} else {
			translated = statement;
		}

		Preconditions.checkState(translated != null);
		GPResult result = delegate.execute(translated);

		// The check uses the translated statement and happens after the delegate returns.
		// Synchronization tasks are therefore only queued once the change has been executed.
		if(translated instanceof ModifyingStatement) {
			// Each session synchronizes the modified node asynchronously.
			for(final SyncSession session : sessions) {
				executor.submit(new TaskExecutor.Task() {
					@Override
					public void run() {
						ModifyingStatement modifyingTranslated = (ModifyingStatement)translated;

						// Builds a reference to the statement's addressable node, wraps it in a
						// grammar, scopes it to this session and executes it with a callback owned
						// by this task. A synchronization failure surfaces as a RuntimeException
						// from that callback.
						SyncFactory.createGrammar(NxBuilder.referenceOf(modifyingTranslated.getAddressable())).inSession(session).execute(new SynchronizationCallback(this));
					}
				});
			}
		}

		return result;
	}
}
