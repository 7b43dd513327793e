/*
 * Callback with one method that is given a type string in order to disconnect a tracker.
 */
package fitness;

public interface OnTrackerDisconnect {
    void disconnectTracker(String type);
}
