/*
 * Fragment that shows the first page of a four-step setup guide, fills each step's label and body
 * text from string resources, and turns part of the first two step texts into tappable links that
 * open another app. onAttach stores the context that setText later reads resources from, so the
 * text can only be filled once the fragment is attached. onCreateView inflates the layout, looks
 * up the eight text views, then fills them, in that order.
 */
package torrelia;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import utilities.AppUtility;

public class HelpScreenXiaomiOne extends Fragment {
    /**
     * Label and body views for steps 1 to 4; they stay null until initView runs on the inflated
     * layout.
     */
    public TextView tvLabelStep1, tvStep1, tvLabelStep2, tvStep2, tvLabelStep3, tvStep3, tvLabelStep4, tvStep4;
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initView(View v) {
        tvLabelStep1 = v.findViewById(R.id.tv_label_step_1);
        tvStep1 = v.findViewById(R.id.tv_step_1);
        tvLabelStep2 = v.findViewById(R.id.tv_label_step_2);
        tvStep2 = v.findViewById(R.id.tv_step_2);
        tvLabelStep3 = v.findViewById(R.id.tv_label_step_3);
        tvStep3 = v.findViewById(R.id.tv_step_3);
        tvLabelStep4 = v.findViewById(R.id.tv_label_step_4);
        tvStep4 = v.findViewById(R.id.tv_step_4);
    }

    /**
     * Replaces the view's contents with a copy of text in which only the characters from start
     * (inclusive) to end (exclusive) form a link, so start 9 and end 15 make a six-character link.
     * Both offsets must lie inside text, or setSpan throws. The movement method is what lets the
     * view pass taps on to the span.
     */
    private void setSpanOnText(TextView textView, String text, int start, int end, final String packageName) {
        SpannableString span = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            // A tap hands the stored context and the given package name to
            // AppUtility.openExternalApp.
            @Override
            public void onClick(View widget) {
                AppUtility.openExternalApp(mContext, packageName);
            }

            // Draws the linked range underlined and in white, over whatever link colour super
            // applied.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.WHITE);
            }
        };
        span.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setText() {
        // Each label is built from label_step, a space, the step-number word and a trailing space.
        tvLabelStep1.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.one)));
        tvLabelStep2.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.two)));
        tvLabelStep3.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.three)));
        tvLabelStep4.setText(String.format("%s %s ", mContext.getResources().getString(R.string.label_step), mContext.getResources().getString(R.string.four)));

        tvStep1.setText(String.format("%s ", getString(R.string.xiaomi_help_step_1)));
        tvStep2.setText(String.format("%s ", getString(R.string.xiaomi_help_step_2)));
        tvStep3.setText(String.format("%s ", getString(R.string.xiaomi_help_step_3)));
        tvStep4.setText(String.format("%s ", getString(R.string.xiaomi_help_step_4)));

        // For steps 1 and 2, these calls replace the text set just above with a spannable copy
        // that has no trailing space; steps 3 and 4 keep the plain text. The offsets are fixed
        // numbers, so they must match the wording of these two strings in every locale.
        setSpanOnText(tvStep1, getString(R.string.xiaomi_help_step_1), 9, 15, "com.xiaomi.hm.health");
        setSpanOnText(tvStep2, getString(R.string.xiaomi_help_step_2), 21, 31, "com.google.android.apps.fitness");
    }

    /**
     * The layout is inflated without being attached to container, because the fragment manager
     * adds the returned view itself. initView must run before setText, since setText writes into
     * the views that initView finds.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_screen_xiaomi_1, container, false);
        initView(v);
        setText();
        return v;
    }
}
