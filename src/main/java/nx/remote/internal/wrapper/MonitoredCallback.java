package nx.remote.internal.wrapper;

import java.util.List;
import java.util.concurrent.locks.Lock;

import nx.remote.messages.RemoteResponse;

import one.async.joiner.ListCallback;

/**
 * Handles the answers, which arrive on the transport's threads, holding the
 * connection's monitor, so that they never run alongside a caller.
 */
public class MonitoredCallback implements ListCallback<RemoteResponse> {

    private final Lock monitor;
    private final ListCallback<RemoteResponse> callback;

    @Override
    public void onSuccess(List<RemoteResponse> response) {
        // The lock is taken before delegating and released in finally, so an exception from the
        // callback cannot leave the monitor held.
        monitor.lock();
        try {
            callback.onSuccess(response);
        } finally {
            monitor.unlock();
        }
    }

    @Override
    public void onFailure(Throwable cause) {
        monitor.lock();
        try {
            callback.onFailure(cause);
        } finally {
            monitor.unlock();
        }
    }

    /**
     * The lock must be the one that callers take; otherwise answers can run alongside them.
     */
    public MonitoredCallback(Lock monitor, ListCallback<RemoteResponse> callback) {
        this.monitor = monitor;
        this.callback = callback;
    }
}
