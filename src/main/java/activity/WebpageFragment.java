/*
 * Shows a web page inside a fragment. onCreate copies the "url" argument into the url field, and
 * onCreateView inflates the layout and hands it to initView, which sets the toolbar title and
 * loads that URL into the WebView. Callers must attach a "url" argument, because getInstance sets
 * none.
 */
package activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import dashboard.MainActivity;

public class WebpageFragment extends Fragment {

    public String url;

    @NonNull
    public static WebpageFragment getInstance()
    {
        return new WebpageFragment();
    }

    private void initView(View view) {
        // Only an exact match with this address gets the benefit title; any other URL gets the
        // health portal title.
        if (url.equals("https://bnft.jp/smp/pages/bs/top/top.faces")) {
            ((MainActivity) getActivity()).getToolbar().setTitle(R.string.benefit_station);
        } else {
            ((MainActivity) getActivity()).getToolbar().setTitle(R.string.health_portal);
        }
        WebView wvWebpage = view.findViewById(R.id.wvWebpage);
        wvWebpage.loadUrl(url);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the field is set before onCreateView calls initView.
        url = getArguments().getString("url");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webpage, container, false);
        initView(view);
        return view;
    }


}
