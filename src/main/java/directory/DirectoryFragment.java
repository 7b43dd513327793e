/*
 * Loads one directory's categories from the server and lists them grouped by category with
 * RVDirectoryAdapter. The fragment needs the arguments "dir_name" and "dir_pk" and a MainActivity
 * host. onCreate reads the name and auth token. onCreateView sets the titles, shows the refresh
 * spinner, and requests the list when online and the token is not blank. Results come back to
 * onSuccess or onFailure; both stop the spinner for DIRECTORY_LIST, and onSuccess rebuilds the
 * adapter from the response. Pull-to-refresh repeats the request through onRefresh.
 */
package directory;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import com.evvario.flab.R;

import dashboard.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.DirectoryModel;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.SampleRecycler;

public class DirectoryFragment extends Fragment implements RestCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra keys shared with RVDirectoryAdapter, which puts them, and
     * DirectoryDetailActivity, which reads them.
     */
    public static final String KEY_DETAIL = "org_detail";
    public static final String KEY_ORG_NAME = "org_na_me";
    public String token;
    public SwipeRefreshLayout swipeRefreshLayout;
    public int pk;
    public TextView tvTitle;
    public String name;
    public TextView tvEmpty;

    public RecyclerView recyclerView;

    /**
     * This fragment is passed as the RestCallback, and the DIRECTORY_LIST mode given here is what
     * onSuccess and onFailure check before acting.
     */
    private void callDirectoryListAPI(int pk) {
        RestService.getInstance(getActivity()).getDirectoryList(token, pk, new MyCallback<>(getActivity(), DirectoryFragment.this, false, GlobalVariables.SERVICE_MODE.DIRECTORY_LIST));
    }

    /**
     * Returns a fragment without arguments; the caller must still set a Bundle holding "dir_name"
     * and "dir_pk" before onCreate, since getArguments() is dereferenced there.
     */
    @NonNull
    public static DirectoryFragment newInstance() {
        return new DirectoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = MyApplication.getInstance().getAuthToken();
        name = getArguments().getString("dir_name");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        if (name != null) {
            ((MainActivity) getActivity()).getToolbar().setTitle(name.toUpperCase(Locale.ENGLISH));
        }

        tvTitle = view.findViewById(R.id.tv_title);
        tvEmpty = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.rv_directory);

        String title = getArguments().getString("dir_name");
        // pk is kept in a field because onRefresh reuses it for later requests.
        pk = getArguments().getInt("dir_pk");

        tvTitle.setText(title.toUpperCase(Locale.ENGLISH));

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        if (MyApplication.isInternetConnected()) {
            // Posting runs the change on the UI thread once the layout is attached, rather than
            // during view creation; the request below is sent straight away.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            // With a blank token no request is sent, so no callback arrives to turn the spinner
            // off until the user refreshes.
            if (!token.trim().equals("")) {
                callDirectoryListAPI(pk);
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }

        LinearLayout panel = view.findViewById(R.id.panel);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.drawerLayout.openDrawer(Gravity.START);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // An adapter is attached right away; onSuccess replaces it with an RVDirectoryAdapter once
        // data arrives.
        SampleRecycler recycler = new SampleRecycler();
        recyclerView.setAdapter(recycler);
        return view;
    }

    @Override
    public void onFailure(Call call, Throwable t, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        // Comparing ordinals has the same effect as comparing the enum constants; only the spinner
        // is stopped, so a failed refresh keeps the rows already shown.
        if (serviceMode.ordinal() == GlobalVariables.SERVICE_MODE.DIRECTORY_LIST.ordinal()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        if (MyApplication.isInternetConnected()) {
            callDirectoryListAPI(pk);
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            // Offline, no request runs and no callback would clear the spinner that the swipe
            // turned on, so it is cleared here.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        if (serviceMode.ordinal() == GlobalVariables.SERVICE_MODE.DIRECTORY_LIST.ordinal()) {
            swipeRefreshLayout.setRefreshing(false);
            DirectoryModel resModel = (DirectoryModel) response.body();

            // Each category becomes one DataModel holding its name and a fresh list of its
            // organizations; the organization objects themselves are the response's.
            int size = resModel.getCategories().size();
            List<DataModel> modelList = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                String categoryName = resModel.getCategories().get(i).getName();

                List<DirectoryModel.ListedOrganization> organizationList = new ArrayList<>();

                int size2 = resModel.getCategories().get(i).getListedOrganizations().size();

                for (int j = 0; j < size2; j++) {
                    organizationList.add(resModel.getCategories().get(i).getListedOrganizations().get(j));
                }
                DataModel model = new DataModel(categoryName, organizationList);
                modelList.add(model);
            }

            // Emptiness is judged by category count, not organizations: categories with 3 and 0
            // organizations give a model list of size 2, so the list is shown, and the empty text
            // appears only when there are no categories.
            if (modelList.size() > 0) {
                tvEmpty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                RVDirectoryAdapter adapter = new RVDirectoryAdapter(getActivity(), modelList);
                recyclerView.setAdapter(adapter);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pairs a category name with its organizations; RVDirectoryAdapter reads one per section, the
     * name for the header and the list for its rows.
     */
    public class DataModel {

        public String categoryName;
        public List<DirectoryModel.ListedOrganization> listedOrganizations;

        public DataModel(String categoryName, List<DirectoryModel.ListedOrganization> listedOrganizations) {
            this.categoryName = categoryName;
            this.listedOrganizations = listedOrganizations;
        }

        public String getCategotyName() {
            return categoryName;
        }

        public List<DirectoryModel.ListedOrganization> getListedOrganizations() {
            return listedOrganizations;
        }

    }

}
