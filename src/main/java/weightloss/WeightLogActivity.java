/*
 * Runs a three-page weighing flow against a Bluetooth scale, then stores the result as the latest
 * weight in kilograms. Step one gets the scale's Bluetooth address from a scanned QR code or a
 * typed code and asks the scale for a weight. The scale reports back through the observer
 * callbacks, which move the pager and drive the progress timer. A stable reading is shown on page
 * three, converted to kilograms and saved through AppSettings. Most scale callbacks act only while
 * a progress wait is running; a new wait is opened when a connection starts.
 */
package weightloss;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import application.MyApplication;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvario.flab.R;

import utils.NoSwipeViewPager;

import ellanor.AppSettings;
import ellanor.BluetoothManager;
import ellanor.HeightManager;
import ellanor.IBluetoothManagerObserver;
import ellanor.IHeightManagerObserver;
import ellanor.IProgressManagerObserver;
import ellanor.ProgressManager;
import ellanor.WeightUtils;
import ellanor.barcode.BarcodeResult;
import ellanor.barcode.CaptureActivityAnyOrientation;
import ellanor.ble.BluetoothNotEnabledException;
import ellanor.ble.IWeightObserver;
import ellanor.ble.MIScale;
import ellanor.ble.NoBluetoothAdapterException;
import ellanor.ble.Weight;
import ellanor.ui.MandatoryPermissionsActivity;

/**
 * The activity is the single listener for every page's buttons and for the Bluetooth, height,
 * progress and scale callbacks. Its fields hold the shared state of one weighing attempt.
 */
public class WeightLogActivity extends MandatoryPermissionsActivity implements WeightLogStepOneFragment.StepOneNextClickListener, WeightLogStepTwoFragment.StepTwoNextClickListener, WeightLogStepThreeFragment.StepThreeNextClickListener, WeightLogStepThreeFragment.DoAgainClickListener, View.OnClickListener, IWeightObserver, IProgressManagerObserver, IBluetoothManagerObserver, IHeightManagerObserver {
    public static final String TAG = "WeightLogActivity";
    public ProgressBar mProgressbarAwaitingWeight;
    public ImageView ivStep;
    public TextView tvProcessStepCount;
    public TextView tvCancel;
    public NoSwipeViewPager viewPager;
    public String bleAddress;
    /**
     * Passed to every startTimer call as the length in milliseconds (30 s) of each wait:
     * connecting, searching, and waiting for a reading.
     */
    public static final int CONST_WEIGHT_AWAIT_READING_PERIOD = 30000;
    public ProgressManager mProgressManager;
    public BluetoothManager mBluetoothManager;
    public HeightManager mHeightManager;
    /**
     * Holds the raw reading in the scale's unit only long enough to display it, then holds it in
     * kilograms. The step-off comparison relies on the kilogram value.
     */
    public float mLastStableWeight;
    public MIScale mScale;
    /**
     * Static, so it outlives this activity instance. The only write shown sets it to true when the
     * user confirms the weight on page three.
     */
    public static boolean weightDetected = false;

    /**
     * Gives the base class Bluetooth, Bluetooth admin and coarse location permissions for the
     * scale, plus camera for the QR scanner, before onCreate runs.
     */
    public WeightLogActivity() {
        setMandatoryPermissions(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
                , Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.CAMERA});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_weight_log);

        initViews();

        // Must come after initViews, because viewPager is first assigned there and the listener is
        // attached to it.
        changeStepValueByViewPagerChange();

        mProgressbarAwaitingWeight = findViewById(R.id.progressBarAwaitingWeight);
        // The progress manager drives the progress bar and reports back to this activity through
        // onUpdateMessage and onProgressTimeout. The weight_failed text is handed to it at
        // creation.
        mProgressManager = new ProgressManager(this, mProgressbarAwaitingWeight, this, getString(R.string.weight_failed));
        //init Bluetooth
        mBluetoothManager = new BluetoothManager(this, this);
        // The scale, Bluetooth and height managers all report to this activity. This makes the
        // scale callbacks below the only path by which a reading arrives.
        mScale = new MIScale(this, this);
        mHeightManager = new HeightManager(this, this);
        //retrieve values
        retrieveValues();


    }

    @Override
    public void onResume() {
        super.onResume();
        retrieveValues();
    }

    @Override
    public void onHeightSaved() {
        retrieveValues();
    }

    /**
     * Reads the stored weight and height, where -1.0f means the value is not set. The BMI category
     * and the distance to the weight goal are worked out only when both values are set. It is
     * rerun on resume, after a height is saved, and after each new weight is stored.
     */
    private void retrieveValues() {
        float lastWeight = AppSettings.getLastWeight(this);
        float height = AppSettings.getHeight(this);
        float bmi;
        String heightMeasurement;
        WeightUtils.BMICategory bmiCategory;
        String sBmiCategory = "";
        if (height != -1.0f) {
            heightMeasurement = getString(R.string.cm);
        }
        if (height != -1.0f && lastWeight != -1.0f) {//if height is available
            bmi = WeightUtils.getBmi(height, lastWeight);
            bmiCategory = WeightUtils.getBMICategory(bmi);
            switch (bmiCategory) {
                case OVER_WEIGHT:
                    sBmiCategory = getString(R.string.over_weight);
                    break;
                case OBESE:
                    sBmiCategory = getString(R.string.obese);
                    break;
                case HEALTHY:
                    sBmiCategory = getString(R.string.healthy);
                    break;
                case UNDER_WEIGHT:
                    sBmiCategory = getString(R.string.under_weight);
                    break;
            }


            // Math.abs makes the goal a positive amount for both the loss and the gain message.
            // The category decides which of the two messages is built.
            float goal = Math.abs(WeightUtils.getWeightGoal(height, lastWeight));
            String message;
            switch (bmiCategory) {
                case OVER_WEIGHT:
                case OBESE:
                    message = String.format(getString(R.string.goal_loss), sBmiCategory, goal);
                    break;
                case HEALTHY:
                    message = getString(R.string.goal_none);
                    break;
                case UNDER_WEIGHT:
                    message = String.format(getString(R.string.goal_gain), sBmiCategory, goal);
                    break;
            }

        }

    }

    private void changeStepValueByViewPagerChange() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page shows its own step image and a "Step N of 3" label with N = position +
                // 1. For example, position 1 shows step_2 and "2". Positions outside 0 to 2 leave
                // the header unchanged.
                switch (position) {
                    case 0:
                        ivStep.setBackgroundResource(R.drawable.step_1);
                        String textProcessStepCount = getString(R.string.label_step) + " <font color=\"#48525C\">" + (position + 1) + "</font>  " + getString(R.string.label_of_3);
                        tvProcessStepCount.setText(Html.fromHtml(textProcessStepCount));
                        break;
                    case 1:
                        ivStep.setBackgroundResource(R.drawable.step_2);
                        textProcessStepCount = getString(R.string.label_step) + " <font color=\"#48525C\">" + (position + 1) + "</font>  " + getString(R.string.label_of_3);
                        tvProcessStepCount.setText(Html.fromHtml(textProcessStepCount));
                        break;
                    case 2:
                        ivStep.setBackgroundResource(R.drawable.step_3);
                        textProcessStepCount = getString(R.string.label_step) + " <font color=\"#48525C\">" + (position + 1) + "</font>  " + getString(R.string.label_of_3);
                        tvProcessStepCount.setText(Html.fromHtml(textProcessStepCount));
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Finds the header views, keeps the progress bar hidden until a wait begins, and writes the
     * initial "Step 1 of 3" label to match page 0.
     */
    private void initViews() {
        mProgressbarAwaitingWeight = findViewById(R.id.progressBarAwaitingWeight);
        mProgressbarAwaitingWeight.setVisibility(View.INVISIBLE);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        ivStep = findViewById(R.id.ivStep);
        tvProcessStepCount = findViewById(R.id.tvProcessStepCount);
        String textProcessStepCount = getString(R.string.label_step) + " <font color=\"#48525C\">1</font>  " + getString(R.string.label_of_3);
        tvProcessStepCount.setText(Html.fromHtml(textProcessStepCount));
        viewPager = findViewById(R.id.viewPager);
        // With swiping off, the pager moves only through setCurrentItem calls from the callbacks
        // and buttons in this activity.
        viewPager.setPagingEnabled(false);

        // This activity is passed as the context and as all four page listeners, so every button
        // on every page comes back here.
        viewPager.setAdapter(new WeightLossLogPagerAdapter(getSupportFragmentManager(), this, this, this, this, this));


    }

    @Override
    public void onUpdateMessage(String message) {
        MyApplication.getInstance().showAlerter(this, android.R.color.holo_purple, getString(R.string.label_message), message);
    }

    /**
     * When a wait runs out, an alert is shown and the scale is disconnected. After 4000 ms the
     * pager returns to page 0 so the user can start again.
     */
    @Override
    public void onProgressTimeout() {
        String toast = getString(R.string.device_not_found);
        MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);
        mScale.disconnect();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override

            public void run() {

                viewPager.setCurrentItem(0);
            }
        }, 4000);

    }

    /**
     * Only a String is used as the device address here. Any failure when requesting the weight
     * shows an alert.
     */
    @Override
    public void onBluetoothReady(Object data) {
        // Any non-String payload is ignored. A String is taken as the scale address and the weight
        // request is retried with it.
        if (data instanceof String) {
            try {
                mScale.getWeight((String) data);
            } catch (Exception e) {
                String toast = getString(R.string.connection_error);
                MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_message), toast);
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 201 is handed to the Bluetooth manager. Every other result is treated as
        // coming from the QR scanner.
        mIsResultCalledBack = true;
        switch (requestCode) {
            case 201:

                mBluetoothManager.handleActivityResult(resultCode);
                break;

            default:
                //result of qr code scanner
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // parseActivityResult returns null for results that are not from the scanner, so
                // those are ignored. Null contents means the user backed out of the scan.
                if (result != null) {
                    String contents = result.getContents();
                    if (contents == null) {
                        String toast = getString(R.string.scan_cancelled);
                        MyApplication.getInstance().showAlerter(this, android.R.color.holo_blue_dark, getString(R.string.label_message), toast);
                    } else {
                        // A valid code yields the scale's Bluetooth address. It is kept in
                        // bleAddress and used to request a weight, the same as a typed code in
                        // onStepOneCodeEntered.
                        BarcodeResult bResult = new BarcodeResult(contents);
                        if (bResult.isValid()) {
                            bleAddress = bResult.getmBleAddress();
                            getWeight(bleAddress);
                        } else {
                            String toast = getString(R.string.invalid_code);
                            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);
                        }

                    }
                }
                break;
        }


    }

    /**
     * A missing adapter or disabled Bluetooth sends the address to initializeBluetooth instead of
     * failing, and onBluetoothReady later retries with a String address. Any other failure only
     * shows a connection error.
     */
    private void getWeight(String bleAddress) {
        try {
            mScale.getWeight(bleAddress);
        } catch (NoBluetoothAdapterException e) {
            mBluetoothManager.initializeBluetooth(bleAddress);
        } catch (BluetoothNotEnabledException e) {
            mBluetoothManager.initializeBluetooth(bleAddress);
        } catch (Exception e) {
            String toast = getString(R.string.connection_error);
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_message), toast);
        }
    }

    @Override
    public void onStepOneNextClicked() {

        // Checks run in this order: Bluetooth ready, no wait running, scale not closed, scale
        // disconnected. Only when all pass does the QR scanner open. Each failed check shows its
        // own alert and nothing else happens.
        if (mBluetoothManager.isBluetoothReady()) {

            if (!mProgressManager.isTimerStarted()) {


                if (!mScale.isClosed()) {

                    if (mScale.isDisconnected()) {//if disconnected

                        // The scanner is set to read only QR codes, uses the any-orientation
                        // capture screen, and keeps the orientation unlocked.
                        final IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                        scanIntegrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
                        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                        scanIntegrator.setOrientationLocked(false);
                        scanIntegrator.initiateScan();

                    } else {//if other

                        String toast = getString(R.string.awaiting_weight);
                        MyApplication.getInstance().showAlerter(this, android.R.color.holo_blue_dark, getString(R.string.label_message), toast);

                    }
                } else {//if closed

                    String toast = getString(R.string.scale_closed);
                    MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);
                }
            } else {//if awaiting weight

                String toast = getString(R.string.awaiting_weight);
                MyApplication.getInstance().showAlerter(this, android.R.color.holo_blue_dark, getString(R.string.label_message), toast);
            }
        } else {//if bluetooth not initialized

            String toast = getString(R.string.not_initialized);
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);
        }
    }

    /**
     * A typed code goes through the same check as a scanned one.
     */
    @Override
    public void onStepOneCodeEntered(String code) {
        BarcodeResult bResult = new BarcodeResult(code);
        if (bResult.isValid()) {
            bleAddress = bResult.getmBleAddress();
            getWeight(bleAddress);
        } else {
            String toast = getString(R.string.invalid_code);
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);
        }
    }

    @Override
    public void onWeighingScaleDeviceNotFound() {
        // This guard, shared by most scale callbacks, drops events that arrive when no wait is
        // running. For example, it drops events that come after a timeout or after the flow has
        // stopped.
        if (!mProgressManager.isTimerStarted())
            return;
        mProgressManager.stopTimer();
        String toast = getString(R.string.device_not_found);
        MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);

    }

    @Override
    public void onWeighingScaleConnected() {
        // A connection restarts the 30 s timer with the step-on instruction and moves to page two.
        // This way the wait for a reading gets its own full period.
        if (!mProgressManager.isTimerStarted())
            return;
        mProgressManager.startTimer(getString(R.string.instruction_step_machine), CONST_WEIGHT_AWAIT_READING_PERIOD);
        viewPager.setCurrentItem(1, true);

    }

    @Override
    public void onWeighingScaleScanFailed() {
        if (!mProgressManager.isTimerStarted())
            return;
        mProgressManager.stopTimer();
        String toast = getString(R.string.scan_failed);
        MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);

    }

    @Override
    public void onWeighingScaleDisconnected() {
        if (!mProgressManager.isTimerStarted())
            return;
        mProgressManager.stopTimer();
        String toast = getString(R.string.disconnected);
        MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.error), toast);

    }

    @Override
    public void onWeighingScaleScanStart() {
        if (!mProgressManager.isTimerStarted())
            return;
        mProgressManager.startTimer(getString(R.string.instruction_searching), CONST_WEIGHT_AWAIT_READING_PERIOD);


    }

    @Override
    public void onWeighingScaleConnectStart() {
        // Unlike the other callbacks, this one has no guard. It is the call that opens the waiting
        // period that the guarded callbacks depend on.
        mProgressManager.startTimer(getString(R.string.instruction_connecting), CONST_WEIGHT_AWAIT_READING_PERIOD);


    }

    @Override
    public void onWeighingScaleWeightReceived(@NonNull Weight weight) {
        float weightVal = weight.weight();
        boolean isWeightStable = weight.isStabilized();
        boolean isWeightRemoved = weight.isWeightRemoved();
        // The weight fields are read first, but nothing is acted on unless a wait is running.
        if (!mProgressManager.isTimerStarted())
            return;

        //weight removed before it stabilized
        if (isWeightRemoved && !isWeightStable) {
            // The user stepped off before the reading settled. The flow returns to page one,
            // disconnects and stops the timer.
            String toast;
            viewPager.setCurrentItem(0, true);
            mScale.disconnect();
            mProgressManager.stopTimer();
            toast = getString(R.string.weight_not_read);
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);
            return;
        }

        // Readings that have not settled are ignored, and the timer keeps running until a stable
        // one arrives or time runs out.
        if (!isWeightStable)
            return;

        float threshold;

        // The minimum accepted reading depends on the scale's unit. Unit 0 needs 15, unit 1 needs
        // 22, and unit 2 or any other unit needs 10.
        switch (weight.getMeasureSystem()) {
            case 0:
                threshold = 15f;
                break;
            case 1:
                threshold = 22f;
                break;
            case 2:
                threshold = 10f;
                break;
            default:
                threshold = 10f;
                break;
        }

        //very light weight detected
        if (weightVal < threshold) {
            // For example, a stable reading of 18 in unit 1 is below 22 and is rejected. The flow
            // then resets to page one and the scale is disconnected.
            viewPager.setCurrentItem(0, true);
            mScale.disconnect();
            mProgressManager.stopTimer();
            String toast = getString(R.string.got_less_weight);
            MyApplication.getInstance().showAlerter(this, android.R.color.holo_red_light, getString(R.string.label_error), toast);
            return;
        }


        //weight stable marked for the first time
        if (!isWeightRemoved) {
            // First stable reading while the user is still on the scale: it moves to page three
            // and shows the value in the scale's own unit.
            viewPager.setCurrentItem(2, true);
            // The raw value is kept so page three displays what the scale showed. The conversion
            // to kilograms is done only after the text is set.
            mLastStableWeight = weightVal;
            if (WeightLogStepThreeFragment.tvYourWeight != null) {
                String unit = "";
                // The weight text view is static on the page-three fragment and may be null, so
                // the display step is skipped when that view does not exist.
                switch (weight.getMeasureSystem()) {
                    case 0:
                        WeightLogStepThreeFragment.tvYourWeight.setTextSize(20);
                        unit = "Catty";
                        break;
                    case 1:
                        WeightLogStepThreeFragment.tvYourWeight.setTextSize(18);
                        unit = "Lbs";
                        break;
                    case 2:
                        unit = "Kg";
                        break;
                }
                WeightLogStepThreeFragment.tvYourWeight.setText(mLastStableWeight + " " + unit);
            }
            playBeep();
            String toast = getString(R.string.instruction_step_off);

            MyApplication.getInstance().showAlerter(this, android.R.color.holo_blue_dark, getString(R.string.label_message), toast);
            // Converting before saving means AppSettings always gets kilograms. For example, 150
            // in unit 1 is stored as 67.95.
            mLastStableWeight = toKilograms(mLastStableWeight, weight.getMeasureSystem());
            AppSettings.setLastWeight(this, mLastStableWeight);
            // Recomputes BMI and goal from the weight that was just saved.
            retrieveValues();
        }

        // This is the stable reading taken after stepping off. It replaces the stored weight only
        // when it differs from the kilogram value by less than 3. The reading is converted to
        // kilograms before it is compared and stored.
        if (isWeightRemoved) {
            // The timer stops on any stable step-off reading, whether or not the stored weight
            // changes.
            mProgressManager.stopTimer();
            float removedWeight = toKilograms(weightVal, weight.getMeasureSystem());
            // For example, with 70.0 stored, a step-off reading of 71.2 kg differs by 1.2 and
            // replaces it. A reading of 74.0 differs by 4.0 and is ignored, and so is an exact
            // repeat of 70.0.
            if (removedWeight != mLastStableWeight && Math.abs(removedWeight - mLastStableWeight) < 3f) {
                playBeep();
                AppSettings.setLastWeight(this, removedWeight);
                retrieveValues();


            }

        }

    }

    /**
     * Converts a reading in the scale's unit (0 catty, 1 pound, 2 kilogram) to kilograms.
     */
    private static float toKilograms(float reading, int measureSystem) {
        // For example, 100 in unit 0 gives 50.0, and 100 in unit 1 gives 45.3. Unit 2 and any
        // unknown unit are returned unchanged.
        switch (measureSystem) {
            case 0:
                return reading * 0.5f;
            case 1:
                return reading * 0.453f;
            default:
                return reading;
        }
    }

    /**
     * A new player is created for every beep and is released when playback completes.
     */
    private void playBeep() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    @Override
    public void onStepTwoNextClicked() {
        // Moves to the result page without a new reading. Page three then shows whatever its
        // weight view last held.
        viewPager.setCurrentItem(2, true);
    }

    @Override
    public void onStepThreeNextClicked(float weight) {
        // Page three calls this only when the stored weight is above zero. The flag is set before
        // the activity finishes.
        weightDetected = true;
        finish();
        MyApplication.getInstance().printLog(this);

    }

    @Override
    public void doAgainClicked() {
        // Returns to page one. The scale and the stored weight are not touched, so a new scan
        // starts from step one.
        viewPager.setCurrentItem(0, true);
        MyApplication.getInstance().printLog(this);
    }

    @Override
    public void onClick(@NonNull View view) {

        // Only the cancel label is handled here. It closes the activity without saving anything
        // beyond what the scale callbacks have already stored.
        switch (view.getId()) {


            case R.id.tvCancel:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the application's log is printed, the same as
        // after confirm and do-again.
        super.onBackPressed();
        MyApplication.getInstance().printLog(this);
    }


}
