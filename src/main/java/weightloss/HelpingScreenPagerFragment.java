/*
 * Displays one image resource as a pager page: the caller sets the resource with setImageList, and
 * onCreateView finds the ImageView and starts a Glide load into it. When the view is destroyed,
 * myBitmap is recycled if it was set and the reference is cleared.
 */
package weightloss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.evvario.flab.R;

/*Child class/Fragment to display the images in the view pager*/
public class HelpingScreenPagerFragment extends Fragment {

    /*Holds the image resource to display*/
    public Integer itemData;
    /*ImageView showing the image*/
    public ImageView ivImage;
    /*Bitmap released when the view is destroyed*/
    @Nullable
    public Bitmap myBitmap;

    /**
     * Creates an instance with no arguments; setImageList must be called before the view is
     * created, because the resource is not kept in a Bundle and is lost on recreation.
     */
    @NonNull
    public static HelpingScreenPagerFragment newInstance() {
        return new HelpingScreenPagerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*Inflate layout for this fragment*/
        View v = inflater.inflate(R.layout.helping_screen_pager_fragment, container, false);
        ivImage = v.findViewById(R.id.ivImageView);
        // Loading happens here because ivImage exists only once the layout has been inflated.
        setImageInViewPager();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myBitmap != null) {
            myBitmap.recycle();
            this.myBitmap = null;
        }
    }

    /*Loads the image resource into the ImageView*/
    public void setImageInViewPager() {
        try {
            // Glide.with(getActivity()) ties the request to the host activity, so the fragment
            // must be attached when this runs.
            Glide.with(getActivity()).load(itemData).into(ivImage);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    /*Sets the image resource to display*/
    public void setImageList(Integer itemData) {
        this.itemData = itemData;
    }
}
