/*
 * Sends HTTP POST requests asynchronously with OkHttp and turns each outcome into either a success
 * or an ErrorInfo failure on a BaseCallback. sendPost builds a client whose connect, write and
 * read timeouts all come from the server timeout setting. It then hands the request to enqueue2,
 * which parses the body with Gson into a GeneralResponse and picks the result or an error code.
 * One shared instance is exposed through getInstance.
 */
package com.ixsanex.sdk.session;

import android.util.Log;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.callback.BaseCallback;
import com.ixsanex.sdk.model.ErrorInfo;
import com.ixsanex.sdk.model.GeneralResponse;
import com.ixsanex.sdk.utils.FileLogger;
import com.ixsanex.sdk.utils.GsonHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {

    public static FileLogger logger = FileLogger.getInstance();
    public static final String tag = ApiClient.class.getSimpleName();
    public static  ApiClient instance = new ApiClient();


    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Results arrive on OkHttp's callback thread, not the caller's. Any transport failure is
     * reported as code 100, whatever the IOException was.
     */
    private void enqueue2(final BaseCallback callback, OkHttpClient okHttpClient, final Request request){
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onRequestFailed(new ErrorInfo(String.valueOf(100),"No Internet Connection"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once. A read failure here falls to the outer catch
                    // and becomes 301.
                    String body = response.body().string();
                    GeneralResponse generalResponse =null;
                    try {
                       // A body that cannot be parsed leaves generalResponse null; on a
                       // successful status this is reported as 301.
                       generalResponse = GsonHelper.getInstance().fromJson(body,GeneralResponse.class);
                    }catch (Exception e){
                        Log.e(tag,"Error while converting");
                        if(response.isSuccessful()){
                            callback.onRequestFailed(new ErrorInfo(String.valueOf(301),"Server Error"));
                            return;
                        }
                    }
                    // Success means a 2xx status. The parsed GeneralResponse is passed through as
                    // it is, including any status it carries.
                    if(response.isSuccessful()){
                        callback.onRequestSuccess(generalResponse);
                    }
                    else{
                        // On a non-2xx status, a status object in the body wins. For example, a
                        // 500 whose body holds a code and message reports those instead of 301.
                        // Otherwise 401 maps to 201, and every other status maps to 301.
                        if(generalResponse!=null && generalResponse.getStatus()!=null){
                            callback.onRequestFailed(new ErrorInfo(String.valueOf(generalResponse.getStatus().getCode()),generalResponse.getStatus().getMessage()));
                        }
                        else if(response.code()==401){
                            callback.onRequestFailed(new ErrorInfo(String.valueOf(201),"Unauthorized doing this action"));
                        }
                        else if(response.code() >= 400){
                            callback.onRequestFailed(new ErrorInfo(String.valueOf(301),"Server Error"));
                        }
                        else{
                            callback.onRequestFailed(new ErrorInfo(String.valueOf(301),"Server Error"));
                        }
                    }
                } catch (IOException e){
                    Log.e(tag,e.toString());
                    callback.onRequestFailed(new ErrorInfo(String.valueOf(301),"Server Error"));
                }
            }
        });
    }


    public void sendPost(String url, Headers headers, RequestBody body, final BaseCallback callback){
        logger.logMessageWithDetail(tag,"sendRequestPost Method running "+url);
        // The setting is read on every call and truncated to whole seconds, so 30.0 gives 30
        // seconds for each of the three timeouts.
        Long timeout = IxsanexManager.getInstance().getSettings().getServerTimeout().longValue();
        // A new client is built per request, so a changed timeout setting takes effect on the next
        // call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).headers(headers).post(body).build();
        enqueue2(callback,okHttpClient,request);
    }

}
