/*
 * Fragment for the second help page, showing steps 5 to 7 and, when asked, a connect control whose
 * taps are reported to a callback supplied by the caller. The two-argument constructor stores that
 * callback and the showButton flag. onCreateView then finds the views, applies the flag's
 * visibility, attaches the click listener and fills the text. The no-argument constructor leaves
 * the callback null and the flag false, so the connect controls stay hidden.
 */
package torrelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

public class HelpScreenXiaomiTwo extends Fragment implements View.OnClickListener {
    public TextView tvLabelStep5, tvStep5, tvLabelStep6, tvStep6, tvLabelStep7, tvStep7, tvShowButton;
    public Context mContext;
    public OnXiaomiSelection onXiaomiSelection;
    public ImageView ivConnect;

    /**
     * Read in initView: true makes the connect text and image VISIBLE, and false makes them GONE,
     * so they take no layout space.
     */
    public boolean showButton;

    public HelpScreenXiaomiTwo() {
    }

    /**
     * These values live only in fields, not in an argument Bundle, so a fragment that the system
     * re-creates with the no-argument constructor gets a null callback and a false flag.
     */
    @SuppressLint("ValidFragment")
    public HelpScreenXiaomiTwo(OnXiaomiSelection onXiaomiSelection, boolean showButton) {
        this.onXiaomiSelection = onXiaomiSelection;
        this.showButton = showButton;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initView(View v) {
        tvShowButton = v.findViewById(R.id.tv_connect_to);
        ivConnect = v.findViewById(R.id.iv_connect_xiaomi);
        tvLabelStep5 = v.findViewById(R.id.tv_label_step_5);
        tvStep5 = v.findViewById(R.id.tv_step_5);
        tvLabelStep6 = v.findViewById(R.id.tv_label_step_6);
        tvStep6 = v.findViewById(R.id.tv_step_6);
        tvLabelStep7 = v.findViewById(R.id.tv_label_step_7);
        tvStep7 = v.findViewById(R.id.tv_step_7);

        if (showButton) {
            tvShowButton.setVisibility(View.VISIBLE);
            ivConnect.setVisibility(View.VISIBLE);
        } else {
            tvShowButton.setVisibility(View.GONE);
            ivConnect.setVisibility(View.GONE);
        }
    }

    private void setText() {
        tvLabelStep5.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.five)));
        tvLabelStep6.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.six)));
        tvLabelStep7.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.seven)));

        // Steps 5 and 7 get no trailing space, unlike step 6 and the steps on the first page.
        tvStep5.setText(String.format("%s", getString(R.string.xiaomi_help_step_5)));
        tvStep6.setText(String.format("%s ", getString(R.string.xiaomi_help_step_6)));
        tvStep7.setText(String.format("%s", getString(R.string.xiaomi_help_step_7)));
    }

    /**
     * Only the image gets a listener; the connect text view has none, so tapping the text does
     * nothing.
     */
    private void initListener() {
        ivConnect.setOnClickListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_screen_xiaomi_2, container, false);
        initView(v);
        initListener();
        setText();
        return v;
    }

    /**
     * The id check means only the connect image triggers the callback. A hidden (GONE) image
     * cannot be tapped, so this call is reached only when showButton was true.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_connect_xiaomi) {
            onXiaomiSelection.connectToXiaomi();
        }
    }

    /**
     * Implemented by the host to start the connection when the connect image is tapped.
     */
    public interface OnXiaomiSelection {
        void connectToXiaomi();
    }
}
