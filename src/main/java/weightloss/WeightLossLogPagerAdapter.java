/*
 * Builds the three pages of the weighing flow on demand. Each page is created through its
 * fragment's getInstance, which hands it the listeners received at construction. Titles come from
 * a string array resource, and the page count is fixed at three. FragmentStatePagerAdapter may
 * destroy and recreate pages, so each call to getItem creates a fresh fragment instance.
 */
package weightloss;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvario.flab.R;

public class WeightLossLogPagerAdapter extends FragmentStatePagerAdapter {
    public Context context;
    @NonNull
    public String tabTitles[];
    public WeightLogStepOneFragment.StepOneNextClickListener mClickListenerStepOne;
    public WeightLogStepTwoFragment.StepTwoNextClickListener mClickListenerStepTwo;
    public WeightLogStepThreeFragment.StepThreeNextClickListener mClickListenerStepThree;
    public WeightLogStepThreeFragment.DoAgainClickListener mDoAgainClickListener;

    public WeightLossLogPagerAdapter(FragmentManager supportFragmentManager,
                                     Context context,
                                     WeightLogStepOneFragment.StepOneNextClickListener clickListenerStepOne,
                                     WeightLogStepTwoFragment.StepTwoNextClickListener clickListenerStepTwo,
                                     WeightLogStepThreeFragment.StepThreeNextClickListener clickListenerStepThree,
                                     WeightLogStepThreeFragment.DoAgainClickListener doAgainClickListener) {
        super(supportFragmentManager);
        this.context = context;
        mClickListenerStepOne = clickListenerStepOne;
        mClickListenerStepTwo = clickListenerStepTwo;
        mClickListenerStepThree = clickListenerStepThree;
        mDoAgainClickListener = doAgainClickListener;
        // The title array must hold at least three entries, because getPageTitle indexes it with
        // positions 0 to 2.
        tabTitles = context.getResources().getStringArray(R.array.array_weight_log_steps);
    }


    @Override
    @Nullable
    public Fragment getItem(int position) {
        // Page three receives two listeners, one for confirm and one for do-again. Pages one and
        // two each receive one.
        switch (position) {
            case 0:
                return WeightLogStepOneFragment.getInstance(mClickListenerStepOne);
            case 1:
                return WeightLogStepTwoFragment.getInstance(mClickListenerStepTwo);
            case 2:
                return WeightLogStepThreeFragment.getInstance(mClickListenerStepThree, mDoAgainClickListener);
        }

        // This is reached only for positions outside 0 to 2. getCount returns 3, so the pager does
        // not ask for those positions.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check is made; the position is used directly as the array index.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
