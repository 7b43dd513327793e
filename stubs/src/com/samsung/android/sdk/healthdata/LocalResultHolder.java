// Part of the Samsung Health data SDK stand-in (not served here): a result that is already
// known, handed to the listener through a posted message.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

final class LocalResultHolder<T> implements HealthResultHolder<T> {

    private final T result;
    private final Handler handler;

    LocalResultHolder(T result, Handler handler) {
        this.result = result;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    @Override
    public void setResultListener(final ResultListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    @Override
    public T await() {
        return result;
    }
}
