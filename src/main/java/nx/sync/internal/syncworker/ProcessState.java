/*
 * Declares only a two-valued state marker: satisfied or action required.
 */
package nx.sync.internal.syncworker;

public interface ProcessState {
    public static enum MetaState {
        SATISFIED,
        ACTION_REQUIRED;

        private MetaState() {
        }
    }
}
