/*
 * Shows one guide page, with a screenshot, the step label and its number, and the detail text, all
 * read from the model passed to newInstance.
 */
package dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import model.UpdateStepsGuideModel;

public class UpdateStepsPagerFragment extends Fragment {

    public UpdateStepsGuideModel updateStepsGuideModel;

    public static UpdateStepsPagerFragment newInstance(UpdateStepsGuideModel data) {

        UpdateStepsPagerFragment fragment = new UpdateStepsPagerFragment();
        Bundle bundle = new Bundle();
        // The model travels as a Parcelable in the arguments, so the framework can rebuild the
        // page with it.
        bundle.putParcelable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field stays null, and onCreateView reads it unconditionally.
        if (getArguments() != null)
            updateStepsGuideModel = getArguments().getParcelable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_steps_pager, null);
        ImageView ivScreenShot = view.findViewById(R.id.ivScreenShot);
        TextView tvStepCount = view.findViewById(R.id.tvStepCount);
        TextView tvStepDetail = view.findViewById(R.id.tvStepDetail);
        ivScreenShot.setImageResource(updateStepsGuideModel.getImageResource());
        // Joins the label string and the number with one space; for example, step count 3 gives
        // the label followed by " 3".
        tvStepCount.setText(String.format("%s %s", getString(R.string.label_step), updateStepsGuideModel.getStepCount()));
        tvStepDetail.setText(updateStepsGuideModel.getStepDetail());
        return view;
    }
}
