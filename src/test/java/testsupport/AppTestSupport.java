package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import utils.SharedDatabase;

/**
 * Joins a test to the stand-in backend: one server on a free port for the whole test JVM, and
 * the app pointed at it through its server setting, as the server picker does.
 */
public final class AppTestSupport {

    private static BackendServer backend;

    private AppTestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(Integer.getInteger("backend.port", 0));
        }
        return backend;
    }

    /** Points the app at the stand-in backend, the way the login screen's server picker does. */
    public static BackendServer pointAppAtBackend() {
        BackendServer server = backend();
        SharedDatabase db = SharedDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.setPreferenceValue("SELECTED_SERVER", server.baseUrl());
        db.setPreferenceValue("SELECTED_IMAGE_SERVER", server.imageBaseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, as the app's answers arrive over HTTP. A
     * condition that fails an assertion (a row not shown yet) is tried again until the time is up.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition, System.currentTimeMillis() > end)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean holds(BooleanSupplier condition, boolean last) {
        try {
            return condition.getAsBoolean();
        } catch (AssertionError e) {
            if (last) {
                throw e;
            }
            return false;
        }
    }
}
