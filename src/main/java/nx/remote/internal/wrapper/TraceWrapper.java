package nx.remote.internal.wrapper;

import mzz.async.Completion;
import nx.remote.RemoteContext;

/**
 * Completion of messages sent in the background: reports a failure to the
 * remote context, with the trace of where the messages were sent when given.
 */
public class TraceWrapper implements Completion {

    private final Object context;
    private final RemoteContext remoteContext;
    /**
     * An exception captured at the sending point only for its trace; it may be null.
     */
    private final Exception origin;

    @Override
    public void onAllSuccessfullySentAndReceived() {
    }

    @Override
    public void onFailure(Throwable t) {
        remoteContext.onBackgroundFailure(context, t, origin);
    }

    public TraceWrapper(Object context, RemoteContext remoteContext, Exception origin) {
        this.context = context;
        this.remoteContext = remoteContext;
        this.origin = origin;
    }
}
