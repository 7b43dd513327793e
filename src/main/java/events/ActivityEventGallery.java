/*
 * Shows an event's photos in a three-column grid loaded page by page from the REST service, and
 * lets the user add, view or delete photos. The first page is requested by event pk, and later
 * pages by the server's next URL when the user scrolls to the end. Both paths return through
 * onSuccess and onFailure under EVENT_GALLERY. isLoading and isLastPage gate the scroll listener.
 * A delete needs confirmation first, then uses the pk of the image at the tapped position and
 * closes the screen on success.
 */
package events;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.EventPhoto;
import model.EventPhotoResult;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.MessageUtility;
import utilities.StringUtility;

public class ActivityEventGallery extends AppCompatActivity implements View.OnClickListener, RestCallback, AdapterEventImages.onEventImageClickListener {
    public RecyclerView rvEventImages;
    public TextView tvAddPhoto;
    /**
     * Read as an int extra but passed to other screens as a String.
     */
    public int pk;
    /**
     * Replaced by each setAdapter call, so it holds only the most recently loaded page.
     */
    public List<EventPhotoResult> listOfEventPhotoResult;
    public TextView tvError;
    public GridLayoutManager linearLayoutManager;

    public List<EventPhotoResult> eventImagesList = new ArrayList<>();
    public AdapterEventImages adapter;
    /**
     * Set when a next-page request starts and cleared in both onSuccess and onFailure for
     * EVENT_GALLERY, so the scroll listener never sends overlapping page requests.
     */
    public boolean isLoading;
    public boolean isLastPage;
    public ImageView ivBack;
    /**
     * A non-empty previous URL marks the loaded page as a later page, which setAdapter appends
     * instead of resetting the list.
     */
    public String previousApiurl;
    public String nextApiurl;
    /**
     * The whole last EventPhoto response serialized by Gson, exposed through getJsonResponse.
     */
    public String jsonResponse = "";

    private void callEventGalleryApi(int pk) {
        Map<String, Integer> params = new HashMap<>();
        params.put("event_pk", pk);
        RestService.getInstance(this).getEventGallery(params, new MyCallback<EventPhoto>(this, this,true,  GlobalVariables.SERVICE_MODE.EVENT_GALLERY));
    }


    private void deleteEventImage(int position) {
        Map<String, Integer> params = new HashMap<>();
        params.put("image", eventImagesList.get(position).getPk());
        // Sent under DELETE_EVENT_IMAGE, so onSuccess toasts and finishes instead of updating the
        // grid.
        RestService.getInstance(this).deleteEventImage(pk, params, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.DELETE_EVENT_IMAGE));
    }

    private void getDataFromIntent() {
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, and that value is then sent as event_pk.
            pk = getIntent().getIntExtra("pk", 0);
        }
    }

    private void initListeners() {
        tvAddPhoto.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initViews() {
        tvAddPhoto = findViewById(R.id.tv_add_photo);
        rvEventImages = findViewById(R.id.gv_event_images);
        tvError = findViewById(R.id.tv_error);
        ivBack = findViewById(R.id.back_arrow);
    }

    private void openViewPhotoScreen(int position) {
        FragmentViewPhoto fragmentViewPhoto = FragmentViewPhoto.newInstance(position, String.valueOf(pk), false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragmentViewPhoto);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void setAdapter(List<EventPhotoResult> results) {
        listOfEventPhotoResult = new ArrayList<>(results);
        // A later page is appended to the existing adapter's list; the first page clears the list
        // and installs a new adapter.
        if (StringUtility.isNotNullOrEmpty(previousApiurl)) {
            eventImagesList.addAll(results);
            adapter.notifyDataSetChanged();
            return;
        }
        eventImagesList.clear();
        eventImagesList.addAll(results);
        adapter = new AdapterEventImages(this, eventImagesList, false);
        adapter.notifyItemRangeInserted(adapter.getItemCount(), eventImagesList.size() - 1);
        rvEventImages.setAdapter(adapter);
    }


    private void showConfirmationDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_warning);
        builder.setMessage(String.format("%s", getString(R.string.label_confirm_delete)));
        builder.setPositiveButton(R.string.label_continue, (dialog, which) -> deleteEventImage(position));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showError() {
        rvEventImages.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
    }


    @Override
    public void deleteEvent(int position) {
        showConfirmationDialog(position);
    }

    public String getJsonResponse() {
        return jsonResponse;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_photo: {
                Intent intent = new Intent(this, ActivityAddEventPhoto.class);
                // ActivityAddEventPhoto reads pk with getStringExtra, hence the conversion.
                intent.putExtra("pk", String.valueOf(pk));
                startActivity(intent);
                break;
            }
            case R.id.back_arrow:
                finish();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_gallery);
        initViews();
        initListeners();
        getDataFromIntent();
        linearLayoutManager = new GridLayoutManager(this, 3);
        rvEventImages.setLayoutManager(linearLayoutManager);
        // onDraw is emptied so no divider line is drawn, while the decoration's item offsets still
        // add spacing between rows.
        rvEventImages.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
        rvEventImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading) {
                        if (!isLastPage) {
                            // Fires when the last visible item reaches the end; for example, with
                            // 30 items, first visible position 21 and 9 visible, 21+9=30 meets 30.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0 && totalItemCount >= eventImagesList.size()) {

                                // With no next URL left, the listener stops for good by marking
                                // the last page.
                                if (StringUtility.isNotNullOrEmpty(nextApiurl)) {
                                    isLoading = true;
                                    callEventGalleryApi(nextApiurl);
                                    return;
                                }
                                isLastPage = true;
                            }
                        }
                    }

                }


            }
        });
        callEventGalleryApi(pk);
    }

    private void callEventGalleryApi(String nextApiurl) {
        RestService.getInstance(this).getEventGallery(nextApiurl, new MyCallback<EventPhoto>(this, this,true,  GlobalVariables.SERVICE_MODE.EVENT_GALLERY));
    }

    @Override
    public void onFailure(Call call, Throwable error, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            // Clearing isLoading lets a later scroll retry, but the grid is hidden in favour of
            // tvError.
            case EVENT_GALLERY:
                isLoading = false;
                showError();
                break;
            case DELETE_EVENT_IMAGE:
                new MessageUtility().showSnackBar(rvEventImages, error.getLocalizedMessage());
                break;


        }
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case EVENT_GALLERY:
                isLoading = false;
                EventPhoto eventPhoto = (EventPhoto) response.body();
                assert eventPhoto != null;
                nextApiurl = eventPhoto.getNext();
                previousApiurl = eventPhoto.getPrevious();
                // A missing next URL means this page is the last, so scrolling will request
                // nothing more.
                if (!StringUtility.isNotNullOrEmpty(nextApiurl))
                    isLastPage = true;
                Gson gson = new GsonBuilder().create();
                // An empty or null page hides the grid and shows tvError even when earlier pages
                // were shown.
                if (eventPhoto.getResults() != null && eventPhoto.getResults().size() > 0)
                    setAdapter(eventPhoto.getResults());
                else
                    showError();
                // FragmentViewPhoto indexes this JSON by grid position, so it holds every page loaded.
                eventPhoto.setResults(eventImagesList);
                jsonResponse = gson.toJson(eventPhoto);
                break;
            case DELETE_EVENT_IMAGE:
                Toast.makeText(this, getResources().getString(R.string.message_successfully_deleted), Toast.LENGTH_SHORT).show();
                // The gallery is not refreshed in place; the screen closes after a successful
                // delete.
                finish();
                break;
        }
    }

    @Override
    public void passPosition(int position) {
        openViewPhotoScreen(position);
    }
}
