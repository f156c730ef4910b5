/*
 * Keeps a connection's transaction state: a first-in, first-out queue of pending begins, an active
 * flag, and the reads and writes held back while a begin is pending. Begins are taken oldest
 * first. takeQueuedReads and takeQueuedWrites hand over everything queued and empty the queue, so
 * each entry is returned once. None of the methods synchronize.
 */
package nx.remote.internal.wrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mzz.transactions.callbacks.TransactionBegin;

/**
 * Transaction state of a connection: the begins waiting their turn, whether a
 * transaction is active, and the messages held while a begin is pending.
 */
public class TransactionManager {

    private final LinkedList<TransactionBegin> pendingBegins = new LinkedList<TransactionBegin>();
    private final List<BatchEntry> queuedReads = new ArrayList<BatchEntry>();
    private final List<BatchEntry> queuedWrites = new ArrayList<BatchEntry>();
    private boolean active;

    public void enqueueBegin(TransactionBegin begin) {
        pendingBegins.add(begin);
    }

    public boolean hasPendingBegin() {
        return !pendingBegins.isEmpty();
    }

    public TransactionBegin takePendingBegin() {
        // Throws NoSuchElementException when no begin is pending, so check hasPendingBegin first.
        return pendingBegins.removeFirst();
    }

    public void removeBegin(TransactionBegin begin) {
        // Removes only the first equal begin; a begin that is not queued is ignored.
        pendingBegins.remove(begin);
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    /**
     * Does nothing; active stays true until deactivate is called.
     */
    public void prepareEnd() {
    }

    public void deactivate() {
        active = false;
    }

    public void queueRead(BatchEntry entry) {
        queuedReads.add(entry);
    }

    public void queueWrite(BatchEntry entry) {
        queuedWrites.add(entry);
    }

    public Iterable<BatchEntry> takeQueuedReads() {
        return drain(queuedReads);
    }

    public Iterable<BatchEntry> takeQueuedWrites() {
        return drain(queuedWrites);
    }

    private static List<BatchEntry> drain(List<BatchEntry> queue) {
        // Copies and then clears, so entries queued while the caller walks the result go into the
        // emptied queue for a later take.
        List<BatchEntry> entries = new ArrayList<BatchEntry>(queue);
        queue.clear();
        return entries;
    }
}
