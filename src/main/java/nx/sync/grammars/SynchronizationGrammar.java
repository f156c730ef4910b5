/*
 * Holds a node reference until inSession sets the session, then execute hands the reference and
 * callback to that session's synchronizeNode.
 */
package nx.sync.grammars;

import mzz.sync.SyncSession;

import nx.core.nodes.v01.Reference;

/**
 * Synchronizes a node in a session: <code>inSession(session).execute(callback)</code>.
 */
public class SynchronizationGrammar<GPType> {
	private final Reference<GPType> element;
	private SyncSession session;

	public SynchronizationGrammar(final Reference<GPType> element) {
		this.element = element;
	}

	public SynchronizationGrammar<GPType> inSession(final SyncSession session) {
		this.session = session;
		return this;
	}

	public void execute(final WhenSynchronized callback) {
		// inSession must be called first; otherwise session is still null and this call throws
		// NullPointerException.
		this.session.synchronizeNode(this.element, callback);
	}
}
