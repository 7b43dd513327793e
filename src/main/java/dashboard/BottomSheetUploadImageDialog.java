/*
 * Shows a bottom sheet with three follow-up actions for step data (open the linked tracker app,
 * upload an image, or see how to update steps manually) plus a close icon. getInstance records the
 * listener both in a static field and on the instance. Each click dismisses the sheet and then
 * forwards the choice to whichever listener currentListener resolves. The tracker button's label
 * comes from the "selected_tracker" preference when the view is created, and that same stored
 * value is passed back on the open-tracker click. After layout, the sheet is made to wrap its
 * content and open fully expanded.
 */
package dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import application.MyApplication;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvario.flab.R;

import utils.SharedDatabase;

public class BottomSheetUploadImageDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Shared by every instance; currentListener falls back to it when the instance field is null
     * and no parent fragment implements the interface.
     */
    public static OnDialogActionListener onDialogActionListener;
    public Button btnOpenTrackerApp;
    /**
     * Application context set by getInstance and read by setOpenTrackerButtonText; it stays null
     * until getInstance has run at least once.
     */
    public static Context mContext;
    /**
     * Holds the raw preference value, not the label shown, so for "xiaomi" the button reads MiFit
     * but onOpenTrackerAppClick still receives "xiaomi".
     */
    public String connectedTracker;
    /**
     * Set only by getInstance; a fragment the framework recreates through the no-argument
     * constructor has this null, so currentListener falls through to the parent fragment or the
     * static field.
     */
    private OnDialogActionListener actionListener;

    /**
     * Each callback fires only after dismiss has been called, one per actionable view.
     */
    public interface OnDialogActionListener {
       void onOpenTrackerAppClick(String tracker);
       void onUploadImageClick();
       void onUpdateStepsManualClick();
    }

    /**
     * Stores the application context and listener in static fields; the listener is also kept on
     * the returned instance, and the static one is cleared when that instance is destroyed.
     */
    public static BottomSheetUploadImageDialog getInstance(Context context, OnDialogActionListener listener){
        mContext = context.getApplicationContext();
        onDialogActionListener = listener;
        BottomSheetUploadImageDialog dialog = new BottomSheetUploadImageDialog();
        dialog.actionListener = listener;
        return dialog;
    }

    /**
     * Resolves in priority order: the instance field, then a parent fragment implementing the
     * interface, then the static field; it may return null, which every branch of onClick checks
     * before calling.
     */
    private OnDialogActionListener currentListener() {
        if (actionListener != null) return actionListener;
        if (getParentFragment() instanceof OnDialogActionListener) return (OnDialogActionListener) getParentFragment();
        return onDialogActionListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still holds this instance's listener, so a
        // listener registered by a later getInstance call survives this dialog's destruction.
        if (onDialogActionListener == actionListener) onDialogActionListener = null;
    }

    /**
     * All four clickable views route to onClick, which tells them apart by id; the tracker label
     * is set here, so it reflects the preference as it stood when the view was created.
     */
    private void initViews(View view){
        btnOpenTrackerApp = view.findViewById(R.id.btnOpenTrackerApp);
        btnOpenTrackerApp.setOnClickListener(this);
        setOpenTrackerButtonText();

        Button btnUploadImage = view.findViewById(R.id.btnUploadImage);
        btnUploadImage.setOnClickListener(this);

        TextView tvHowManuallyUpdateSteps = view.findViewById(R.id.tvHowManuallyUpdateSteps);
        tvHowManuallyUpdateSteps.setOnClickListener(this);

        ImageView ivCross = view.findViewById(R.id.ivCross);
        ivCross.setOnClickListener(this);
    }

    private void setOpenTrackerButtonText(){
        // The empty default means no tracker is stored; it matches none of the checks below, so
        // the button keeps the text from the layout.
        connectedTracker = SharedDatabase.getInstance(mContext).getPreferenceValue("selected_tracker", "");
        // fitbit and misfit are compared case-sensitively and the others ignore case; each label
        // is R.string.open, a fixed lowercase name and R.string.app joined by spaces, so "Garmin"
        // yields the same label as "garmin".
        if(connectedTracker.equals("fitbit"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "fitbit", getString(R.string.app)));
        if(connectedTracker.equals("misfit"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "misfit", getString(R.string.app)));
        if(connectedTracker.equalsIgnoreCase("garmin"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "garmin", getString(R.string.app)));
        if(connectedTracker.equalsIgnoreCase("googlefit"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "googlefit", getString(R.string.app)));
        if(connectedTracker.equalsIgnoreCase("ixsanex"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "ixsanex", getString(R.string.app)));
        // The stored key xiaomi is shown under the name MiFit.
        if(connectedTracker.equalsIgnoreCase("xiaomi"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "MiFit", getString(R.string.app)));
        if(connectedTracker.equalsIgnoreCase("wechat"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "wechat", getString(R.string.app)));
        if(connectedTracker.equalsIgnoreCase("polar"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "polar", getString(R.string.app)));
        if(connectedTracker.equalsIgnoreCase("strava"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "strava", getString(R.string.app)));

        if(connectedTracker.equalsIgnoreCase("runkeeper"))
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "runkeeper", getString(R.string.app)));


        // For "flabuless_app" the label follows a secondary source: ixsanex wins over Google Fit
        // when both are set, and neither leaves the default text.
        if (connectedTracker.equals("flabuless_app")) {
            if(MyApplication.getInstance().getIsIxsanexSelected()){
            btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "ixsanex", getString(R.string.app)));
            }else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                btnOpenTrackerApp.setText(String.format("%s %s %s", getString(R.string.open), "googlefit", getString(R.string.app)));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Resolved once, before dismiss runs, so the same listener chosen at click time receives
        // the callback.
        OnDialogActionListener listener = currentListener();
        switch (view.getId()) {
            case R.id.btnOpenTrackerApp:
                // Every branch dismisses before notifying; the close icon only dismisses and sends
                // no callback.
                dismiss();
                 if (listener != null) listener.onOpenTrackerAppClick(connectedTracker);
                break;
            case R.id.btnUploadImage:
                dismiss();
                if (listener != null) listener.onUploadImageClick();
                break;
            case R.id.ivCross:
                dismiss();
                break;
            case R.id.tvHowManuallyUpdateSteps:
                dismiss();
                if (listener != null) listener.onUpdateStepsManualClick();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_image_bottom_sheet, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet's height is known only after a layout pass, which is why sizing waits for this
        // listener; it is never removed, so these steps repeat on every later layout of the view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The behavior is attached to the material library's sheet container inside the
                // dialog, not to this fragment's own view, so the container is looked up through
                // the dialog.
                FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);

                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // Wrap content lets the container take the inflated layout's height, so the peek
                // height set from the current height below matches the full sheet.
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // set the peek height
                behavior.setPeekHeight(bottomSheet.getHeight());

                //set the initial state of dialogue
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
    }

}
