// Stand-in for the Samsung Health data SDK pending result (not served here): the result of a
// request, delivered to a listener on the request's handler thread (main thread by default).
package com.samsung.android.sdk.healthdata;

public interface HealthResultHolder<T> {

    interface ResultListener<T> {
        void onResult(T result);
    }

    void setResultListener(ResultListener<T> listener);

    /** The result, without waiting: the local store answers every request at once. */
    T await();
}
