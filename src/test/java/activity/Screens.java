package activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

import backend.BackendServer;
import constants.Constants;
import testsupport.AppTestSupport;
import utils.SharedDatabase;

/** What the account tests do as a user: open the login screen, type, click, read the screen. */
public final class Screens {

    private Screens() {
    }

    /**
     * Singletons of the app and of the snackbar queue outlive the application Robolectric makes
     * per test: the preferences would be the last test's, and a snackbar of a closed screen
     * would hold the queue.
     */
    public static void freshApp() {
        SharedDatabase.mSharedDatabase = null;
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher screen, its server picker set to this machine's stand-in backend. */
    public static LoginActivity loginScreen() {
        BackendServer server = AppTestSupport.pointAppAtBackend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.waitFor(() -> true);
        // The picker's entries name this machine's stand-in on a fixed port; the test's one runs on a free port.
        Arrays.fill(login.url_array, server.baseUrl());
        Arrays.fill(login.image_url_array, server.imageBaseUrl());
        for (int i = 0; i < Constants.array_urls.length; i++) {
            Constants.array_urls[i] = Constants.array_urls[i].replace("http://127.0.0.1:8000/api/v8/", server.baseUrl());
        }
        login.spinnerLocation.getOnItemSelectedListener().onItemSelected(login.spinnerLocation, null, 0, 0);
        return login;
    }

    static void type(LoginActivity login, String user, String password, boolean acceptPolicy) {
        login.email.setText(user);
        login.password.setText(password);
        if (login.mChckBxPrivacyPolicy.isChecked() != acceptPolicy) {
            login.mChckBxPrivacyPolicy.performClick();
        }
        click(login, "Login");
    }

    /** Logs in through the login screen and returns the screen it opened next. */
    public static Intent logIn(String user, String password) {
        LoginActivity login = loginScreen();
        type(login, user, password, true);
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text, true);
        if (view == null) throw new AssertionError("no view reads " + text);
        view.performClick();
    }

    /** Whether the screen (snackbars and banners included) shows a text containing the given one. */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false) != null;
    }

    static void waitToShow(Activity activity, String text) {
        AppTestSupport.waitFor(() -> shows(activity, text));
    }

    private static View find(View view, String text, boolean exact) {
        if (view instanceof TextView && !(view instanceof CheckBox) && view.isShown()) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A list or map the stand-in backend keeps (Store field), to check what the server got. */
    @SuppressWarnings("unchecked")
    public static <T> T stored(String name) {
        return (T) field(field(AppTestSupport.backend(), "store"), name);
    }

    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }


    /** Puts back the account fields of these seed users after a test changed them (the backend is shared by all tests). */
    public static Runnable keepUsers(String... emails) {
        List<Runnable> undo = new ArrayList<>();
        for (Object user : Screens.<List<Object>>stored("users")) {
            if (!Arrays.asList(emails).contains(field(user, "email"))) continue;
            for (String name : new String[] {"email", "password", "first_name", "last_name", "is_active", "is_default_password"}) {
                Object value = field(user, name);
                undo.add(() -> set(user, name, value));
            }
        }
        return () -> undo.forEach(Runnable::run);
    }

    /** Drops what a test added to these backend lists. */
    public static Runnable keepLists(String... lists) {
        List<Runnable> undo = new ArrayList<>();
        for (String name : lists) {
            List<?> items = stored(name);
            int size = items.size();
            undo.add(() -> items.subList(size, items.size()).clear());
        }
        return () -> undo.forEach(Runnable::run);
    }

    private static void set(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
