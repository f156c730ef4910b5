/*
 * Pushes a client's queued writes to the server on demand and forwards the outcome to a commit
 * callback. commit holds the client's monitor only while it hands the writes to the connection.
 * The completion forwards success to thenDo and failure to onFailure.
 */
package nx.remote;

import mzz.async.Completion;
import mzz.client.Client;
import mzz.remote.RemoteCommitCallback;

/**
 * Pushes a client's queued writes to the server now.
 */
public class NxRemote {
	private final Client client;

	public static NxRemote forClient(Client client) {
		return new NxRemote(client);
	}

	public void commit(final RemoteCommitCallback callback) {
		client.getMonitor().enter();
		try {
			client.getConnection().sendWrites(new Completion() {
				@Override
				public void onAllSuccessfullySentAndReceived() {
					callback.thenDo();
				}

				@Override
				public void onFailure(Throwable t) {
					callback.onFailure(t);
				}
			});
		} finally {
			// Released in finally, so an exception thrown by sendWrites does not leave the monitor
			// held.
			client.getMonitor().exit();
		}
	}

	private NxRemote(Client client) {
		this.client = client;
	}
}
