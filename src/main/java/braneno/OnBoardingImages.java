/*
 * Maps a brand key to an ordered list of three drawable resource ids for the onboarding pages. The
 * constructor fills imageId from a string switch, and getImageItem returns that same list, not a
 * copy.
 */
package braneno;

import com.evvario.flab.R;

import java.util.ArrayList;

public class OnBoardingImages {
    public ArrayList<Integer> imageId = new ArrayList<>();


    public OnBoardingImages(String brand) {

        // An unmatched key leaves the list empty; a null key makes the string switch throw
        // NullPointerException.
        switch (brand) {
            case "com.evvario.bridgestone":
                imageId.add(R.drawable.onboarding_bridgestone_1);
                imageId.add(R.drawable.onboarding_bridgestone_2);
                imageId.add(R.drawable.onboarding_bridgestone_3);

                break;
            case "Walt Disney SEA" :
                imageId.add(R.drawable.disney_swipe_screen_1);
                imageId.add(R.drawable.disney_swipe_screen_2);
                imageId.add(R.drawable.disney_swipe_screen_3);
                break;
            case "com.evvario.nuh":
                imageId.add(R.drawable.onboarding_nuhs_1);
                imageId.add(R.drawable.onboarding_nuhs_2);
                imageId.add(R.drawable.onboardng_nuhs_3);
        }
    }

    public ArrayList<Integer> getImageItem() {
        return imageId;

    }
}
