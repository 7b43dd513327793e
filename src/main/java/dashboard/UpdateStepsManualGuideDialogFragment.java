/*
 * Shows a modal, step-by-step guide for syncing steps from the connected tracker and, once the
 * user finishes it, asks the caller to upload. newInstance stores the tracker name in the
 * arguments and the callback in a static field. onCreateView inflates the layout, and initViews
 * picks the page list from PrepareUpdateStepsModel by that name and hands it to a ViewPager with a
 * circle indicator. The next button appears only on the last page; pressing it fires the callback
 * and then dismisses, while the skip icon only dismisses.
 */
package dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.ArrayList;

import model.UpdateStepsGuideModel;

import retrofit.CirclePageIndicator;

import utils.SharedDatabase;

public class UpdateStepsManualGuideDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Filled once in initViews; the page listener reads its size, so it must be set before any
     * page is selected.
     */
    public ArrayList<UpdateStepsGuideModel> itemData;
    /**
     * Static, so it is shared by every instance and outlives a recreated fragment; the latest
     * newInstance call wins.
     */
    public static OnPromptToUploadListener onPromptToUploadListener;

    private void initViews(@NonNull View v) {

        ImageView ivSkip = v.findViewById(R.id.iv_skip);
        ivSkip.setOnClickListener(this);
        Button next = v.findViewById(R.id.btnNext);
        next.setOnClickListener(this);
        // Hidden at the start so the upload prompt can only be reached from the final page.
        next.setVisibility(View.GONE);
        ViewPager vpHelp = v.findViewById(R.id.viewPagerHelp);
        // The name must be non-null, because trim is called on it below.
        String connectedTrackerName = getArguments().getString("connectedTrackerName");
        Context c = getContext();
        if (!TextUtils.isEmpty(connectedTrackerName.trim())) {
            // Matching is mixed: fitbit, misfit, polar, strava, runkeeper and flabuless_app need
            // exact lowercase, while the rest ignore case, so "Fitbit" falls through to an empty
            // guide.
            if (connectedTrackerName.equals("fitbit")) {
                itemData = PrepareUpdateStepsModel.prepareFitBitGuide(c);
            } else if (connectedTrackerName.equals("misfit")) {
                itemData = PrepareUpdateStepsModel.prepareMisfitGuide(c);
            } else if (connectedTrackerName.equalsIgnoreCase("garmin")) {
                itemData = PrepareUpdateStepsModel.prepareGarminGuide(c);
            } else if (connectedTrackerName.equalsIgnoreCase("googlefit")) {
                itemData = PrepareUpdateStepsModel.prepareGoogleFitGuide(c);
            } else if (connectedTrackerName.equalsIgnoreCase("ixsanex")) {
                itemData = PrepareUpdateStepsModel.prepareIxsanexGuide(c);
            } else if (connectedTrackerName.equalsIgnoreCase("xiaomi")) {
                itemData = PrepareUpdateStepsModel.prepareMiFitGuide(c);
            } else if (connectedTrackerName.equalsIgnoreCase("wechat")) {
                itemData = PrepareUpdateStepsModel.prepareWeChatGuide(c);
            } else if (connectedTrackerName.equals("polar")) {
                itemData = PrepareUpdateStepsModel.preparePolarGuide(c);
            } else if (connectedTrackerName.equals("strava")) {
                itemData = PrepareUpdateStepsModel.prepareStravaGuide(c);
            } else if (connectedTrackerName.equals("runkeeper")) {
                itemData = PrepareUpdateStepsModel.prepareRunkeeperGuide(c);
            } else if (connectedTrackerName.equals("flabuless_app")) {
                // For the app's own tracker, the Ixsanex selection takes precedence over the
                // google_fit preference.
                if (MyApplication.getInstance().getIsIxsanexSelected()) {
                    itemData = PrepareUpdateStepsModel.prepareIxsanexGuide(c);
                } else if (MyApplication.preferences.getBoolean("google_fit", false)) {
                    itemData = PrepareUpdateStepsModel.prepareGoogleFitGuide(c);
                } else {
                    itemData = new ArrayList<>();
                }
            } else {
                // An unknown name leaves the pager with no pages, so onPageSelected never runs and
                // the next button stays hidden.
                itemData = new ArrayList<>();
            }
        } else {
            // A blank or whitespace-only name is treated like an unknown one.
            itemData = new ArrayList<>();
        }

        vpHelp.setAdapter(new UpdateStepsManualPagerAdapter(getChildFragmentManager(), itemData));

        CirclePageIndicator titleIndicator = v.findViewById(R.id.indicator);
        titleIndicator.setViewPager(vpHelp);
        titleIndicator.setSnap(true);

        CheckBox checkBox = v.findViewById(R.id.cbDontShow);
        // When the stored flag is already true, the checkbox is hidden because the choice has
        // already been saved.
        boolean isNotShowLater = SharedDatabase.getInstance(v.getContext()).getPreferenceValue("show_step_sync_dialog", false);
        if (isNotShowLater) checkBox.setVisibility(View.GONE);
        else checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // The preference always follows the current checkbox state, so unchecking clears it.
            SharedDatabase.getInstance(v.getContext()).
                    setPreferenceValue("show_step_sync_dialog", b);
        });

        vpHelp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The last index is size minus one; for the five-page Garmin list, selecting index
                // 4 shows next and swiping back to 3 hides it.
                if (i == (itemData.size() - 1))
                    next.setVisibility(View.VISIBLE);
                else
                    next.setVisibility(View.GONE);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    public static UpdateStepsManualGuideDialogFragment newInstance(OnPromptToUploadListener callback, String connectedTrackerName) {
        UpdateStepsManualGuideDialogFragment updateStepsManualGuideDialogFragment = new UpdateStepsManualGuideDialogFragment();
        Bundle args = new Bundle();
        args.putString("connectedTrackerName", connectedTrackerName);
        updateStepsManualGuideDialogFragment.setArguments(args);
        UpdateStepsManualGuideDialogFragment.onPromptToUploadListener = callback;
        return updateStepsManualGuideDialogFragment;
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // The callback runs before dismiss, while the field is still set, since onDismiss
                // may clear it.
                onPromptToUploadListener.onPromptToUpload();
                this.dismiss();
                break;
            case R.id.iv_skip:
                this.dismiss();
                break;
        }
    }

    public interface OnPromptToUploadListener {
        void onPromptToUpload();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is kept during a configuration change so that the recreated dialog still
        // reaches the same callback; otherwise the static field drops its reference once the guide
        // closes.
        if (getActivity() == null || !getActivity().isChangingConfigurations())
            onPromptToUploadListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // A transparent window lets the layout draw its own background over the dimmed activity,
        // and outside touches do not close the guide.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.update_steps_manual_dialog, container);
        initViews(v);
        return v;
    }


}
