/*
 * Shows a frameless popup with a milestone image whose relative path comes from the "pop_up_image"
 * argument. onCreateView shows the spinner and starts setImage. setImage blocks on a Glide load
 * inside an AsyncTask, then on the main thread hides the spinner and shows either the bitmap or an
 * "image not found" toast. onStart makes the window full width and wrap-content tall, puts it at
 * the top centre and removes the dim. Cancelling tells the host through onPopUpDialogDismiss.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.evvario.flab.R;

import java.util.concurrent.ExecutionException;

/**
 * The listener-taking constructor is not restored when the system recreates the fragment. After
 * recreation onPopUpDialogDismiss stays null, and onCancel then skips the listener call.
 */
@SuppressLint("ValidFragment")
public class MilestoneDialogFragment extends DialogFragment {

    public static final String TAG = MilestoneDialogFragment.class.getSimpleName();
    public ImageView imageViewPopUp;
    public ProgressBar progressBar;
    /**
     * Set in onAttach and used by Glide and the toasts; onCreateView runs after attach, so it is
     * set before loading starts.
     */
    public Context mContext;
    /**
     * Written by the worker thread in loadBitmap and read in showBitmap after the task finishes.
     */
    public Bitmap bitmap = null;
    public onPopUpDialogDismiss onPopUpDialogDismiss;

    @SuppressLint("ValidFragment")
    public MilestoneDialogFragment(MilestoneDialogFragment.onPopUpDialogDismiss onPopUpDialogDismiss) {

        this.onPopUpDialogDismiss = onPopUpDialogDismiss;
    }

    public MilestoneDialogFragment() {
    }

    private String fetchImageUrlFromBundle() {
        // Callers must supply an arguments bundle; without one getArguments returns null and this
        // call throws.
        return getArguments().getString("pop_up_image");
    }

    private void initViews(View view) {
        imageViewPopUp = view.findViewById(R.id.iv_milestone_pop_up);
        progressBar = view.findViewById(R.id.progress);
    }

    private void setImage(final String imageUrl) {
        // A null or empty path skips the load entirely, hides the spinner and shows the toast.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Void doInBackground(Void... voids) {
                    // Runs on the AsyncTask worker thread, where get() blocks until Glide has
                    // finished.
                    return loadBitmap();
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    showBitmap();
                }

                public Void loadBitmap() {
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    try {
                        // The path is relative and joined to the image base URL current at load
                        // time. SIZE_ORIGINAL requests the image at its original size.
                        bitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(MyApplication.getInstance().getImgBaseUrl() + imageUrl)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (ExecutionException e) {
                        // On either failure bitmap stays null, so showBitmap takes the toast
                        // branch.
                        Log.e(TAG, e.getMessage());
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    return null;
                }

                public void showBitmap() {
                    // If loading failed the spinner is hidden and a message is shown instead.
                    if (bitmap != null) {
                        progressBar.setVisibility(View.GONE);
                        imageViewPopUp.setImageBitmap(bitmap);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mContext, R.string.image_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.e(TAG, "On cancel");
        if (onPopUpDialogDismiss != null) {
            onPopUpDialogDismiss.clearScreenAlpha();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the standard dialog frame, and the custom theme supplies the window
        // styling.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialodfragment_milestone);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_dialog_milestone, container);
        initViews(view);
        progressBar.setVisibility(View.VISIBLE);
        setImage(fetchImageUrlFromBundle());
        // Lets Back cancel the dialog, which routes through onCancel to the listener.
        setCancelable(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            dialog.getWindow().setLayout(-1, -2);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the content behind the popup undimmed.
            params.dimAmount = 0.f;
            window.setAttributes(params);
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Implemented by the host, which is called when the popup is cancelled so it can restore its
     * screen alpha.
     */
    public interface onPopUpDialogDismiss {
        void clearScreenAlpha();
    }
}
