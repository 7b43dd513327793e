/*
 * State pager adapter for the manual step-sync guide: one UpdateStepsPagerFragment page per guide
 * model, in list order.
 */
package dashboard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import model.UpdateStepsGuideModel;

public class UpdateStepsManualPagerAdapter extends FragmentStatePagerAdapter {

    /*Holds the models of the guide pages*/
    public ArrayList<UpdateStepsGuideModel> itemData;

    /**
     * Stores the caller's list reference rather than a copy; an empty list gives a pager with no
     * pages.
     */
    public UpdateStepsManualPagerAdapter(FragmentManager fragmentManager, ArrayList<UpdateStepsGuideModel> itemData) {
        super(fragmentManager);
        this.itemData = itemData;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new page fragment is built from the model at position; the state adapter keeps or
        // restores it as the user swipes.
        return UpdateStepsPagerFragment.newInstance(itemData.get(position));
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

}
