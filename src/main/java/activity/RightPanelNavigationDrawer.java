/*
 * Fragment that shows a searchable list of sports names from array_sports_text, paired with images
 * from Constants.imagesArray. allNames keeps the full list. filteredNames and filteredImages are
 * the same list objects the adapter reads, and every text change rebuilds them in place, pairing
 * each name with the image at the same index in allNames. mContext is set in onAttach and must be
 * set before onCreateView reads resources through it.
 */
package activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RightPanelNavigationDrawer extends Fragment {

    @NonNull
    public List<String> filteredNames = new ArrayList<String>();
    /**
     * Starts with every image so that it lines up with the unfiltered filteredNames filled in
     * onCreateView.
     */
    @NonNull
    public List<Integer> filteredImages = new ArrayList<Integer>(Arrays.asList(Constants.imagesArray));
    @NonNull
    public List<String> allNames = new ArrayList<String>();
    public ListView listView;
    public EditText searchBar;
    /**
     * The allNames index of the last name that matched during the most recent filter pass.
     */
    public int lastMatchIndex = 0;
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that onCreateView can read the string array resource.
        mContext = context;
    }

    //Inflate the list view in the side navigation panel


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.right_panel, null);
        listView = view.findViewById(R.id.right_panel_list);
        searchBar = view.findViewById(com.ixsanex.sdk.R.id.search_bar);


        // filteredNames and allNames are filled from the same array, so before any typing the
        // adapter shows every name, index for index with filteredImages.
        filteredNames.clear();
        allNames.clear();
        filteredImages.clear();
        Collections.addAll(filteredImages, Constants.imagesArray);
        Collections.addAll(filteredNames, mContext.getResources().getStringArray(R.array.array_sports_text));
        Collections.addAll(allNames, mContext.getResources().getStringArray(R.array.array_sports_text));

        final RightPanelListAdapter adapter = new RightPanelListAdapter(getActivity(), filteredNames, filteredImages);

        listView.setAdapter(adapter);

        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing the text fires onTextChanged with an empty string, which matches
                    // every name, so focusing the search bar restores the full list.
                    TextKeyListener.clear(searchBar.getText());
                }

            }
        });

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared in place rather than replaced because the adapter holds these exact list
                // objects; new lists would never reach it.
                filteredNames.clear();
                String enteredTag = searchBar.getText().toString();
                filteredImages.clear();

                //Remove all the tags in the listview which does not match the entered string
                for (int i = 0; i < allNames.size(); i++) {
                    String name = allNames.get(i);
                    // Names shorter than the entry are skipped so that substring cannot go past
                    // the end. An empty entry passes for every name.
                    if (enteredTag.length() <= name.length()) {
                        String txt = name.substring(0, enteredTag.length());
                        // Case-insensitive prefix match: entering "te" against "Tennis" compares
                        // "te" with "Te" and keeps the name.
                        if (enteredTag.equalsIgnoreCase(txt)) {
                            filteredNames.add(name);
                            lastMatchIndex = i;
                            // The image is taken by the name's index in allNames, which assumes
                            // imagesArray is in the same order as array_sports_text.
                            filteredImages.add(Constants.imagesArray[i]);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        return view;
    }
}
