/*
 * Shows a full-screen dialog in which the user picks a height on wheel pickers, in centimetres or
 * in feet and inches, and saves it in meters through AppSettings. getHeight rebuilds the dialog
 * content on each opening, fills the three wheels, preselects the saved height and wires the
 * listeners. Every wheel or tab change updates the shared fields and recomputes heightMeters. Done
 * checks that value against 0.91 to 3 m, then either saves it and notifies the observer or reopens
 * the dialog. One Dialog, created in the constructor, is reused, and mIsDialogShown stops a second
 * build while it is up.
 */
package ellanor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evvario.flab.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HeightManager {
    /**
     * Height of the current selection in meters; Done validates and saves exactly this value.
     */
    public float heightMeters;
    public float heightCm;
    public float heightFt;
    public float heightInch;
    /**
     * Label of the chosen wheel item, such as "175 cm"; the number is recovered by stripping every
     * non-digit.
     */
    public String selectedCm;
    public String selectedFt;
    public String selectedInch;
    public TextView tvYourHeight;
    public WheelPicker wheelPickerFt;
    public WheelPicker wheelPickerInch;
    public WheelPicker wheelPickerCM;
    public TextView tvCM;
    public TextView tvFtInch;
    public Activity mActivity;
    /**
     * True from the start of getHeight until cancel, Cancel or Done, so repeated calls do not
     * rebuild an open dialog.
     */
    public boolean mIsDialogShown = false;
    public IHeightManagerObserver mObserver;
    public Dialog dialog;


    public HeightManager(FragmentActivity activity, IHeightManagerObserver observer) {
        this.mActivity = activity;
        this.mObserver = observer;
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A back press cancels the dialog without going through the Cancel button, so the flag
        // must be reset here as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                mIsDialogShown = false;
            }
        });
    }

    /**
     * For example 175 cm gives 1.75 m.
     */
    private void convertHeightInMeterFromCM(float cm) {
        heightMeters = cm / 100f;
    }

    /**
     * Converts total inches to meters and keeps three significant digits by formatting in
     * scientific notation. For example 5 ft 9 in is 69 × 0.0254 = 1.7526, formatted as "1.75E0"
     * and parsed back to 1.75. English symbols keep a dot as the decimal separator, so parseFloat
     * can read the text in any locale.
     */
    private void convertHeightInMeterFromFtInch(float ft, float inch) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        float feet = ft;
        float inches = inch;
        float converted = (feet * 12.0F + inches) * 0.0254F;
        String s = new DecimalFormat("0.00E0", symbols).format(converted);
        heightMeters = Float.parseFloat(s);
    }

    @NonNull
    private List<String> setCMData() {
        // preparing naming for WheelPicker
        List<String> dataCM = new ArrayList<>();
        // Items run from 92 cm to 239 cm, all inside the 0.91 to 3 m range that Done accepts.
        for (int i = 92; i < 240; i++) {
            dataCM.add(String.valueOf(i) + " cm");
        }

        return dataCM;
    }

    @NonNull
    private List<String> setFtData() {
        // preparing naming for WheelPicker
        List<String> dataFt = new ArrayList<>();
        // 3 ft to 7 ft.
        for (int i = 3; i < 8; i++) {
            dataFt.add(String.valueOf(i) + " ft");
        }

        return dataFt;
    }

    @NonNull
    private List<String> setInchData() {
        // preparing naming for WheelPicker
        List<String> dataInch = new ArrayList<>();
        // 0 in to 11 in, so an inch value rounded up to 12 has to be carried into feet.
        for (int i = 0; i < 12; i++) {
            dataInch.add(String.valueOf(i) + " in");
        }

        return dataInch;
    }

    /**
     * Splits the saved meters into feet and whole inches, shows them, selects the matching wheel
     * items and recomputes heightMeters from the rounded values. For example 1.75 m is 68.90 in.
     * The cast binds before the division, so (int) 68.90 / 12 gives 5 ft, and the remainder 8.90
     * rounds to 9 in. The label reads 5 ft 9 in, which converts back to 1.75 m.
     */
    private void setPreviousHeightFtAndInch() {
        if (AppSettings.getHeight(mActivity) != 0f) {
            double height = AppSettings.getHeight(mActivity) * 39.370078;
            // Whole miles of 63360 inches are set aside as base before the feet are taken; for any
            // height on these wheels base is 0.
            int mile = (int) (height / 63360);
            mile = mile * 63360;
            int base = mile;

            int ft = (int) (height - base) / 12;
            double remainder = height - (ft * 12 + base);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);

            // The "##" pattern rounds half-even, so a remainder of 11.6 becomes 12, which is
            // carried into the next foot.
            int inch = Integer.parseInt(new DecimalFormat("##", symbols).format(remainder));
            if (inch == 12) {
                ft += 1;
                inch = 0;
            }
            heightFt = ft;
            heightInch = inch;
            String finalHeight = String.valueOf(ft) + " ft " + String.valueOf(inch) + " in";
            tvYourHeight.setText(finalHeight);
            // If the computed feet or inches fall outside the wheel ranges, no item matches, and
            // heightFt and heightInch keep the computed numbers.
            for (int i = 0; i < wheelPickerFt.getData().size(); i++) {
                String data = (wheelPickerFt.getData().get(i)).toString();
                String currentValue = data.replace("ft", "").trim();

                if (currentValue.equals(String.valueOf(ft))) {
                    wheelPickerFt.setSelectedItemPosition(i);
                    selectedFt = String.valueOf(wheelPickerFt.getData().get(i));
                    heightFt = Float.parseFloat(selectedFt.replaceAll("[^0-9]", ""));
                }
            }
            for (int i = 0; i < wheelPickerInch.getData().size(); i++) {
                String data = (wheelPickerInch.getData().get(i)).toString();
                String currentValue = data.replace("in", "").trim();

                if (currentValue.equals(String.valueOf(inch))) {
                    wheelPickerInch.setSelectedItemPosition(i);
                    selectedInch = String.valueOf(wheelPickerInch.getData().get(i));
                    heightInch = Float.parseFloat(selectedInch.replaceAll("[^0-9]", ""));
                }
            }
            convertHeightInMeterFromFtInch(heightFt, heightInch);
        }
    }

    /**
     * Truncates rather than rounds the centimetre value. If the value falls outside the wheel
     * range, no item matches, but heightMeters still follows the saved value.
     */
    private void setPreviousHeightInCm() {
        if (AppSettings.getHeight(mActivity) != 0f) {
            // The saved value is in meters, so 1.75 becomes 175.
            int cm = (int) (AppSettings.getHeight(mActivity) * 100);
            String finalHeight = String.valueOf(cm) + " cm";
            tvYourHeight.setText(finalHeight);
            convertHeightInMeterFromCM(cm);
            for (int i = 0; i < wheelPickerCM.getData().size(); i++) {
                String data = (wheelPickerCM.getData().get(i)).toString();
                String currentValue = data.replace("cm", "").trim();
                if (currentValue.equals(String.valueOf(cm))) {
                    wheelPickerCM.setSelectedItemPosition(i);
                    selectedCm = String.valueOf(wheelPickerCM.getData().get(i));
                    heightCm = Float.parseFloat(selectedCm.replaceAll("[^0-9]", ""));
                    convertHeightInMeterFromCM(heightCm);
                }
            }
        }
    }

    /**
     * Returns the single dialog instance that every getHeight call reuses.
     */
    public Dialog getDailog() {
        return dialog;
    }

    /**
     * Returns at once if the dialog is already open; otherwise it reinflates the layout and binds
     * views, wheel data and listeners afresh.
     */
    public void getHeight() {
        if (mIsDialogShown == true)
            return;

        // Captured when the dialog opens; the Cancel handler compares it with the value stored
        // when Cancel is pressed.
        final float initialHeight = AppSettings.getHeight(mActivity);

        mIsDialogShown = true;
        // Reinflating replaces the previous views, so every listener below is attached to fresh
        // views.
        dialog.setContentView(R.layout.height_manager_dialog);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        TextView done = dialog.findViewById(R.id.tvDone);
        tvYourHeight = dialog.findViewById(R.id.tvYourHeight);
        tvFtInch = dialog.findViewById(R.id.tvFtInch);
        tvCM = dialog.findViewById(R.id.tvCM);
        final LinearLayout ftInchLayout = dialog.findViewById(R.id.llFtInch);
        final LinearLayout cmLayout = dialog.findViewById(R.id.llCM);
        wheelPickerFt = dialog.findViewById(R.id.wheelFt);
        wheelPickerInch = dialog.findViewById(R.id.wheelInch);
        wheelPickerCM = dialog.findViewById(R.id.wheelCM);
        wheelPickerFt.setData(setFtData());
        wheelPickerInch.setData(setInchData());
        wheelPickerCM.setData(setCMData());

        // The centimetre view is the starting unit, so before any saved value is applied the label
        // and heightMeters default to the first item, 92 cm (0.92 m).
        tvYourHeight.setText(wheelPickerCM.getData().get(0).toString());
        selectedCm = String.valueOf(wheelPickerCM.getData().get(0));
        heightCm = Float.parseFloat(selectedCm.replaceAll("[^0-9]", ""));
        convertHeightInMeterFromCM(heightCm);

        // A result of 0 means no height was saved, so the 92 cm default stays.
        if (AppSettings.getHeight(mActivity) != 0f) {
            setPreviousHeightInCm();
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mIsDialogShown = false;
                // Finishes the activity only if the stored height was -1 both when the dialog
                // opened and when Cancel is pressed; otherwise Cancel just closes the dialog and
                // the saved height is unchanged.
                if(initialHeight == -1) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppSettings.getHeight(mActivity) == -1) {
                                mActivity.finish();
                            }
                        }
                    });
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first: runOnUiThread below runs getHeight() at once on the UI thread,
                // so the rebuilt dialog must not be dismissed afterwards.
                dialog.dismiss();
                // This is the last conversion made by a wheel or tab handler; the wheels
                // themselves are not read again here.
                float height = heightMeters;
                mIsDialogShown = false;
                try {
            /*height between 0.91 meters (3 feet) and 3 meters (10 feet)
            */
                    double heightInMeters = height;
                    // Accepts 0.91 to 3 m inclusive. For example 3 ft 0 in converts to 0.914 m and
                    // passes, and every centimetre item from 0.92 to 2.39 m passes.
                    if (heightInMeters < 0.91 || height > 3) {
                        Toast.makeText(mActivity, R.string.invalid_height, Toast.LENGTH_LONG).show();
                        //Again start dialog to show and get height.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs at once on the UI thread; the dialog was dismissed above,
                                // so it is rebuilt and shown again.
                                getHeight();
                            }
                        });
                    } else {
                        // Stored in meters, which is what setPreviousHeightInCm and
                        // setPreviousHeightFtAndInch convert from on the next opening.
                        AppSettings.setHeight(mActivity, height);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mObserver.onHeightSaved();
                            }
                        });
                    }
                }catch (Exception e){
                    // Any exception while checking or saving is handled like an out-of-range
                    // height: a toast, then the dialog reopens.
                    Toast.makeText(mActivity, R.string.invalid_height, Toast.LENGTH_LONG).show();
                    //Again start dialog to show and get height.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getHeight();
                        }
                    });
                }
            }
        });

        // Switching to centimetres resets all three wheels and replaces the current choice with
        // the saved height, or with 92 cm if none is saved, so an unsaved wheel choice is dropped.
        tvCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCM.setTextColor(Color.parseColor("#454D54"));
                tvFtInch.setTextColor(Color.parseColor("#88454D54"));
                cmLayout.setVisibility(View.VISIBLE);
                ftInchLayout.setVisibility(View.GONE);
                wheelPickerFt.setData(setFtData());
                wheelPickerInch.setData(setInchData());
                wheelPickerCM.setData(setCMData());

                if (AppSettings.getHeight(mActivity) != 0f) {
                    setPreviousHeightInCm();
                } else {
                    tvYourHeight.setText(wheelPickerCM.getData().get(0).toString());
                    selectedCm = String.valueOf(wheelPickerCM.getData().get(0));
                    heightCm = Float.parseFloat(selectedCm.replaceAll("[^0-9]", ""));
                    convertHeightInMeterFromCM(heightCm);
                }
            }
        });

        // Switching to feet and inches works the same way from the saved height, or from 3 ft 0 in
        // (0.914 m) if none is saved.
        tvFtInch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCM.setTextColor(Color.parseColor("#88454D54"));
                tvFtInch.setTextColor(Color.parseColor("#454D54"));
                cmLayout.setVisibility(View.GONE);
                ftInchLayout.setVisibility(View.VISIBLE);
                wheelPickerFt.setData(setFtData());
                wheelPickerInch.setData(setInchData());
                wheelPickerCM.setData(setCMData());
                if (AppSettings.getHeight(mActivity) != 0f) {
                    setPreviousHeightFtAndInch();
                } else {
                    tvYourHeight.setText(wheelPickerFt.getData().get(0).toString() + " " + wheelPickerInch.getData().get(0));
                    selectedFt = String.valueOf(wheelPickerFt.getData().get(0));
                    selectedInch = String.valueOf(wheelPickerInch.getData().get(0));
                    heightFt = Float.parseFloat(selectedFt.replaceAll("[^0-9]", ""));
                    heightInch = Float.parseFloat(selectedInch.replaceAll("[^0-9]", ""));
                    convertHeightInMeterFromFtInch(heightFt, heightInch);
                }
            }
        });

        wheelPickerCM.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                selectedCm = String.valueOf(wheelPickerCM.getData().get(position));
                // The label changes 100 ms later on the looper of the current thread, while
                // selectedCm, heightCm and heightMeters change at once, so Done reads the new
                // value even before the label catches up.
                Handler someHandler = new Handler();
                someHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tvYourHeight.setText(selectedCm);
                    }
                }, 100);
                // Stripping non-digits turns "175 cm" into 175.
                heightCm = Float.parseFloat(selectedCm.replaceAll("[^0-9]", ""));
                convertHeightInMeterFromCM(heightCm);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        wheelPickerFt.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                selectedFt = String.valueOf(wheelPickerFt.getData().get(position));
                Handler someHandler = new Handler();
                someHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Fills selectedFt or selectedInch with placeholder text for the label
                        // when that wheel has not yet supplied a value; heightFt and heightInch
                        // are not touched here.
                        if (selectedFt == null) {
                            selectedFt = "2 ft";
                        }

                        if (selectedInch == null) {
                            selectedInch = "1 in";
                        }
                        tvYourHeight.setText(selectedFt + " " + selectedInch);
                    }
                }, 100);
                // Combines the new feet with the current heightInch; for example 6 ft with 2 in
                // gives 74 × 0.0254 = 1.8796, kept as 1.88 m.
                heightFt = Float.parseFloat(selectedFt.replaceAll("[^0-9]", ""));
                convertHeightInMeterFromFtInch(heightFt, heightInch);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        wheelPickerInch.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                selectedInch = String.valueOf(wheelPickerInch.getData().get(position));
                Handler someHandler = new Handler();
                someHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (selectedFt == null) {
                            selectedFt = "2 ft";
                        }

                        if (selectedInch == null) {
                            selectedInch = "1 in";
                        }
                        tvYourHeight.setText(selectedFt + " " + selectedInch);
                    }
                }, 100);
                // Uses the current heightFt, which holds the last feet value set by the feet wheel
                // or by the feet-and-inches setup.
                heightInch = Float.parseFloat(selectedInch.replaceAll("[^0-9]", ""));
                convertHeightInMeterFromFtInch(heightFt, heightInch);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Shown only after every listener is attached.
        dialog.show();
    }

    public void initializeHeight() {
        // Opens the height dialog unless it is already showing.
        getHeight();
    }
}
