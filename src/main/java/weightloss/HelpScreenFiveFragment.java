/*
 * Fifth and last page (index 4) of the help walkthrough paged by HelpingScreenDialogFragment; it
 * only inflates a fixed layout and keeps no state.
 */
package weightloss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

public class HelpScreenFiveFragment extends Fragment {

    /**
     * The false flag leaves attaching to the fragment manager, which adds the returned view to the
     * page container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_help_screen_five, container, false);
    }
}
