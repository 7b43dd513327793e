/*
 * Renders one help page with four steps for linking the WECHAT tracker and an optional connect
 * button. onAttach stores the context, then onCreateView inflates the layout, binds the views,
 * shows or hides the connect label and button by showButton, attaches the click listener and fills
 * the step texts. Tapping the button calls connectToWeChat on the callback supplied by the
 * constructor.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

public class HelpScreenWeChat extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, so setText can read resources through it.
     */
    public Context mContext;
    public TextView tvStep1, tvStep3, tvStep4, tvStep2, tvLabelStep1, tvLabelStep2, tvLabelStep3, tvLabelStep4, tvConnectTo;
    public ImageView ivConnect;
    public onWeChatSelection onWeChatSelection;
    /**
     * False under the empty constructor, which hides the connect label and button.
     */
    public boolean showButton;

    public HelpScreenWeChat() {

    }


    @SuppressLint("ValidFragment")
    public HelpScreenWeChat(onWeChatSelection onWeChatSelection, boolean showButton) {
        this.onWeChatSelection = onWeChatSelection;
        this.showButton = showButton;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_screen_we_chat, container, false);
        initView(view);
        initListener();
        setText();
        return view;
    }


    private void initListener() {
        ivConnect.setOnClickListener(this);
    }

    private void initView(View view) {

        tvLabelStep1 = view.findViewById(R.id.tv_label_step_1);
        tvStep1 = view.findViewById(R.id.tv_step_1);

        tvLabelStep2 = view.findViewById(R.id.tv_label_step_2);
        tvStep2 = view.findViewById(R.id.tv_step_2);

        tvLabelStep3 = view.findViewById(R.id.tv_label_step_3);
        tvStep3 = view.findViewById(R.id.tv_step_3);

        tvLabelStep4 = view.findViewById(R.id.tv_label_step_4);
        tvStep4 = view.findViewById(R.id.tv_step_4);

        tvConnectTo = view.findViewById(R.id.tv_label_connect);
        ivConnect = view.findViewById(R.id.iv_connect_wechat);

        // Label and button are shown or hidden together.
        if (showButton) {
            tvConnectTo.setVisibility(View.VISIBLE);
            ivConnect.setVisibility(View.VISIBLE);
        } else {
            tvConnectTo.setVisibility(View.GONE);
            ivConnect.setVisibility(View.GONE);
        }

    }

    private void setText() {
        // Each label reads as the step word and the number word joined by a space, with a trailing
        // space, such as step word plus "one" for step 1.
        tvLabelStep1.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.one)));
        tvLabelStep2.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.two)));
        tvLabelStep3.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.three)));
        tvLabelStep4.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.four)));

        tvStep1.setText(String.format("%s ", getString(R.string.wechat_help_step_1)));
        // Step 2 places a fixed name, lower-cased, between two string resources, each part
        // followed by a space.
        tvStep2.setText(String.format("%s %s %s ", getString(R.string.wechat_help_step_2_subtext_1), "ACMEHEALTH".toLowerCase(), getString(R.string.wechat_help_step_2_subtext_2)));
        tvStep3.setText(String.format("%s ", getString(R.string.wechat_help_step_3)));
        tvStep4.setText(String.format("%s ", getString(R.string.wechat_help_step_4)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on ivConnect, and the id check limits the action to that
        // button.
        if (v.getId() == R.id.iv_connect_wechat) {
            onWeChatSelection.connectToWeChat();


        }
    }

    /**
     * Implemented by the host to start the WECHAT connection when the button is tapped.
     */
    public interface onWeChatSelection {
        void connectToWeChat();
    }
}
