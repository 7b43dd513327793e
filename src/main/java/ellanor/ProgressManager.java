/*
 * Runs a timed progress bar and tells an observer when time runs out. startTimer can be called
 * from any thread: it marks the timer started and posts to the UI thread. That block reports the
 * message, animates the bar for the given duration in milliseconds and schedules mProgressRunnable
 * after it. If stopTimer runs first, the pending timeout is removed and the bar is hidden.
 * Otherwise the runnable hides the bar, clears the flag and calls onProgressTimeout. timerStarted
 * is volatile because the posted blocks change it outside the lock.
 */
package ellanor;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import ellanor.ui.ProgressBarAnimation;

public class ProgressManager {

    public volatile boolean timerStarted = false;
    public Handler mHandler;
    public String mTimeoutMessage;
    public IProgressManagerObserver mObserver;
    public ProgressBar mProgressbar;
    public Animation mProgressAnimation;
    public Activity mActivity;

    public ProgressManager(Activity activity, ProgressBar progressbar, IProgressManagerObserver observer, String timeoutMessage) {
        this.mObserver = observer;
        this.mProgressbar = progressbar;
        // Bound to the looper of the thread that builds the manager, which is where
        // mProgressRunnable later runs.
        this.mHandler = new Handler();
        this.mTimeoutMessage = timeoutMessage;
        this.mActivity = activity;
    }

    public synchronized boolean isTimerStarted() {
        return timerStarted;
    }

    public synchronized void startTimer(final String message, final int duration) {
        if (timerStarted) {
            // Posts for a start that is still queued are not removed here; each start block
            // cancels any earlier timeout before scheduling its own.
            mHandler.removeCallbacks(mProgressRunnable);
        }
        timerStarted = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a restart while a bar is animating, the old animation is cleared before the
                // new one starts.
                if (timerStarted) {
                    mProgressbar.clearAnimation();
                }
                timerStarted = true;

                mObserver.onUpdateMessage(message);

                mProgressAnimation = new ProgressBarAnimation(mProgressbar, duration);
                mProgressAnimation.setDuration(duration);
                mProgressbar.startAnimation(mProgressAnimation);
                mProgressbar.setVisibility(View.VISIBLE);
                // Removing before posting leaves one pending timeout. For example, two quick
                // starts of 5000 and 3000 ms end with only the 3000 ms timeout from the later
                // block.
                mHandler.removeCallbacks(mProgressRunnable);
                mHandler.postDelayed(mProgressRunnable, duration);
            }
        });
    }

    public synchronized void stopTimer() {
        // Does nothing if no timer is marked started. The timeout is removed at once and again on
        // the UI thread, in case a queued start block posted a new one in between.
        if (timerStarted) {
            mHandler.removeCallbacks(mProgressRunnable);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressbar.clearAnimation();
                    mProgressbar.setVisibility(View.INVISIBLE);
                    mHandler.removeCallbacks(mProgressRunnable);
                    timerStarted = false;
                }
            });
        }
    }

    @NonNull
    public Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag check makes a timeout that races with stopTimer do nothing.
            if (timerStarted) {
                mProgressbar.setVisibility(View.INVISIBLE);
                timerStarted = false;
                mObserver.onProgressTimeout();
            }
        }
    };
}
