/*
 * Feeds the onboarding pager: the page count is the number of image ids, and each page is a new
 * MainFragmentLauncher built from the image and message at the same index.
 */
package braneno;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<Integer> itemData;
    public ArrayList<String> listOfOnBoardingMessages;

    public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Integer> items, ArrayList<String> listOfOnBoardingMessages) {
        super(fm);
        itemData = items;
        this.listOfOnBoardingMessages = listOfOnBoardingMessages;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The message list must be at least as long as the image list, or get throws
        // IndexOutOfBoundsException.
        return MainFragmentLauncher.newInstance(listOfOnBoardingMessages.get(position),itemData.get(position));
    }
}
