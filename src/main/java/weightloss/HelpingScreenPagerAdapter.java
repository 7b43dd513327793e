/*
 * State pager adapter that serves a caller-built list of fragments, one page per element, in list
 * order.
 */
package weightloss;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class HelpingScreenPagerAdapter extends FragmentStatePagerAdapter {

    /*Holds the fragments of the helping screen pages*/
    public ArrayList<Fragment> itemData;

    /**
     * Stores the caller's list reference rather than a copy, so the caller and the adapter share
     * one page list.
     */
    public HelpingScreenPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> itemData) {
        super(fragmentManager);
        this.itemData = itemData;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built instance at position; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return itemData.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

}
