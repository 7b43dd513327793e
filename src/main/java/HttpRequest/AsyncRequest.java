/*
 * Runs one HTTP call on an Android AsyncTask worker thread and returns the response text to a
 * callback on the UI thread. The constructor fixes a numeric request type and the form parameters.
 * onPreExecute may show a progress HUD. doInBackground dispatches on the type to a GET, POST, PUT,
 * DELETE or step-upload method, and onPostExecute hides the HUD and passes the responseBody field
 * to the listener. Each request method builds its own Apache DefaultHttpClient through
 * httpsClient, whose https scheme uses a nested socket factory that does a TLS handshake and then
 * a hostname check with the platform's default verifier. Two static helpers read and clear per-day
 * step counts kept in the application's shared preferences under date keys.
 */
package HttpRequest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import application.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welmelin.EditProfileActivity;

import retrofit.ProgressHUD;

import unnamed.GeneralHelpers;

/**
 * The generic types are a String URL in, an Integer progress value that is never published, and a
 * String result out; as with any AsyncTask, an instance can be executed only once.
 */
public class AsyncRequest extends AsyncTask<String, Integer, String> {

    /**
     * Set only by the Activity constructor; onPostExecute calls it for every request whose first
     * parameter is not named "steps".
     */
    public OnAsyncRequestComplete listener;
    public Context context;
    public ProgressHUD progressHUD;
    /**
     * Written by the request methods on the worker thread and read by onPostExecute from this
     * field rather than from its argument; it stays null if a request fails before the body is
     * read.
     */
    @Nullable
    public String responseBody = null;
    /**
     * Assigned the entity content only after EntityUtils has already read the body, so the request
     * methods just close it.
     */
    public InputStream responseStream;
    /**
     * Dispatch codes used by doInBackground: 1 GET, 2 form POST, 3 DELETE, 4 PUT, 5 bulk steps
     * with no network call, 6 profile PUT, 14 JSON step upload.
     */
    public int requestType;
    @Nullable
    public List<NameValuePair> params = null;
    /**
     * Set in onPreExecute from the first parameter; the value "steps" suppresses both the progress
     * HUD and the listener callback, and it stays null when params is empty.
     */
    public String firstParamName;

    /**
     * Leaves listener null, so onPostExecute skips the callback only when the first parameter is
     * named "steps".
     */
    public AsyncRequest(@NonNull Context context, int type, List<NameValuePair> param) {
        this.context = context;
        requestType = type;
        params = param;
        new CheckInternetConnection(context);
    }

    /**
     * The context has to be an Activity because onPreExecute and StopProgress cast it to Activity
     * to call isFinishing.
     */
    public AsyncRequest(@NonNull Activity context, OnAsyncRequestComplete listener, int type, List<NameValuePair> param) {
        this.context = context;
        requestType = type;
        params = param;
        this.listener = listener;
        CheckInternetConnection cic = new CheckInternetConnection(context);
        LayoutInflater infDropDown = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AsyncRequest(Context context) {
        this.context = context;
    }


    /**
     * Reads the entity line by line and joins the lines with no separator, so a body of "a\nb"
     * becomes "ab"; any exception is printed and null is returned.
     */
    private String stringifyResponse(@NonNull HttpResponse resp) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
            StringBuffer buffer = new StringBuffer("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            String result = buffer.toString();
            return result;
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }


    /**
     * Runs on the UI thread before doInBackground; params must be non-null because its size is
     * read first.
     */
    @Override
    public void onPreExecute() {
        // Requests whose first parameter is "steps" run silently, without a progress dialog
        if (params.size() > 0) {
            firstParamName = params.get(0).getName();
            System.out.println(firstParamName);
            if (firstParamName.equals("steps")) {
            } else {
                // Skips the HUD when the activity is closing, since showing a dialog on a
                // finishing activity can fail.
                if (((Activity) context).isFinishing()) {
                } else {
                    StartProgress();
                }
            }
        } else {
            if (((Activity) context).isFinishing()) {
            } else {
                StartProgress();
            }
        }
    }

    /**
     * Keeps the HUD in progressHUD so that StopProgress can dismiss it later.
     */
    public void StartProgress() {
        progressHUD = ProgressHUD.show(context, null, true, false, null);

    }

    /**
     * Dismisses only while the activity is alive and the HUD exists and is showing; progressHUD is
     * null for "steps" requests and for requests started on a finishing activity.
     */
    public void StopProgress() {
        if (!((Activity) context).isFinishing()) {
            if ((progressHUD != null && progressHUD.isShowing())) {
                progressHUD.dismiss();
            }
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }


    /**
     * Only url[0] is used; an unknown requestType makes the task finish with null.
     */
    @Nullable
    @Override
    public String doInBackground(String... url) {
        String origUrl = url[0].toString();
        // Dispatch on the request type given to the constructor
        if (requestType == 2) {
            return post(origUrl);
        } else if (requestType == 5) {
            // Type 5 makes no HTTP request and just returns the current responseBody.
            return postBulkSteps(origUrl);
        } else if (requestType == 14) {
            return postBulkStepsMotion(origUrl);
        } else if (requestType == 1) {
            return get(origUrl);
        } else if (requestType == 3) {
            return delete(origUrl);
        } else if (requestType == 4) {
            return put(origUrl);

        } else if (requestType == 6) {
            return putEditProfile(origUrl);
        }
        return null;
    }


    /**
     * The argument is ignored; every request method returns responseBody, except delete, which
     * returns a space and leaves responseBody unchanged, so the listener gets responseBody.
     */
    @Override
    public void onPostExecute(String responseBody) {
        if (firstParamName != null) {
            if (firstParamName.equals("steps")) {
            } else {
                StopProgress();
                listener.asyncResponse(this.responseBody);
            }
        } else {
            StopProgress();

            listener.asyncResponse(this.responseBody);
        }
    }

    /**
     * Uses the context itself as the callback, so the context must implement
     * OnAsyncRequestComplete or the cast throws ClassCastException.
     */
    @Override
    public void onCancelled(String o) {
        StopProgress();
        ((OnAsyncRequestComplete) context).asyncResponse(o);
    }


    /**
     * Builds a new client for each request: plain sockets on port 80 for http and
     * EasySSLSocketFactory on port 443 for https, with HTTP/1.1 and a single-connection manager.
     */
    @NonNull
    public DefaultHttpClient httpsClient() {


        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));


        BasicHttpParams params = new BasicHttpParams();

        int MAX_CONNECTION = 30;
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_CONNECTION);
        params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, MAX_CONNECTION);
        params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, connPerRoute);
        // Turning off Expect: 100-continue makes the client send the body at once instead of
        // waiting for an interim server response.
        params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SingleClientConnManager ccm = new SingleClientConnManager(params, registry);

        return new DefaultHttpClient(ccm, params);
    }


    /**
     * Sends params form-encoded, with an Authorization header when a token is stored; on any
     * failure it returns responseBody unchanged, which is null on a fresh instance.
     */
    @Nullable
    private String post(String reqUrl) {


        try {
            DefaultHttpClient httpclient = httpsClient();

            HttpPost httppost = new HttpPost(reqUrl);
            // 30000 ms is a 30 second connect timeout; no socket read timeout is set here, so
            // connectSocket reads the default from the params.
            int CONNECTION_TIMEOUT = 30000;
            HttpConnectionParams.setConnectionTimeout(httppost.getParams(), CONNECTION_TIMEOUT);
            httppost.setHeader("Accept", "application/json");
            String token = MyApplication.getInstance().getAuthToken();
            // getAuthToken must not return null; an empty string means the request is sent without
            // an Authorization header.
            if (!token.equals("")) {
                httppost.setHeader("Authorization", token);
            }
            httppost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF8");

            // UrlEncodedFormEntity encodes in UTF-8, matching the charset in the Content-type
            // header above.
            httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            System.out.println("Parameters are DDDDDDDDDDDDDDDDDDDDDDDDDDDD" + params);


            HttpEntity resEntity;
            HttpResponse response = httpclient.execute(httppost);

            resEntity = response.getEntity();
            // EntityUtils.toString reads the whole body and uses the charset from the response
            // Content-Type, or ISO-8859-1 when none is given.
            responseBody = EntityUtils.toString(resEntity);

            System.out.println(resEntity);
            responseStream = resEntity.getContent();
            responseStream.close();


        } catch (ClientProtocolException e) {
            System.err.println("nes:" + e);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            System.err.println("first" + e);
        } catch (NullPointerException e) {

            e.printStackTrace();

        } catch (Exception e) {
            System.err.println("Second" + e);

            e.printStackTrace();
        }
        return responseBody;
    }

    @Nullable
    private String get(String reqUrl) {
        try {
            DefaultHttpClient httpclient = httpsClient();


            // Same header and token rules as post, but with no body; the connect timeout is set
            // after the headers.
            HttpGet httpget = new HttpGet(reqUrl);
            httpget.setHeader("Accept", "application/json");
            String token = MyApplication.getInstance().getAuthToken();
            if (!token.equals("")) {
                httpget.setHeader("Authorization", token);
            }
            int CONNECTION_TIMEOUT = 30000;
            HttpConnectionParams.setConnectionTimeout(httpget.getParams(), CONNECTION_TIMEOUT);
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity resEntity = response.getEntity();
            responseBody = EntityUtils.toString(resEntity);
            responseStream = resEntity.getContent();
            responseStream.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * The response body is read to release the connection and then thrown away, and the connection
     * manager is shut down; it returns a single space whether the call succeeded or failed.
     */
    @NonNull
    public String delete(String reqUrl) {


        try {
            DefaultHttpClient httpclient = httpsClient();


            HttpDelete httpdelete = new HttpDelete(reqUrl);
            String token = MyApplication.getInstance().getAuthToken();
            if (!token.equals("")) {
                httpdelete.setHeader("Authorization", token);
            }
            HttpResponse response = httpclient.execute(httpdelete);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                resEntity.consumeContent();
            }
            httpclient.getConnectionManager().shutdown();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {

        }
        return " ";
    }

    /**
     * Sends no body and no Authorization header, only the Accept and Content-type headers; the
     * response is kept in responseBody and also printed to stderr.
     */
    @Nullable
    public String put(String reqUrl) {
        try {
            DefaultHttpClient httpclient = httpsClient();
            HttpPut httpPut = new HttpPut(reqUrl);
            int CONNECTION_TIMEOUT = 30000;
            HttpConnectionParams.setConnectionTimeout(httpPut.getParams(), CONNECTION_TIMEOUT);
            httpPut.setHeader("Accept", "application/json");
            httpPut.setHeader("Content-type", "application/json");


            HttpEntity resEntity;

            HttpResponse response = httpclient.execute(httpPut);

            resEntity = response.getEntity();
            responseBody = EntityUtils.toString(resEntity);

            responseStream = resEntity.getContent();
            responseStream.close();

        } catch (ClientProtocolException e) {
            System.err.println("nes:" + e);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            System.err.println("first" + e);
        } catch (IOException e) {

            e.printStackTrace();
            System.err.println("third" + e);
        } catch (Exception e) {
        }
        System.err.println(responseBody);
        return responseBody;
    }

    /**
     * Sends the static EditProfileActivity.jsonObject as a UTF-8 JSON body, so that object must be
     * filled in before the task runs; it is read on the worker thread.
     */
    @Nullable
    public String putEditProfile(String reqUrl) {
        try {
            DefaultHttpClient httpclient = httpsClient();
            HttpPut httpPut = new HttpPut(reqUrl);
            int CONNECTION_TIMEOUT = 30000;
            HttpConnectionParams.setConnectionTimeout(httpPut.getParams(), CONNECTION_TIMEOUT);
            httpPut.setHeader("Accept", "application/json");
            httpPut.setHeader("Content-type", "application/json");
            String token = MyApplication.getInstance().getAuthToken();
            if (!token.equals("")) {
                httpPut.setHeader("Authorization", token);
            }
            String json = EditProfileActivity.jsonObject.toString();
            StringEntity se;

            se = new StringEntity(json, "UTF-8");
            httpPut.setEntity(se);

            HttpEntity resEntity;

            HttpResponse response = httpclient.execute(httpPut);

            resEntity = response.getEntity();
            responseBody = EntityUtils.toString(resEntity);

            responseStream = resEntity.getContent();
            responseStream.close();

        } catch (ClientProtocolException e) {
            System.err.println("nes:" + e);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            System.err.println("first" + e);
        } catch (IOException e) {

            e.printStackTrace();
            System.err.println("third" + e);
        } catch (Exception e) {
        }
        System.err.println(responseBody);
        return responseBody;
    }

    /**
     * Passes every check to the first trust manager from the platform's default
     * TrustManagerFactory; with a null keystore that factory uses the system trust store.
     */
    public class EasyX509TrustManager implements X509TrustManager {
        @Nullable
        public X509TrustManager standardTrustManager = null;

        public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
            super();
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keystore);
            TrustManager[] trustmanagers = factory.getTrustManagers();
            // A factory that yields no trust managers is reported as NoSuchAlgorithmException,
            // which createEasySSLContext turns into an IOException.
            if (trustmanagers.length == 0) {
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            this.standardTrustManager = (X509TrustManager) trustmanagers[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType)
                throws CertificateException {
            standardTrustManager.checkClientTrusted(certificates, authType);

        }

        @Override
        public void checkServerTrusted(@Nullable X509Certificate[] certificates, String authType)
                throws CertificateException {
            standardTrustManager.checkServerTrusted(certificates, authType);

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return this.standardTrustManager.getAcceptedIssuers();
        }

    }


    /**
     * Creates TLS sockets from a context that is built on first use, and checks the hostname after
     * each handshake.
     */
    public class EasySSLSocketFactory implements LayeredSocketFactory {
        @Nullable
        public SSLContext sslcontext = null;

        /**
         * Any failure in building the context is rethrown as an IOException that keeps only the
         * message, not the cause.
         */
        private SSLContext createEasySSLContext() throws IOException {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new EasyX509TrustManager(null)}, null);
                return context;
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }


        /**
         * Reuses the given socket or creates one, binds it locally only when an address or port is
         * given, connects with the connect timeout (0 means wait forever), sets the read timeout,
         * and then checks the hostname.
         */
        @Nullable
        @Override
        public Socket connectSocket(@Nullable Socket socket, String host, int port,
                                    @Nullable InetAddress localAddress, int localPort, HttpParams params)
                throws IOException, UnknownHostException, ConnectTimeoutException {
            int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
            int soTimeout = HttpConnectionParams.getSoTimeout(params);

            InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
            SSLSocket sslsocket = (SSLSocket) ((socket != null) ? socket : createSocket());

            if ((localAddress != null) || (localPort > 0)) {
                // a negative local port means "any port"
                int localportf = localPort < 0 ? 0 : localPort;

                InetSocketAddress isa = new InetSocketAddress(localAddress, localportf);
                sslsocket.bind(isa);
            }

            sslsocket.connect(remoteAddress, connTimeout);
            sslsocket.setSoTimeout(soTimeout);
            verifyHostname(sslsocket, host);
            return sslsocket;
        }

        /** Also checks the sockets of the event feedback screen's client. */
        public static void verifyHostname(SSLSocket sslsocket, String host) throws IOException {
            // The handshake must come first so that the session holds the peer certificate; on a
            // mismatch the socket is closed before the exception is thrown.
            sslsocket.startHandshake();
            SSLSession session = sslsocket.getSession();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
                sslsocket.close();
                throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
            }
        }

        @Override
        public Socket createSocket() throws IOException {
            return getSSLContext().getSocketFactory().createSocket();
        }

        /**
         * Built lazily without synchronization; httpsClient makes a new factory for each client,
         * so each request builds its own context.
         */
        @Nullable
        public SSLContext getSSLContext() throws IOException {
            if (sslcontext == null) {
                sslcontext = createEasySSLContext();
            }
            return sslcontext;

        }


        /**
         * Any two instances compare equal, which matches hashCode returning the class hash.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            return (obj != null) && obj.getClass().equals(EasySSLSocketFactory.class);
        }

        @Override
        public int hashCode() {

            return EasySSLSocketFactory.class.hashCode();
        }

        /**
         * Layers TLS over a socket that is already connected, then checks the hostname in the same
         * way as connectSocket.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslsocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket,
                    host, port, autoClose);
            verifyHostname(sslsocket, host);
            return sslsocket;
        }

        /**
         * Returning true makes HttpClient treat every connection made through this factory as
         * secure.
         */
        @Override
        public boolean isSecure(Socket socket) throws IllegalArgumentException {
            return true;
        }
    }

    /**
     * Called on the UI thread with the response text, which may be null or a single space
     * depending on the request type.
     */
    public interface OnAsyncRequestComplete {
        void asyncResponse(String responseBody);
    }

    /**
     * Builds a JSON step list from all stored date keys (yyyy-MM-dd) except today's.
     */
    public static String getBulkParameters() {

        // Today's key is left out so that a day's count is not sent while it may still be
        // changing; only keys made of "20", two digits, a dash, two digits, a dash and two digits
        // are taken, so a key like "theme" is skipped.
        String keyDate = GeneralHelpers.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH));
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {

            Map<String, ?> allEntries = MyApplication.preferences.getAll();
            for (String s : allEntries.keySet()) {
                if ((!s.equalsIgnoreCase(keyDate)) && s.matches("^20\\d\\d-\\d\\d-\\d\\d")) {
                    JSONObject obj_pair = new JSONObject();
                    // getLong throws ClassCastException if a matching key holds a value that is
                    // not a long; the count is sent as a string, for example "1234".
                    obj_pair.put("steps", "" + MyApplication.preferences.getLong(s, 0));
                    obj_pair.put("start_time", s);
                    array.put(obj_pair);
                }
            }

            // Produces {"steplist":[{"steps":"1234","start_time":key},...]}, or an empty steplist
            // array when no past-day keys exist.
            json.put("steplist", array);
        } catch (JSONException ex) {
            Log.e("TAG", ex.getLocalizedMessage());
        }
        return json.toString();
    }

    /**
     * Removes all stored date keys (yyyy-MM-dd) except today's.
     */
    public static void killBulkParameters() {

        String keyDate = GeneralHelpers.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH));
        // Uses the same key filter as getBulkParameters, so it removes exactly the entries that
        // method would upload; apply writes to storage asynchronously.
        SharedPreferences.Editor editor = MyApplication.preferences.edit();
        Map<String, ?> allEntries = MyApplication.preferences.getAll();
        for (String s : allEntries.keySet()) {
            if ((!s.equalsIgnoreCase(keyDate)) && s.matches("^20\\d\\d-\\d\\d-\\d\\d")) {
                editor.remove(s);
            }
        }
        editor.apply();
    }

    /**
     * Makes no request and returns the current responseBody, which is null on a fresh instance.
     */
    @Nullable
    public String postBulkSteps(String reqUrl) {
        return responseBody;
    }

    /**
     * Posts the step list from getBulkParameters as a UTF-8 JSON body, with the same token and
     * timeout rules as post.
     */
    @Nullable
    public String postBulkStepsMotion(String reqUrl) {
        try {

            DefaultHttpClient httpclient = httpsClient();
            HttpPost httppost = new HttpPost(reqUrl);
            int CONNECTION_TIMEOUT = 30000;
            HttpConnectionParams.setConnectionTimeout(httppost.getParams(), CONNECTION_TIMEOUT);
            httppost.setHeader("Accept", "application/json");
            String token = MyApplication.getInstance().getAuthToken();
            if (!token.equals("")) {
                httppost.setHeader("Authorization", token);
            }
            httppost.setHeader("Content-type", "application/json; charset=UTF8");
            httppost.setEntity(new UrlEncodedFormEntity(params));
            System.out.println("Parameters are DDDDDDDDDDDDDDDDDDDDDDDDDDDD" + params);

            StringEntity se = new StringEntity(getBulkParameters(), HTTP.UTF_8);

            // This entity replaces the form entity set from params above, so only the JSON step
            // list is sent.
            httppost.setEntity(se);
            HttpEntity resEntity;
            HttpResponse response = httpclient.execute(httppost);
            resEntity = response.getEntity();
            responseBody = EntityUtils.toString(resEntity);
            System.out.println(resEntity);
            // Consuming the entity releases the connection once the body has been read into
            // responseBody.
            resEntity.consumeContent();
        } catch (ClientProtocolException e) {
            System.err.println("nes:" + e);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            System.err.println("first" + e);
        } catch (NullPointerException e) {

            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Second" + e);

        }
        return responseBody;
    }


}
