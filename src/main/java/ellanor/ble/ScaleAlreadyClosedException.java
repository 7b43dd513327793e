package ellanor.ble;

/**
 * Exception indicating that the scale has been previously closed by the MIScale object.
 */

public class ScaleAlreadyClosedException extends Exception {
}
