/*
 * Shows a dialog that reacts to a change in weight, with a loss picture and praise, or a gain
 * picture and a warning. The choice comes from two boolean arguments. The static shown flag lets
 * only one such dialog be on screen at a time across all instances. It is set in show and cleared
 * in onDismiss. Arguments must be set before the dialog is shown, because onCreateView reads them
 * without a null check.
 */
package weightloss;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evvario.flab.R;

public class WeightVariationDialogFragment extends DialogFragment implements View.OnClickListener {

    public boolean isWeightLoss;
    public boolean isWeightLossShow;
    public ImageView imageView;
    public TextView tv1;
    public TextView tv2;
    public View view;
    public Button button;
    /**
     * Static, so a second instance's show call is ignored while any instance is displayed.
     */
    public static boolean shown = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.weightloss_dialog_fragment, container);
        initViews(view);

        // Both flags default to false when their keys are missing from the arguments.
        isWeightLoss = getArguments().getBoolean("isWeightLoss");
        isWeightLossShow = getArguments().getBoolean("isWeightLossShow");


        // When isWeightLossShow is false, neither branch runs, and the image and texts keep what
        // the layout defines.
        if (isWeightLossShow) {
            if (isWeightLoss) {
                imageView.setBackgroundResource(R.drawable.weight_loss);
                tv1.setText(R.string.message_congratulations);
                tv2.setText(R.string.message_you_look_great);

            } else {
                imageView.setBackgroundResource(R.drawable.weight_gain);
                tv1.setText(R.string.message_oops);
                tv2.setText(R.string.message_get_back_healthy);
            }
        }

        return view;
    }

    private void initViews(@NonNull View view) {
        imageView = view.findViewById(R.id.iv);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        button = view.findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.button:
                getDialog().dismiss();
                break;
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // A repeated call while a dialog is up returns at once. Without this, two dialogs could
        // stack.
        if (shown)
            return;
        super.show(manager, tag);
        shown = true;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the superclass handles the dismissal, so the next show call is allowed
        // once this dialog is gone.
        shown = false;
        super.onDismiss(dialog);
    }
}
