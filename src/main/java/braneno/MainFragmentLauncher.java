/*
 * Shows one onboarding page: a drawable and a message. newInstance packs the image resource id and
 * the message into the fragment's argument Bundle, onCreate copies them into itemData and
 * onBoardingMessage, and onCreateView inflates the layout and binds both values to its views, so
 * instances should be built through newInstance.
 */
package braneno;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

public class MainFragmentLauncher extends Fragment {

    public static final String IMAGE = "image";
    public static final String MESSAGE = "message";

    public ImageView ivSwipeScreen;
    public TextView tvBraneNo;
    public String onBoardingMessage;
    public Integer itemData;

    /**
     * Storing the values as arguments rather than in constructor fields lets the framework restore
     * them when it recreates the fragment; images is a drawable resource id.
     */
    public static MainFragmentLauncher newInstance(String itemTitle, int images){
        MainFragmentLauncher fr = new MainFragmentLauncher();
        Bundle b = new Bundle();
        b.putInt(IMAGE, images);
        b.putString(MESSAGE, itemTitle);
        fr.setArguments(b);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onCreateView unboxes itemData.
        if(getArguments() != null){
            itemData = getArguments().getInt(IMAGE);
            onBoardingMessage = getArguments().getString(MESSAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.fragment_main_launcher, null);
        ivSwipeScreen = myFragmentView.findViewById(R.id.iv_swipe_screen);
        tvBraneNo = myFragmentView.findViewById(R.id.tv_onboarding);

        tvBraneNo.setVisibility(View.VISIBLE);
        tvBraneNo.setText(onBoardingMessage);
        ivSwipeScreen.setImageResource(itemData);
        return myFragmentView;
    }
}
