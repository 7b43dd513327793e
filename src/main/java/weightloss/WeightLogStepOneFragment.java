package weightloss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

/**
 * First weigh-in step: the scale is found by its code "mac,model,location", either scanned from
 * the QR code on the scale or typed in. The listener does the scan and the connection.
 */
public class WeightLogStepOneFragment extends Fragment implements View.OnClickListener {
    public Button btnScanQrCode;
    public Button btnSubmitScaleCode;
    public EditText etScaleCode;
    public static StepOneNextClickListener stepOneClickListener;

    /**
     * The listener is kept in a static field, like in step three, so a fragment that the system
     * recreates still has it.
     */
    @NonNull
    public static WeightLogStepOneFragment getInstance(StepOneNextClickListener stepOneClickListener) {
        WeightLogStepOneFragment fragmentOne = new WeightLogStepOneFragment();
        fragmentOne.stepOneClickListener = stepOneClickListener;
        return fragmentOne;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_weightlog_stepone, container, false);
        initViews(view);
        return view;
    }

    private void initViews(@NonNull View view) {
        btnScanQrCode = view.findViewById(R.id.btnScanQrCode);
        btnScanQrCode.setOnClickListener(this);
        etScaleCode = view.findViewById(R.id.etScaleCode);
        btnSubmitScaleCode = view.findViewById(R.id.btnSubmitScaleCode);
        btnSubmitScaleCode.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is the activity; it is let go with this page, but kept while the activity is
        // recreated.
        if (getActivity() != null && !getActivity().isChangingConfigurations())
            stepOneClickListener = null;
        super.onDestroy();
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.btnScanQrCode:
                stepOneClickListener.onStepOneNextClicked();
                break;
            case R.id.btnSubmitScaleCode:
                stepOneClickListener.onStepOneCodeEntered(etScaleCode.getText().toString().trim());
                break;
        }
    }

    public interface StepOneNextClickListener {
        /**
         * Starts the QR scan of the scale's code.
         */
        void onStepOneNextClicked();

        /**
         * Hands on a code typed by the user, in the same form as the QR code holds it.
         */
        void onStepOneCodeEntered(String code);
    }
}
