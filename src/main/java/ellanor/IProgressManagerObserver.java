/*
 * ProgressManager callbacks: a new status message, and timer expiry.
 */
package ellanor;

public interface IProgressManagerObserver {
    void onProgressTimeout();
    void onUpdateMessage(String messageId);
}
