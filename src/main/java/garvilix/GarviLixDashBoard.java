package garvilix;

import androidx.fragment.app.Fragment;

/**
 * No view is created here.
 */
public class GarviLixDashBoard extends Fragment {

    public GarviLixDashBoard() {
        // Required empty public constructor
    }
}
