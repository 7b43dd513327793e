// Stand-in for the Applozic chat SDK logout task (not served here): clears the locally stored
// chat user in the background and reports the outcome to the listener on the main thread.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.os.AsyncTask;

public class UserLogoutTask extends AsyncTask<Void, Void, Boolean> {

    public interface TaskListener {
        void onSuccess(Context context);

        void onFailure(Exception exception);
    }

    private final TaskListener taskListener;
    private final Context context;
    private Exception mException;

    public UserLogoutTask(TaskListener listener, Context context) {
        this.taskListener = listener;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MobiComUserPreference.getInstance(context).clearAll();
            return true;
        } catch (Exception e) {
            mException = e;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (taskListener == null) {
            return;
        }
        if (Boolean.TRUE.equals(result)) {
            taskListener.onSuccess(context);
        } else {
            taskListener.onFailure(mException);
        }
    }
}
