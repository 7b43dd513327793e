package weightloss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import application.MyApplication;

import com.evvario.flab.R;

import ellanor.AppSettings;

public class WeightLogStepThreeFragment extends Fragment implements View.OnClickListener {
    public Button btnConfirm;
    public TextView tvDoAgain;
    public static StepThreeNextClickListener stepThreeClickListener;
    public static DoAgainClickListener doAgainClickListener;
    public static TextView tvYourWeight;


    /**
     * The listeners are stored in static fields, so the most recently created instance decides the
     * callbacks for every instance. A fragment that the system recreates keeps whatever listeners
     * were set last.
     */
    @NonNull
    public static WeightLogStepThreeFragment getInstance(StepThreeNextClickListener stepTwoClickListener, DoAgainClickListener doAgainClickListener) {
        WeightLogStepThreeFragment fragmentOne = new WeightLogStepThreeFragment();
        fragmentOne.stepThreeClickListener = stepTwoClickListener;
        fragmentOne.doAgainClickListener = doAgainClickListener;
        return fragmentOne;

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_weightlog_stepthree, null);
        initViews(view);
        return view;
    }


    /**
     * The weight view is published through a static field so the activity can write the reading
     * into it directly.
     */
    private void initViews(@NonNull View view) {

        tvYourWeight = view.findViewById(R.id.tvYourWeight);

        btnConfirm = view.findViewById(com.evvario.bridgestone.R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);


        tvDoAgain = view.findViewById(R.id.tvDoAgain);
        tvDoAgain.setOnClickListener(this);


    }


    @Override
    public void onDestroyView() {
        // The static weight view is let go with this fragment's view, unless a newer view took it.
        if (tvYourWeight == getView().findViewById(R.id.tvYourWeight))
            tvYourWeight = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The listeners are the activity; they are let go with this page, but kept while the activity is
        // recreated.
        if (getActivity() != null && !getActivity().isChangingConfigurations()) {
            stepThreeClickListener = null;
            doAgainClickListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {

            case com.evvario.bridgestone.R.id.btnConfirm:


                // The confirm button passes on the stored weight only when it is greater than zero. A
                // stored 0 (nothing saved, or no weight on the server) means no weight has been
                // recorded yet, so an error is shown instead.
                float lastWeight = AppSettings.getLastWeight(getActivity());
                if (lastWeight > 0f)
                    stepThreeClickListener.onStepThreeNextClicked(lastWeight);
                else {
                    MyApplication.getInstance().showAlerter(getActivity(), android.R.color.holo_red_light, getString(R.string.label_error), getString(R.string.weight_greater_than_0));
                }
                break;
            case R.id.tvDoAgain:
                doAgainClickListener.doAgainClicked();
                break;


        }
    }

    public interface StepThreeNextClickListener {
        void onStepThreeNextClicked(float weight);
    }

    public interface DoAgainClickListener {
        void doAgainClicked();
    }
}
