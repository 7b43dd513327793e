package weightloss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

/**
 * Second weigh-in step, shown once the scale is connected: the user steps on the scale while the
 * activity reads the weight through ellanor.ble.MIScale and moves on to step three by itself when
 * a stable reading arrives. Next moves on by hand.
 */
public class WeightLogStepTwoFragment extends Fragment implements View.OnClickListener {
    public Button btnStepTwoNext;
    public static StepTwoNextClickListener stepTwoClickListener;

    /**
     * The listener is kept in a static field, like in step three, so a fragment that the system
     * recreates still has it.
     */
    @NonNull
    public static WeightLogStepTwoFragment getInstance(StepTwoNextClickListener stepTwoClickListener) {
        WeightLogStepTwoFragment fragmentTwo = new WeightLogStepTwoFragment();
        fragmentTwo.stepTwoClickListener = stepTwoClickListener;
        return fragmentTwo;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_weightlog_steptwo, container, false);
        btnStepTwoNext = view.findViewById(R.id.btnStepTwoNext);
        btnStepTwoNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // The listener is the activity; it is let go with this page, but kept while the activity is
        // recreated.
        if (getActivity() != null && !getActivity().isChangingConfigurations())
            stepTwoClickListener = null;
        super.onDestroy();
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.btnStepTwoNext) {
            stepTwoClickListener.onStepTwoNextClicked();
        }
    }

    public interface StepTwoNextClickListener {
        void onStepTwoNextClicked();
    }
}
