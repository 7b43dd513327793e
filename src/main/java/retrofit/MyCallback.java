package retrofit;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the outcome of one request to a RestCallback, tagged with the request's SERVICE_MODE, and
 * shows a spinner until the request ends when asked to.
 * <p>
 * A 2xx reply goes to onSuccess. A network or parsing failure goes to onFailure as is. Any other
 * reply, 401 included, goes to onFailure with an exception whose message is the error body: a
 * JSON array body is passed unchanged, and a JSON object body (field name to messages) becomes the
 * JSON array of its messages, e.g. {"non_field_errors":["Wrong password"]} gives
 * ["Wrong password"]. Other bodies are passed as text, and an empty one as "HTTP code reason".
 * <p>
 * The RestCallback is taken raw, so one screen can serve requests of different body types.
 */
public class MyCallback<T> implements Callback<T> {

    private final RestCallback restCallback;
    private final GlobalVariables.SERVICE_MODE serviceMode;
    private ProgressHUD progressHUD;

    public MyCallback(Context context, RestCallback restCallback, boolean showProgress,
                      GlobalVariables.SERVICE_MODE serviceMode) {
        this.restCallback = restCallback;
        this.serviceMode = serviceMode;
        // The callback is built just before the request is queued, so the spinner starts with it.
        if (showProgress && context != null) {
            progressHUD = ProgressHUD.show(context, "", true, false, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismissProgress();
        if (response.isSuccessful()) {
            restCallback.onSuccess(response, serviceMode);
        } else {
            restCallback.onFailure(call, new Exception(readError(response)), serviceMode);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismissProgress();
        restCallback.onFailure(call, t, serviceMode);
    }

    private void dismissProgress() {
        if (progressHUD != null) {
            // The screen that showed the spinner may already be gone, and then its window is too.
            try {
                if (progressHUD.isShowing()) {
                    progressHUD.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            progressHUD = null;
        }
    }

    private static String readError(Response<?> response) {
        String body = "";
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                body = errorBody.string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (body.trim().isEmpty()) {
            return "HTTP " + response.code() + " " + response.message();
        }
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonArray messages = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    addMessages(messages, entry.getValue());
                }
                return messages.toString();
            }
        } catch (JsonParseException e) {
            // Not JSON, such as an HTML error page: the text is passed on as it came.
        }
        return body;
    }

    private static void addMessages(JsonArray messages, JsonElement value) {
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                addMessages(messages, item);
            }
        } else if (value.isJsonPrimitive()) {
            messages.add(value.getAsString());
        } else if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                addMessages(messages, entry.getValue());
            }
        }
    }
}
