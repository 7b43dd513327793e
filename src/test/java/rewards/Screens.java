package rewards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import activity.LoginActivity;
import application.MyApplication;
import backend.BackendServer;
import com.evvario.flab.R;
import constants.Constants;
import dashboard.MainActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import testsupport.AppTestSupport;

/** Walks the app's screens for the rewards and leaderboard tests, as a user would. */
public final class Screens {

    private Screens() {
    }

    /** Lets the app's answers arrive and its posted work run. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            AppTestSupport.waitFor(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in on the login screen (server picker on the stand-in backend) and opens the main screen. */
    public static MainActivity logIn(String email, String password) {
        BackendServer server = AppTestSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication().getSharedPreferences("rank", Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Constants.BASE_URL_OF_SERVICES = server.baseUrl();
        Constants.REWARDS_IMG_BASE_URL = server.imageBaseUrl();
        MyApplication.getInstance().setBaseUrl(server.baseUrl());
        MyApplication.getInstance().setImgBaseUrl(server.imageBaseUrl());
        ((EditText) login.findViewById(R.id.email_login)).setText(email);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        login.onLoginButtonClick(null);
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity main = open(MainActivity.class, next[0]);
        // The dashboard's answer (which stores the rank) replaces the screen's content: wait for it.
        AppTestSupport.waitFor(() -> main.getSharedPreferences("rank", Context.MODE_PRIVATE).contains("rank"));
        settle();
        return main;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen the given one started last, which must be of the given type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + next);
        }
        return open(type, next);
    }

    /** The logged-in user's points as the server holds them. */
    public static int balance() {
        return server("POST", "total-points/").optInt("total_points");
    }

    /** One answer of the stand-in backend for the logged-in user. */
    public static JSONObject server(String method, String path) {
        Request.Builder request = new Request.Builder().url(AppTestSupport.backend().baseUrl() + path)
                .header("Authorization", MyApplication.getInstance().getAuthToken());
        if (method.equals("POST")) {
            request.post(okhttp3.RequestBody.create(null, new byte[0]));
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
