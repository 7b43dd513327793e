package activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for the tabbed screens: one page per fragment, titled from the list of the same
 * index. getItem returns the listed fragment itself, so callers may reach a page through it.
 */
public class TabViewPagerAdapter extends FragmentPagerAdapter {

    public final ArrayList<Fragment> fragments;

    public final ArrayList<String> titles;

    public TabViewPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments,
                               ArrayList<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }
}
