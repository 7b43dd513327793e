/*
 * Shows a five-page help walkthrough in a dialog: initViews fills a NoSwipeViewPager with the
 * HelpScreen fragments through HelpingScreenPagerAdapter and ties a CirclePageIndicator to it. The
 * button moves one page forward per tap, switches its label to the start text on the last page and
 * closes the dialog on the tap after that, while the skip image closes it at once. A static flag
 * shared by every instance is raised in show and cleared in onDismiss, so only one walkthrough is
 * up at a time.
 */
package weightloss;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.evvario.flab.R;

import java.util.ArrayList;

import retrofit.CirclePageIndicator;

import utils.NoSwipeViewPager;

public class HelpingScreenDialogFragment extends DialogFragment implements View.OnClickListener {

    public Button button;
    public NoSwipeViewPager viewPager;

    /**
     * Shared by all instances: true from a successful show until onDismiss, and while true further
     * show calls do nothing.
     */
    public static boolean shown;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // In this two-argument form the inflater attaches the layout to container when container
        // is non-null, and the returned view is then container itself; findViewById still reaches
        // the inflated children through it.
        View rootView = inflater.inflate(R.layout.helping_screen_dialog, container);
        initViews(rootView);
        return rootView;
    }

    private void initViews(@NonNull View rootView) {
        Button btn1 = rootView.findViewById(R.id.button);
        button = btn1;
        btn1.setOnClickListener(this);
        ImageView imageView = rootView.findViewById(R.id.iv_skip);
        imageView.setOnClickListener(this);

        viewPager = rootView.findViewById(R.id.viewPagerHelp);
        // The order here fixes the page indexes 0 to 4 that onClick switches on, so adding or
        // reordering pages means updating those cases.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new HelpScreenOneFragment());
        list.add(new HelpScreenTwoFragment());
        list.add(new HelpScreenThreeFragment());
        list.add(new HelpScreenFourFragment());
        list.add(new HelpScreenFiveFragment());

        // The child fragment manager is used because the pages live inside this dialog's own view.
        HelpingScreenPagerAdapter adapter = new HelpingScreenPagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);
        // The label follows the page, so a swipe updates it just like a button tap.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                button.setText(position == list.size() - 1 ? R.string.get_started : R.string.next);
            }
        });
        CirclePageIndicator indicator = rootView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_skip:
                this.dismiss();
                break;
            case R.id.button:
                // Example: on page 3 a tap moves to page 4 and relabels the button get_started;
                // the next tap, made on page 4, closes the dialog.
                int current_item = viewPager.getCurrentItem();
                switch (current_item) {
                    case 0:
                        viewPager.setCurrentItem(1);
                        button.setText(R.string.next);
                        break;
                    case 1:
                        viewPager.setCurrentItem(2);
                        button.setText(R.string.next);
                        break;
                    case 2:
                        viewPager.setCurrentItem(3);
                        button.setText(R.string.next);
                        break;
                    case 3:
                        viewPager.setCurrentItem(4);
                        button.setText(R.string.get_started);

                        break;
                    case 4:
                        getDialog().dismiss();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before super so that a later show call can display the walkthrough again.
        HelpingScreenDialogFragment.shown = false;
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A call made while a walkthrough is already up is silently ignored, even with a different
        // manager or tag.
        if (!HelpingScreenDialogFragment.shown) {
            super.show(manager, tag);
            HelpingScreenDialogFragment.shown = true;
        }
    }


}
