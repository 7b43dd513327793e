/*
 * Shows a titleless dialog with a ViewPager of help pages for linking a tracker, plus a page
 * indicator. The tracker string picks the pages: XIAOMI gets two, the second carrying
 * onXiaomiSelection and showButton, while any other value, null included, gets the single WeChat
 * page with onWeChatSelection and showButton. Constructors only store these values; onCreateView
 * inflates the layout, binds the views and then builds the pager, in that order, because
 * setupViewPager uses the bound views.
 */
package torrelia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.CirclePageIndicator;

import weightloss.HelpingScreenPagerAdapter;

public class HelpScreenFragment extends DialogFragment {

    /**
     * Only one of the two callbacks is set, depending on the constructor used; the other stays
     * null and is passed to its page unchanged.
     */
    public HelpScreenWeChat.onWeChatSelection onWeChatSelection;
    public HelpScreenXiaomiTwo.OnXiaomiSelection onXiaomiSelection;
    public ViewPager viewPager;
    public CirclePageIndicator indicator;
    public String tracker;
    /**
     * Defaults to true; only the (tracker, showButton) constructor changes it.
     */
    public boolean showButton = true;


    public HelpScreenFragment() {
        // Required empty public constructor
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.vp_help_screen);
        indicator = view.findViewById(R.id.page_indicator);


    }

    private void setupViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (tracker != null && tracker.equalsIgnoreCase(ConnectedAppsConstants.XIAOMI)) {
            fragments.add(new HelpScreenXiaomiOne());
            fragments.add(new HelpScreenXiaomiTwo(onXiaomiSelection, showButton));
        } else {
            fragments.add(new HelpScreenWeChat(onWeChatSelection, showButton));
        }

        // Uses the child fragment manager so the pages belong to this dialog rather than to its
        // host.
        HelpingScreenPagerAdapter adapter = new HelpingScreenPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The indicator is bound only after the pager has its adapter, so it can read the page
        // count.
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
    }


    /**
     * Values set by these constructors live only in this instance; a fragment the system recreates
     * goes through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public HelpScreenFragment(HelpScreenXiaomiTwo.OnXiaomiSelection onXiaomiSelection, String tracker) {
        this.tracker = tracker;
        this.onXiaomiSelection = onXiaomiSelection;
    }

    @SuppressLint("ValidFragment")
    public HelpScreenFragment(HelpScreenWeChat.onWeChatSelection onWeChatSelection, String tracker) {
        this.onWeChatSelection = onWeChatSelection;
        this.tracker = tracker;
    }

    @SuppressLint("ValidFragment")
    public HelpScreenFragment(String tracker, boolean showButton) {
        this.tracker = tracker;
        this.showButton = showButton;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the dialog's title bar; requestFeature works only before the window's content is
        // set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requests the no-title feature again before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_help_screen_xiaomi, container);

        initViews(v);
        setupViewPager();
        return v;
    }
}
