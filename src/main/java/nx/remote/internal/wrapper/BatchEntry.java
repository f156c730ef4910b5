/*
 * Pairs one outgoing network message with the callback that must receive its answer, so the two
 * stay together while queued. Both are fixed at construction.
 */
package nx.remote.internal.wrapper;

import app.cache.callbacks.AuthCallback;
import nx.remote.messages.RemoteNetworkMessage;

/**
 * One message with the callback that receives its answer.
 */
public class BatchEntry {

    private final RemoteNetworkMessage message;
    private final AuthCallback callback;

    public RemoteNetworkMessage getMessage() {
        return message;
    }

    public AuthCallback getCallback() {
        return callback;
    }

    public BatchEntry(RemoteNetworkMessage message, AuthCallback callback) {
        this.message = message;
        this.callback = callback;
    }
}
