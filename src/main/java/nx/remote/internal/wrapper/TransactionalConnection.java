/*
 * Collects resolve, pull, commit and clear-version requests as read or write entries and sends
 * them in batches through a MessageSender, with a transaction protocol on top. A request is sent
 * at once unless its flush-scheduled flag is set, or it is parked in the TransactionManager while
 * a begin is pending. Every send registers its Completion in the CallbackQueue and its batch in
 * the InFlightTracker. When an answer arrives, SentBatchCallback removes the batch and queues a
 * FlushDeferredTask; once nothing is in flight, that task sends leftover entries or fires the
 * queued completions in order.
 */
package nx.remote.internal.wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import mzz.transactions.Transactional;
import mzz.transactions.callbacks.TransactionBegin;
import mzz.transactions.callbacks.TransactionEnd;
import mzz.async.Completion;
import nx.remote.actions.RemoteAction;
import nx.remote.actions.RemoteMessages;

import nx.auth.Tokens;
import nx.core.Addressable;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.nodes.v01.Reference;
import nx.remote.ConnectionSettings;
import nx.remote.MessageSender;
import nx.remote.RemoteContext;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.v01.ClearVersionsMessageData;
import nx.remote.messages.v01.CommitMessageData;
import nx.remote.messages.v01.PullVersionsMessageData;
import nx.remote.messages.v01.ResolveMessageData;
import nx.sync.connections.ClearCallback;
import nx.sync.connections.CommitCallback;
import nx.sync.connections.PullCallback;
import nx.sync.connections.ResolveCallback;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

public class TransactionalConnection implements Transactional {

    private final MessageSender sender;

    /**
     * Entries not yet sent; each flush copies a list and clears it, so an entry is sent once.
     */
    private final List<BatchEntry> pendingReads;
    private final List<BatchEntry> pendingWrites;

    /**
     * Values read from settings; applyFlushDefaults restores them at construction and after every
     * transaction end.
     */
    private final boolean writeFlushDefault;
    private final boolean readFlushDefault;

    /**
     * When true, a new request is only added to its list and nothing is sent; a transaction sets
     * both flags to true until it ends.
     */
    private volatile boolean writeFlushScheduled;
    private volatile boolean readFlushScheduled;

    /**
     * Sent batches not yet answered; an empty tracker lets deferred tasks run and callbacks fire.
     */
    private final InFlightTracker inFlightTracker;
    private final DeferredCallbackQueue deferredCallbacks;
    /**
     * Completions waiting to be fired in order by triggerCallbacks, or removed early when their
     * send fails.
     */
    private final CallbackQueue callbackQueue;

    protected final TransactionManager transactionManager;

    private final RemoteContext remoteContext;

    private final ReentrantLock monitor = new ReentrantLock();

    /**
     * Answers are handled holding this monitor; callers hold it while they use
     * this connection or the sync session over it.
     */
    public ReentrantLock getMonitor() {
        return monitor;
    }

    @Override
    public void beginTransaction(TransactionBegin callback){

        // The begin is queued first; if a transaction is already active, it waits and is started
        // by startPendingTransaction when that transaction's end completes.
        transactionManager.enqueueBegin(callback);

        if (transactionManager.isActive()) {
            return;
        }

        // This completion fires only when the CallbackQueue is flushed, after every batch in
        // flight has been answered and nothing is pending, so the transaction starts on a quiet
        // connection.
        flushReads(new Completion() {
            @Override
            public void onAllSuccessfullySentAndReceived() {
                startPendingTransaction();
            }

            @Override
            public void onFailure(Throwable t) {
                // If no other begin is waiting and nothing is active, requests parked during the
                // pending begin go back to the normal lists and are sent before the begin's own
                // callback hears of the failure.
                transactionManager.removeBegin(callback);
                if (!transactionManager.hasPendingBegin() && !transactionManager.isActive()) {
                    for (BatchEntry entry : transactionManager.takeQueuedWrites()) {
                        pendingWrites.add(entry);
                    }
                    for (BatchEntry entry : transactionManager.takeQueuedReads()) {
                        pendingReads.add(entry);
                    }
                    if (!writeFlushScheduled) {
                        sendWrites(wrapWithTrace("Failed beginning transaction"));
                    }
                    if (!readFlushScheduled) {
                        sendReads(wrapWithTrace("Failed beginning transaction"));
                    }
                }
                callback.onFailure(t);
            }
        });

    }

    @Override
    public boolean isTransactionActive() {
        return this.transactionManager.isActive();
    }


    /**
     * Starts at most one queued begin per call, and only when no transaction is active, so several
     * queued begins run one after another across finishTransaction calls.
     */
    private void startPendingTransaction() {

        if (transactionManager.isActive()) {
            return;
        }

        if (!transactionManager.hasPendingBegin()) {
            return;
        }

        TransactionBegin begin = transactionManager.takePendingBegin();

        try {
            assert !hasPendingMessages();
            transactionManager.activate();
            // With both flags set, requests made inside the transaction pile up in the lists until
            // finishTransaction flushes them together.
            writeFlushScheduled = true;
            readFlushScheduled = true;

            // thenDo runs after activation, so requests it issues are collected rather than sent;
            // a throw from activate or thenDo goes to the same begin's onFailure.
            begin.thenDo();
        } catch (Throwable error) {
            begin.onFailure(error);
        }

    }

    /**
     * Builds the completion used when a send has no caller callback; a stack-capturing Exception
     * is made only when NxUtils.isEnabled() is true.
     */
    private final TraceWrapper wrapWithTrace(Object context){

        if(!NxUtils.isEnabled()){
            return new TraceWrapper(context, remoteContext, null);
        } else {
            return new TraceWrapper(context, remoteContext, new Exception(context.toString()));
        }

    }

    @Override
    public void finishTransaction(TransactionEnd callback) {

        transactionManager.prepareEnd();


        // flushReads sends the collected writes and reads; the completion fires only after every
        // answer is in and the CallbackQueue is flushed.
        flushReads(new Completion() {
            @Override
            public void onAllSuccessfullySentAndReceived() {

                // The transaction is deactivated and the flags restored before callback.thenDo, so
                // requests the end callback makes follow the default send path.
                transactionManager.deactivate();

                applyFlushDefaults();

                callback.thenDo();

                // A begin queued during the transaction starts here; the parked requests are moved
                // back and sent only if no new transaction became active.
                startPendingTransaction();

                if (!transactionManager.isActive()) {

                    for (BatchEntry entry : transactionManager.takeQueuedWrites()) {
                        pendingWrites.add(entry);
                    }

                    for (BatchEntry entry : transactionManager.takeQueuedReads()) {
                        pendingReads.add(entry);
                    }

                    if (!writeFlushScheduled) {
                        sendWrites(wrapWithTrace("Ending Transaction"));
                    }

                    if (!readFlushScheduled) {
                        sendReads(wrapWithTrace("Ending transaction"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the state is reset the same way and only the end callback is told.
                transactionManager.deactivate();
                applyFlushDefaults();
                callback.onFailure(t);
            }
        });

    }

    @Override
    public <GPType extends Addressable> void resolve(Reference<GPType> ref,
                                                     ResolveCallback<Addressable> callback){
        BatchEntry entry = new BatchEntry(new ResolveMessageData(ref, Tokens.UNSPECIFIED_TOKEN), callback);

        // While a begin is pending, the entry is parked in the TransactionManager instead of the
        // normal list; it comes back when the begin fails or a transaction ends with none started.
        if (transactionManager.hasPendingBegin()) {

            transactionManager.queueRead(entry);

        } else {

            pendingReads.add(entry);

            // With the default flag false, each resolve sends all pending reads at once; with it
            // true, the entry waits for a later flush.
            if (!readFlushScheduled) {
                sendReads(wrapWithTrace("Resolving node [" + ref + "]."));
            }
        }

    }

    @Override
    public void commit(ChainedVersionData version,
                       RelativeVersionData base,
                       CommitCallback callback){

        BatchEntry entry = new BatchEntry(new CommitMessageData(version, base, Tokens.UNSPECIFIED_TOKEN), callback);

        // Writes follow the same rule as reads, using the write list and flag.
        if (transactionManager.hasPendingBegin()) {

            transactionManager.queueWrite(entry);

        } else {

            pendingWrites.add(entry);

            if (!writeFlushScheduled) {
                sendWrites(wrapWithTrace("Committing version [" + version + "]."));
            }
        }

    }

    @Override
    public void clearVersions(Addressable target, int keepLast, ClearCallback callback){

        // keepLast is passed unchanged to the message; the target is turned into a reference
        // first.
        BatchEntry entry = new BatchEntry
                (new ClearVersionsMessageData
                  (Tokens.UNSPECIFIED_TOKEN,
                   NxBuilder.referenceOf(target),
                   keepLast),
                  callback);

        if (transactionManager.hasPendingBegin()) {

            transactionManager.queueWrite(entry);

        } else {

            pendingWrites.add(entry);

            if (!writeFlushScheduled) {
                sendWrites(wrapWithTrace("ClearVersions for [" + target +"]."));
            }
        }

    }

    @Override
    public void pullVersions(Addressable target, Reference<ChainedVersionData> base, PullCallback callback){

        BatchEntry entry = new BatchEntry
                (new PullVersionsMessageData(target, base, Tokens.UNSPECIFIED_TOKEN),
                     callback);

        // Pulls count as reads and follow the same rule as resolve.
        if (transactionManager.hasPendingBegin()) {

            transactionManager.queueRead(entry);

        } else {

            pendingReads.add(entry);

            if (!readFlushScheduled) {
                sendReads(wrapWithTrace("Pulling versions for [" + target +"]."));
            }

        }

    }

    @Override
    public void sendReads(Completion callback) {

        // Refused while a transaction is active, so inside a transaction reads are sent only by
        // finishTransaction's flush.
        if (transactionManager.isActive()) {
            callback.onFailure(new Exception("Sending read messages to server cannot be triggered if a transaction is active."));
            return;
        }

        flushReads(callback);
    }

    @Override
    public void sendWrites(Completion callback) {

        // Same rule as sendReads, applied to writes.
        if (transactionManager.isActive()) {
            callback.onFailure(new Exception("Sending write messages to server cannot be triggered if a transaction is active."));
            return;
        }

        flushWrites(callback);
    }


    /*
     ********************************************
     *   Low level message processing
     ********************************************
     */

    private final void flushReads(Completion completion) {
        // Pending writes are sent before the reads.
        if (hasPendingWrites()) {
            // The writes' own completion does nothing on success; if they fail, the reads'
            // completion is failed only if it was still queued, and it is removed so a later flush
            // cannot fire it again.
            flushWrites(new Completion() {
                @Override
                public void onAllSuccessfullySentAndReceived() {

                }

                @Override
                public void onFailure(Throwable t) {
                    if (callbackQueue.remove(completion)) completion.onFailure(t);
                }
            });
        }

        // Copying and then clearing means entries added by callbacks during the dispatch go into a
        // later batch.
        List<BatchEntry> reads = new ArrayList<BatchEntry>(pendingReads.size());
        reads.addAll(pendingReads);
        pendingReads.clear();

        // Dispatched even when empty; then it only registers the completion, and that completion
        // fires once nothing else is pending or in flight.
        dispatchMessages(reads, completion);
    }

    /**
     * True when any in-flight message for this node is a network message that requires the
     * network.
     */
    private boolean hasBlockingMessage(Addressable node) {
        for (RemoteMessage inFlight : this.inFlightTracker.messagesFor(node)) {

            if (RemoteMessages.isNetworkMessage(inFlight)) {
                assert RemoteMessages.asNetworkMessage(inFlight).getTarget().getURI().equals(node.getURI());
                if (RemoteMessages.asNetworkMessage(inFlight).isNetworkRequired()) {
                    return true;
                }
            }

        }

        return false;
    }

    private boolean hasBlockingWrites(List<BatchEntry> futureInFlightBatch) {
        for (BatchEntry batched : futureInFlightBatch) {

            // A write blocks only when it requires the network and its target already has such a
            // message in flight; for example, a second network commit to the same node waits for
            // the first answer.
            boolean includesNonCacheableOperation =
                    batched.getMessage().isNetworkRequired() && hasBlockingMessage(batched.getMessage().getTarget());

            if (includesNonCacheableOperation) return true;
        }

        return false;
    }

    private void flushWrites(Completion completion) {

        List<BatchEntry> writes = new ArrayList<BatchEntry>(pendingWrites.size());
        writes.addAll(pendingWrites);
        pendingWrites.clear();

        sendOrWait(writes, completion);
    }

    private void sendOrWait(final List<BatchEntry> batches,
                            final Completion returnCallback) {
        // The check is repeated each time runWhenFree calls back, and the completion is not queued
        // until the writes are actually dispatched.
        if ( !hasBlockingWrites(batches)) {
            dispatchMessages(batches, returnCallback);
        } else {
            inFlightTracker.runWhenFree(new Runnable() {
                @Override
                public void run() {
                    sendOrWait(batches, returnCallback);
                }
            });
        }
    }

    private void dispatchMessages(List<BatchEntry> batches, Completion completion) {
        // The completion is queued before anything is sent, so completions fire in the order their
        // flushes were asked for.
        callbackQueue.enqueue(completion);

        // Nothing to send and nothing outstanding: the queued completions fire at once; for
        // example, sendReads with no pending reads completes immediately.
        if (batches.size() == 0 && !hasPendingMessages() && !hasInFlightCallbacks()) {
            triggerCallbacks();
            return;
        }

        if (batches.size() > 0) {
            sendMessages(batches, completion);
        }
    }


    private void sendMessages(List<BatchEntry> batches, Completion returnCallback) {

        // Messages keep the entries' order, which BatchResponseCallback relies on to pair response
        // i with entry i.
        List<RemoteMessage> messages = new ArrayList<RemoteMessage>(batches.size());
        for (BatchEntry entry : batches){
            messages.add(entry.getMessage());
        }

        RemoteAction sentBatch = new RemoteAction(messages, null);
        // The batch is tracked before the call, so blocking checks see it and an answer that
        // arrives at once still finds it to remove.
        inFlightTracker.add(sentBatch);

        // failOnError is whether a transaction is active at send time: inside one, any
        // unauthorized or invalid answer fails the completion; outside, only the entry's own
        // callback sees it.
        BatchResponseCallback mainCallback = new BatchResponseCallback(batches,
                new SentBatchCallback(sentBatch, returnCallback),
                transactionManager.isActive());

        // Answers are delivered while the connection's monitor is held.
        this.sender.call(messages, new MonitoredCallback(monitor, mainCallback));
    }


    // All pending batches must be sent, and all calls answered already.
    private void triggerCallbacks() {

        assert !hasInFlightCallbacks();

        assert !hasPendingMessages() : "The method trigger callbacks requires no unsent messages being present. " +
                "If this happens, it is likely that two concurrent threads work on the connection. " +
                "This should be avoided.";

        // Fires every queued completion in order and empties the queue.
        callbackQueue.flush();
    }

    /**
     * Package-visible so DeferredCallbackQueue can stop running tasks while a batch is in flight.
     */
    boolean hasInFlightCallbacks() {
        return this.inFlightTracker.size() > 0;
    }

    private boolean hasPendingMessages() {
        return hasPendingWrites() || hasPendingReads();
    }

    private boolean hasPendingWrites() {
        return this.pendingWrites.size() > 0;
    }

    private boolean hasPendingReads() {
        return this.pendingReads.size() > 0;
    }

    /**
     * Completion that BatchResponseCallback reports to for one sent batch; it keeps the caller's
     * completion waiting in the CallbackQueue until a deferred flush fires it.
     */
    public class SentBatchCallback implements Completion {


        @Override
        public void onAllSuccessfullySentAndReceived() {
            inFlightTracker.remove(sentBatch);

            // A task is queued for every answered batch, but tasks run only when this was the last
            // batch in flight.
            deferredCallbacks.addPending(new FlushDeferredTask(this.callback));

            if (!hasInFlightCallbacks()) {
                deferredCallbacks.runPending();
            }

        }

        @Override
        public void onFailure(Throwable t) {
            inFlightTracker.remove(sentBatch);
            // On failure the caller's completion is failed right away and removed from the queue,
            // so the later flush does not also fire it; a task is still queued so other pending
            // work can resume.
            if (callbackQueue.remove(callback)) callback.onFailure(t);

            deferredCallbacks.addPending(new FlushDeferredTask(this.callback));

            if (!hasInFlightCallbacks()) {
                deferredCallbacks.runPending();
            }
        }

        private final RemoteAction sentBatch;
        private final Completion callback;

        public SentBatchCallback(RemoteAction sentBatch,
                                 Completion callback) {

            this.sentBatch = sentBatch;
            this.callback = callback;

        }

    }

    /**
     * Runs once no batch is in flight: with nothing pending it fires the CallbackQueue; otherwise
     * it sends the leftovers, whose own answers queue further tasks, so the queue fires later.
     */
    public class FlushDeferredTask {

        private final Completion callback;

        public void flushDeferred(){

            assert !hasInFlightCallbacks();

            if (!hasPendingMessages()) {
                triggerCallbacks();
                return;
            }

            if (hasPendingMessages()) {

                if (hasPendingWrites()) {
                    // The held callback is used only to fail it if these leftover sends fail; on
                    // success the queue flush fires it.
                    flushWrites(new Completion() {
                        @Override
                        public void onAllSuccessfullySentAndReceived() {

                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (callbackQueue.remove(callback)) callback.onFailure(t);
                        }
                    });
                }

                if (hasPendingReads()) {
                    flushReads(new Completion() {
                        @Override
                        public void onAllSuccessfullySentAndReceived() {

                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (callbackQueue.remove(callback)) callback.onFailure(t);
                        }
                    });
                }

            }
        }

        public FlushDeferredTask(Completion callback) {

            this.callback = callback;
        }

    }

    public TransactionalConnection(MessageSender sender,
                                   ConnectionSettings settings,
                                   RemoteContext remoteContext) {

        this.sender = sender;
        this.remoteContext = remoteContext;

        this.readFlushDefault = settings.getReadFlushDefault();
        this.writeFlushDefault = settings.getWriteFlushDefault();

        this.pendingReads = new ArrayList<BatchEntry>();
        this.pendingWrites = new ArrayList<BatchEntry>();

        // Flags are set from the defaults before any request can arrive.
        applyFlushDefaults();

        this.callbackQueue = new CallbackQueue();
        // The queue only stores the connection; it does not use it until runPending is called.
        this.deferredCallbacks = new DeferredCallbackQueue(this);
        this.inFlightTracker = new InFlightTracker();

        this.transactionManager = new TransactionManager();
    }

    /**
     * Called at construction and at every transaction end, whether it succeeded or failed.
     */
    private void applyFlushDefaults() {
        this.readFlushScheduled = this.readFlushDefault;
        this.writeFlushScheduled = this.writeFlushDefault;
    }

}
