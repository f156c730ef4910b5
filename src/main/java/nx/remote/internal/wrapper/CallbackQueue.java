/*
 * Collects completions and fires each of them once, in the order they were added, when flush is
 * called. remove drops a completion before that happens.
 */
package nx.remote.internal.wrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mzz.async.Completion;

/**
 * The completions waiting until all messages are answered, first in, first out.
 */
public class CallbackQueue {

    private final List<Completion> completions = new LinkedList<Completion>();

    public void enqueue(Completion completion) {
        completions.add(completion);
    }

    public boolean remove(Completion completion) {
        return completions.remove(completion);
    }

    public void flush() {
        // Copying and clearing before the calls means a completion enqueued during flush waits for
        // the next flush instead of disturbing this loop.
        List<Completion> done = new ArrayList<Completion>(completions);
        completions.clear();
        for (Completion completion : done) {
            completion.onAllSuccessfullySentAndReceived();
        }
    }
}
