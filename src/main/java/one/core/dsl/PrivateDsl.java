package one.core.dsl;

public interface PrivateDsl {

    public BackgroundEventManager getBackgroundEventManager();

    public boolean debugEnabled();

    /**
     * Receives failures that have no user callback to go to.
     */
    public interface BackgroundEventManager {
        /**
         * origin may be null, and DefaultOneDsl then prints only error.
         */
        public void sendBackgroundException(String operation, Throwable error, Throwable origin);
    }
}
