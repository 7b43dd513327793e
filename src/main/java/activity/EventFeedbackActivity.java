/*
 * Walks the user through an event's feedback questions one at a time and posts the collected
 * answers as JSON. onCreate parses the questionnaire from the intent, moves one question without
 * options to the end, and shows the first question. The next and previous buttons then move
 * currentIndex, add or drop entries in the answers array, and redraw the numbered indicator and
 * the question. Option taps store the chosen text in selectedReply, which next requires to be
 * non-empty. Submitting runs AsyncBackGroundTask, which posts through an Apache HttpClient whose
 * https scheme uses the nested socket factory and trust manager, then opens the main screen.
 */
package activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import HttpRequest.AsyncRequest;
import application.MyApplication;

import com.evvario.flab.R;

import constants.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.BaseActivity;

public class EventFeedbackActivity extends BaseActivity {
    public ListView optionList;
    public TextView questionText;
    /**
     * Questions of the first event, after rearrangeQuestionsArray has reordered them in place.
     */
    public JSONArray questions;
    /**
     * One JSON object per answered question, each with event, question and reply keys; its length
     * follows currentIndex as next appends and previous removes.
     */
    public JSONArray answers;
    public JSONObject answerJson;
    public JSONArray options;
    public TextView nextButton;
    public TextView previousButton;
    public Dialog progressDialog;
    public LinearLayout indicatorLayout;
    public TextView indicatorView;
    public TextView titleHeader;
    /**
     * Position in questions of the question on screen.
     */
    public int currentIndex = 0;
    public OptionListViewAdapter optionAdapter;
    /**
     * pk of the question on screen, set by updateQuestionandOptions and copied into each answer.
     */
    public String questionId = "";
    /**
     * Empty means no option has been chosen yet, which blocks the next button; a text question
     * sets it to the placeholder "reply" so that check passes.
     */
    public String selectedReply = "";
    public String eventId = "";
    public JSONArray feedbackArray;
    public EditText generalFeedback;
    public InputStream instream;
    /**
     * JSON text of answers, built at submit time and sent as the POST body.
     */
    public String requestString;
    @Nullable
    public String was = null;
    /**
     * HTTP status of the last POST; onSubmitFinished shows the success toast only for 201.
     */
    public int las;
    /**
     * Set once a question without options is shown, so that submit sends the typed text instead of
     * selectedReply.
     */
    public boolean isTextReply = false;

    /**
     * Rebuilds the row of numbered circles from scratch on every call; the circle at current gets
     * the pink background, the rest black. For 3 questions and current 1 it draws 1, 2, 3 with 2
     * highlighted.
     */
    public void addQuestionNUmberIndicater(int totalQuest, int current) {
        indicatorLayout.removeAllViews();
        // fails with ArithmeticException when there are no questions
        int inverse = 1 / totalQuest;
        for (int i = 0; i < totalQuest; i++) {
            indicatorView = new TextView(getApplicationContext());
            indicatorView.setText(String.valueOf(i + 1));
            indicatorView.setGravity(Gravity.CENTER);
            if (i == current) {
                indicatorView.setBackgroundResource(R.drawable.pink_circle);
            } else {
                indicatorView.setBackgroundResource(R.drawable.black_circle);
            }
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 20, 00, 15);
            indicatorView.setLayoutParams(params);
            // Height and width are set after the params are attached, fixing each circle at 70
            // pixels whatever WRAP_CONTENT would give.
            indicatorView.getLayoutParams().height = 70;
            indicatorView.getLayoutParams().width = 70;
            indicatorLayout.addView(indicatorView);
        }
    }

    /**
     * Posts requestString to the given URL, storing the body in was and the status in las, which
     * onSubmitFinished reads back on the main thread. Every exception is caught, so the return is
     * whatever was already held, null if no call has finished.
     */
    @Nullable
    public String callEventFeedBackApi(final String s1) {
        try {
            DefaultHttpClient httpClient = httpsClient();
            HttpPost post = new HttpPost(s1);
            // Only the connection timeout is set on the request; the read timeout is left to the
            // client's defaults.
            int timeout = 30000; // milliseconds
            org.apache.http.params.HttpParams httpParams = post.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);

            post.setHeader("Accept", "application/json");
            String ss = MyApplication.getInstance().getAuthToken();
            // The Authorization header is added only when the application holds a non-empty token.
            if (!ss.equals("")) {
                post.setHeader("Authorization", ss);
            }
            post.setHeader("Content-type", "application/json; charset=UTF8");
            StringEntity se = new StringEntity(requestString.toString(), "UTF-8"); //파라미터 json 데이터 전달(세팅 부분)
            post.setEntity(se);
            HttpResponse httpResponse = httpClient.execute(post);
            HttpEntity he = httpResponse.getEntity();
            was = EntityUtils.toString(he);
            las = httpResponse.getStatusLine().getStatusCode();
            instream = he.getContent();
            instream.close();

        } catch (org.apache.http.client.ClientProtocolException cpe) {
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (NullPointerException re) {
            re.printStackTrace();

        } catch (Exception exe) {
            exe.printStackTrace();
        }
        return was;
    }

    /**
     * Builds a fresh client on each call, with plain sockets for http on port 80 and
     * EasySSLSocketFactory for https on port 443. Expect-continue is off, so the body goes out
     * with the headers without waiting for a 100 response.
     */
    @NonNull
    public DefaultHttpClient httpsClient() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
        org.apache.http.params.HttpParams params = new BasicHttpParams();
        params.setParameter("http.conn-manager.max-total", 30);
        params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
        params.setParameter("http.protocol.expect-continue", false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        SingleClientConnManager mgr = new SingleClientConnManager(params, registry);
        return new DefaultHttpClient(mgr, params);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_feedback);
        indicatorLayout = findViewById(R.id.linearlayout);
        optionList = findViewById(R.id.option_layout);
        optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        questionText = findViewById(R.id.question);
        previousButton = findViewById(R.id.previous);
        generalFeedback = findViewById(R.id.general_feedback);
        titleHeader = findViewById(R.id.title_header);
        String title = getIntent().getStringExtra("title");
        titleHeader.setText(title);
        // answers starts empty on every create, so a recreated screen holds none of the earlier
        // replies.
        answers = new JSONArray();
        String feedbackArray = getIntent().getStringExtra("question_feedback_array");
        nextButton = findViewById(R.id.next);
        try {
            // The raw extra is parsed into the field; the local variable of the same name holds
            // only the string.
            this.feedbackArray = new JSONArray(feedbackArray);
            JSONObject jsonObject = this.feedbackArray.getJSONObject(0);

            // eventId and questions come from the first event only; if parsing fails, questions
            // stays null and no question is shown.
            eventId = jsonObject.getString("pk");
            questions = jsonObject.getJSONObject("feedback_questionnaire").getJSONArray("questions");
            // Reordering happens before the first display, so every index used afterwards refers
            // to the reordered array.
            rearrangeQuestionsArray(questions);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed; its own catch absorbs the resulting error.
        updateQuestionandOptions(currentIndex);
        // Skipping the indicator when questions is null or empty keeps that method's division away
        // from zero.
        if (questions != null && questions.length() > 0)
            addQuestionNUmberIndicater(questions.length(), currentIndex);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: nothing chosen, then the submit label, then advance. The
                // label rather than the index decides submission, since option taps on the last
                // question and text questions set it.
                if (selectedReply.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.select_option, Toast.LENGTH_LONG).show();
                } else if (nextButton.getText().toString().equals(getResources().getString(R.string.submit))) {
                    try {
                        // The last answer, free text or the chosen option, is appended only at
                        // submit time. Earlier option answers were appended when moving forward.
                        answerJson = new JSONObject();
                        answerJson.put("event", eventId);
                        answerJson.put("question", questionId);
                        answerJson.put("reply", isTextReply ? generalFeedback.getText().toString() : selectedReply);
                        answers.put(answerJson);
                        requestString = answers.toString();
                        new AsyncBackGroundTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentIndex != questions.length()) {
                    currentIndex++;
                    // With a single question the answer object is built but not appended; the
                    // submit branch appends the final answer itself.
                    if (questions.length() > 1) {
                        try {
                            answerJson = new JSONObject();
                            answerJson.put("event", eventId);
                            answerJson.put("question", questionId);
                            answerJson.put("reply", selectedReply);
                            answers.put(answerJson);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            answerJson = new JSONObject();
                            answerJson.put("event", eventId);
                            answerJson.put("question", questionId);
                            answerJson.put("reply", selectedReply);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // After any forward move the previous button is restyled and relabelled
                    // previous, so at index 0 the ask-me-later check no longer closes the screen.
                    previousButton.setBackgroundResource(R.drawable.next_btn);
                    previousButton.setVisibility(View.VISIBLE);
                    previousButton.setText(R.string.previous);
                    previousButton.setTextColor(Color.WHITE);
                    addQuestionNUmberIndicater(questions.length(), currentIndex);
                    updateQuestionandOptions(currentIndex);
                }
            }

        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 the button closes the screen only while its label still reads
                // ask_me_later, which holds until the first forward move.
                if (currentIndex != 0) {
                    currentIndex--;
                    // The answer given to the question shown again is dropped; next adds it anew.
                    answers.remove(currentIndex);
                    // Resets the next label and swaps the text box back for the option list,
                    // because updateQuestionandOptions only shows the text box and never hides it.
                    nextButton.setText(R.string.next);
                    generalFeedback.setVisibility(View.GONE);
                    optionList.setVisibility(View.VISIBLE);
                    addQuestionNUmberIndicater(questions.length(), currentIndex);
                    updateQuestionandOptions(currentIndex);
                } else if (previousButton.getText().toString().equals(getResources().getString(R.string.ask_me_later))) {
                    finish();
                }
            }

        });
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The tapped row position i is used directly as an index into options.
                    selectedReply = options.getString(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On the last question, choosing any option switches the button to submit; the
                // option stays in selectedReply for the submit.
                if (currentIndex == questions.length() - 1) {
                    nextButton.setText(R.string.submit);
                }
                optionAdapter.setSelectedIndex(i);
                optionAdapter.notifyDataSetChanged();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void rearrangeQuestionsArray(@NonNull JSONArray remove) {
        for (int i = 0; i < remove.length(); i++) {
            try {
                JSONObject jsonObject;
                jsonObject = remove.getJSONObject(i);
                // A question without an options key throws here and is left where it is by the
                // catch.
                JSONArray jsonArray = jsonObject.getJSONArray("options");
                if (jsonArray.length() == 0) {
                    remove.put(jsonObject);
                    remove.remove(i);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows question index: a question with no options switches to the free-text box and the
     * submit label; otherwise a new adapter is built over its options and the choice is cleared. A
     * missing question or key is printed and leaves the screen unchanged.
     */
    public void updateQuestionandOptions(int index) {
        try {
            JSONObject jsonObject;
            jsonObject = questions.getJSONObject(index);
            questionId = jsonObject.getString("pk");
            options = jsonObject.getJSONArray("options");
            if (options.length() == 0) {
                generalFeedback.setVisibility(View.VISIBLE);
                optionList.setVisibility(View.GONE);
                nextButton.setText(R.string.submit);
                // The placeholder only satisfies next's non-empty check; the submitted reply is
                // the typed text, because isTextReply is set.
                selectedReply = "reply";
                questionText.setText(jsonObject.getString("question"));
                isTextReply = true;
            } else if (index == questions.length()) {
                nextButton.setText(R.string.submit);
                selectedReply = "reply";
            } else {
                // Clearing the choice forces a new tap before next is accepted, including after
                // going back.
                selectedReply = "";
                questionText.setText(jsonObject.getString("question"));
                optionAdapter = new OptionListViewAdapter(getApplicationContext(), options);
                optionList.setAdapter(optionAdapter);
                optionAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Socket Factory, which creates SSL Sockets checked by the default trust store
     */

    public class EasySSLSocketFactory implements LayeredSocketFactory {
        /**
         * Created on first use by getSSLContext and reused for every socket this factory makes.
         */
        @Nullable
        public SSLContext sslcontext = null;

        @Nullable
        public SSLContext getSSLContext() throws IOException {
            if (this.sslcontext == null) {
                this.sslcontext = createEasySSLContext();
            }
            return this.sslcontext;
        }

        /**
         * Creates a new SSL Context
         *
         * @return Returns new SSL Context
         * @throws IOException
         */

        private SSLContext createEasySSLContext() throws IOException {
            try {
                // A TLS context with no key managers, so no client certificate is offered; server
                // certificates are checked by EasyX509TrustManager built with a null keystore.
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new EasyX509TrustManager(null)}, null);
                return context;
            } catch (Exception e) {
                // Only the message of the failure is carried over into the IOException.
                throw new IOException(e.getMessage());
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.http.conn.scheme.SocketFactory#connectSocket(
         * java.net.Socket, java.lang.String, int, java.net.InetAddress, int,
         * org.apache.http.params.HttpParams)
         */

        @Override
        @Nullable
        public Socket connectSocket(@Nullable Socket sock,
                                    String host,
                                    int port,
                                    InetAddress localAddress,
                                    int localPort,
                                    org.apache.http.params.HttpParams params
        ) throws IOException {

            // Both timeouts are read from the params passed in by the connection manager.
            int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
            int soTimeout = HttpConnectionParams.getSoTimeout(params);
            InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
            // Reuses a socket the caller made with createSocket(), otherwise makes a new
            // unconnected one from the lazily created SSL context.
            SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());
            if ((localAddress != null) || (localPort > 0)) {
                // we need to bind explicitly
                if (localPort < 0)
                    localPort = 0; // indicates "any"
                InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
                sslsock.bind(isa);
            }
            sslsock.connect(remoteAddress, connTimeout);
            sslsock.setSoTimeout(soTimeout);
            // After connecting, the socket and host name go to AsyncRequest's verifyHostname
            // before the socket is handed back.
            AsyncRequest.EasySSLSocketFactory.verifyHostname(sslsock, host);
            return sslsock;
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
         */

        @Override
        public Socket createSocket() throws IOException {
            return getSSLContext().getSocketFactory().createSocket();
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.http.conn.scheme.SocketFactory#isSecure(java.net
         * .Socket)
         */

        @Override
        public boolean isSecure(Socket arg0) throws IllegalArgumentException {
            // Every socket from this factory reports secure, since each one comes from the SSL
            // context.
            return true;
        }

        /*
         * (non-Javadoc)
         *
         * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(
         * java.net.Socket, java.lang.String, int, boolean)
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over an existing socket for the given host; autoClose decides whether
            // closing the SSL socket also closes the one beneath it.
            SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
            AsyncRequest.EasySSLSocketFactory.verifyHostname(sslsock, host);
            return sslsock;
        }

        // -------------------------------------------------------------------
        // Overriding java.lang.Object methods

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#equals(java.lang.Object)
         */

        @Override
        public boolean equals(@Nullable Object obj) {
            // Any two instances compare equal and share one hash, so a registry treats all of them
            // as the same factory.
            return ((obj != null) && obj.getClass().equals(EasySSLSocketFactory.class));
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#hashCode()
         */

        @Override
        public int hashCode() {
            return EasySSLSocketFactory.class.hashCode();
        }

    }

    public class EasyX509TrustManager implements X509TrustManager {

        /*
         * The default X509TrustManager. All decisions are delegated to it.
         */

        @Nullable
        public X509TrustManager standardTrustManager = null;


        /**
         * A null keystore makes the factory load the platform's default trust store; only the
         * first manager returned is used, and an empty list becomes NoSuchAlgorithmException.
         */
        public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
            super();
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keystore);
            TrustManager[] trustmanagers = factory.getTrustManagers();
            if (trustmanagers.length == 0) {
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            this.standardTrustManager = (X509TrustManager) trustmanagers[0];
        }


        /*

         * (non-Javadoc)


         * @see
         * javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert
         * .X509Certificate[], java.lang.String)


         */


        @Override
        public void checkClientTrusted(X509Certificate[] x509certificates, String s) throws CertificateException {
            standardTrustManager.checkClientTrusted(x509certificates, s);
        }

        /*

         * (non-Javadoc)


         * @see
         * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert
         * .X509Certificate[], java.lang.String)


         */


        @Override
        public void checkServerTrusted(@Nullable X509Certificate[] certificates, String authType) throws CertificateException {
            standardTrustManager
                    .checkServerTrusted(certificates, authType);
        }


        /*

         * (non-Javadoc)


         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()


         */


        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return this.standardTrustManager.getAcceptedIssuers();

        }

    }

    /**
     * Runs the submit off the main thread: onPreExecute shows a progress dialog, doInBackground
     * posts the answers, and onPostExecute dismisses it and moves to the main screen.
     */
    public class AsyncBackGroundTask extends AsyncTask {

        @Nullable
        @Override
        public Object doInBackground(Object[] objects) {
            return submitAnswers();
        }

        @Override
        public void onPostExecute(Object o) {
            onSubmitFinished();
        }

        @Nullable
        public String submitAnswers() {
            // Posts to the answers/ path under the services base URL; the body is requestString,
            // which the submit branch sets just before execute.
            return callEventFeedBackApi(Constants.BASE_URL_OF_SERVICES + "answers/");
        }

        @Override
        public void onPreExecute() {
            progressDialog = new Dialog(EventFeedbackActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the form cannot be used while the post runs.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progressloader);
            progressDialog.show();
        }

        public void onSubmitFinished() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The success toast needs exactly 201; any other status, or a call that never
            // completed, skips it without a message.
            if (las == 201) {
                Toast.makeText(getApplicationContext(), R.string.message_feedback_submitted, Toast.LENGTH_LONG).show();
            }

            // The main screen opens after every submit attempt, with isFromLogin set to true, and
            // this activity then finishes.
            Intent openMainActivity = new Intent(getApplicationContext(), dashboard.MainActivity.class);
            openMainActivity.putExtra("isFromLogin", true);
            startActivity(openMainActivity);
            finish();
        }
    }
}
