package com.ixsanex.sdk.exception;

/**
 * Thrown by IxsanexManager.getInstance when IxsanexManager.initialize has not run yet.
 */
public class UnInitializedExeception extends RuntimeException {
    public UnInitializedExeception() {
        super("IxsanexManager is not initialized, call IxsanexManager.initialize first");
    }
}
