/*
 * Queues user callbacks and runs them one at a time, and only while the client's sync manager is
 * not running. scheduleCallback adds to the queue and testIfCallbackPossible drains it. A listener
 * registered in the constructor calls testIfCallbackPossible again each time a synchronization
 * completes.
 */
package one.engine.nx.internal;

import java.util.LinkedList;
import java.util.Queue;

import mzz.sync.SyncListener;

import one.engine.nx.internal.operations.Common;

public final class CallbackSequencer {

    private final ClientWrapper client;
    private final Queue<Runnable> callbacks;

    public void scheduleCallback(Runnable callbackTask) {
        callbacks.offer(callbackTask);
    }

    public void testIfCallbackPossible() {
        if (callbacks.isEmpty()) {
            return;
        }

        if (client.getClientImplementation().getSyncManager().isRunning()) {
            return;
        }

        Runnable runnable = callbacks.poll();
        try {
            // Each callback runs inside the client monitor and is followed by
            // Common.afterUserAction. The finally block releases the monitor even if the callback
            // throws.
            client.getClientImplementation().getMonitor().enter();

            runnable.run();

            Common.afterUserAction(client);
        } finally {
            client.getClientImplementation().getMonitor().exit();
        }

        // The recursive call re-checks both conditions, so draining stops once the queue is empty
        // or a sync is running, and resumes from the listener.
        testIfCallbackPossible();
    }

    public CallbackSequencer(ClientWrapper client) {
        super();

        this.client = client;
        this.callbacks = new LinkedList<>();

        client.getClientImplementation().getSyncManager().addListener(new SyncListener() {

            @Override
            public void onSynchronizationCompleted() {
                testIfCallbackPossible();
            }
        });
    }
}
