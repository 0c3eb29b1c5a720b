package app.ads.listener;

/**
 * Listener for receiving a refresh callback.
 */
public interface AdLifecycleListener {
    /**
     * Takes no arguments; the implementer decides what a refresh reloads.
     */
    void refresh();
}
