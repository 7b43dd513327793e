/*
 * Plain holder whose getter returns the image id list field as is.
 */
package weightloss;

import java.util.ArrayList;

public class HelpingScreenImages {

    /*Holds the list of indicator image*/
    public ArrayList<Integer> imageId;

    public ArrayList<Integer> getImageItem() {
        return imageId;
    }
}
