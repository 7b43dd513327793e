package ellanor.ble;

/**
 * Exception indicating that the scale currently has a pending connection and an operation cannot
 * be performed before that connection finishes or fails.
 */

public class ScaleInUseException extends Exception {
}
