/*
 * Connects JobIntentService to the platform job scheduler on API 26 and later. onStartJob stores
 * the job parameters and tells the service to start processing. The service then pulls items
 * through dequeueWork and finishes each one through WrapperWorkItem.complete. onStopJob cancels
 * the running processor, marks the service stopped and clears the parameters. Clearing, dequeuing
 * and completing all hold lock, so none of them can use parameters that a stop has already
 * released.
 */
package androidx.core.app;

import android.app.job.JobParameters;
import android.app.job.JobServiceEngine;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

@RequiresApi(26)
public class AlJobServiceEngineImpl extends JobServiceEngine
        implements JobIntentService.CompatJobEngine {

    public final JobIntentService service;
    /**
     * Shared by dequeueWork, complete and onStopJob, so reading and clearing jobParameters cannot
     * interleave.
     */
    public final Object lock = new Object();
    public JobParameters jobParameters;


    /**
     * Wraps one platform work item so the service can read its Intent and mark it done without
     * handling JobParameters directly.
     */
    public final class WrapperWorkItem implements JobIntentService.GenericWorkItem {
        public final JobWorkItem workItem;

        public WrapperWorkItem(JobWorkItem jobWorkItem) {
            workItem = jobWorkItem;
        }

        @Override
        public Intent getIntent() {
            return workItem.getIntent();
        }

        @Override
        public void complete() {
            synchronized (lock) {
                // Once onStopJob has cleared the parameters, completing an item does nothing.
                if (jobParameters != null) {
                    try {
                        jobParameters.completeWork(workItem);
                    }
                    catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public AlJobServiceEngineImpl(JobIntentService intentService) {
        super(intentService);
        service = intentService;
    }

    @Override
    public IBinder compatGetBinder() {
        return getBinder();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParameters = params;

        service.b(false);

        // Returning true tells the scheduler that work goes on after this returns, so the job
        // stays active until it is stopped or finished.
        return true;
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        AsyncTask curProcessor = service.mCurProcessor;
        if (curProcessor != null) {
            // mInterruptIfStopped decides whether a running task is interrupted or only flagged as
            // cancelled.
            curProcessor.cancel(service.mInterruptIfStopped);
        }
        service.mStopped = true;
        boolean result = service.onStopCurrentWork();
        synchronized (lock) {
            // The job is stopped, so its parameters must no longer be used.
            jobParameters = null;
        }
        // The service's answer goes back to the scheduler, where true asks for the job to be
        // rescheduled.
        return result;
    }

    /**
     * Dequeue some work.
     */
    @Override
    public JobIntentService.GenericWorkItem dequeueWork() {
        JobWorkItem jobWorkItem = null;
        synchronized (lock) {
            // A job that was never started or has been stopped reports no more work to the caller.
            if (jobParameters == null) {
                return null;
            }
            try {
                jobWorkItem = jobParameters.dequeueWork();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (jobWorkItem != null) {
            // The service's class loader is set on the extras so custom Parcelable values in the
            // Intent can be unparcelled.
            jobWorkItem.getIntent().setExtrasClassLoader(service.getClassLoader());
            return new WrapperWorkItem(jobWorkItem);
        } else {
            return null;
        }
    }
}
