package nx.remote.internal.wrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nx.core.Addressable;
import nx.remote.actions.RemoteAction;
import nx.remote.messages.RemoteMessage;

/**
 * The batches sent and not yet answered, and the tasks waiting for them.
 */
public class InFlightTracker {

    private final List<RemoteAction> inFlight = new LinkedList<RemoteAction>();
    private final List<Runnable> waiting = new LinkedList<Runnable>();

    public void add(RemoteAction action) {
        inFlight.add(action);
    }

    /**
     * Removes an answered batch and runs the waiting tasks again (each queues itself anew while still blocked).
     */
    public void remove(RemoteAction action) {
        // Removing an untracked action has no effect, but the waiting tasks still run.
        inFlight.remove(action);

        // Copy and clear first: a task that is still blocked calls runWhenFree again during the
        // loop, which would otherwise change the list being iterated.
        List<Runnable> tasks = new ArrayList<Runnable>(waiting);
        waiting.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public int size() {
        return inFlight.size();
    }

    /**
     * Collects the node's messages from every in-flight batch, in the order the batches were
     * added; the result is empty if there are none.
     */
    public Iterable<RemoteMessage> messagesFor(Addressable node) {
        List<RemoteMessage> messages = new ArrayList<RemoteMessage>();
        for (RemoteAction action : inFlight) {
            messages.addAll(action.getMessagesFor(node));
        }
        return messages;
    }

    /**
     * The task runs on the next remove, not now, even when nothing is in flight.
     */
    public void runWhenFree(Runnable task) {
        waiting.add(task);
    }
}
