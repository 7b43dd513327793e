/*
 * Shows an event's photos in a horizontal list and lets the user delete a photo or change its
 * caption. onResume takes a JSON string from the host activity, parses it into EventPhoto with
 * Gson, and binds an adapter scrolled to the start position. Item actions arrive as local
 * broadcasts on event_image; they are registered in onResume and unregistered in onPause, so only
 * a resumed fragment reacts. Delete and edit go through a dialog, then a RestService call whose
 * reply returns through onSuccess or onFailure, chosen by service mode.
 */
package events;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.flab.R;

import fragment.LocalEventDetailViewActivity;

import java.util.HashMap;

import model.EventPhoto;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.MessageUtility;
import utilities.StringUtility;

public class FragmentViewPhoto extends Fragment implements RestCallback, View.OnClickListener {

    public RecyclerView rvImages;
    /**
     * Chooses which activity type onResume casts the context to, so the host must be
     * LocalEventDetailViewActivity when true and ActivityEventGallery when false.
     */
    public boolean isEventDetail;
    public EventPhoto model;
    public Context context;
    /**
     * Start scroll position from the arguments; each broadcast then overwrites it with the
     * position of the image acted on.
     */
    public int position;
    /**
     * Event key kept as a string; it is parsed to an int only in deleteEventImage.
     */
    public String pk = "";

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public static String PK = "pk";
    public static String ISEVENTDETAIL = "is_event_detail";
    public static String POSITION = "position";

    public FragmentViewPhoto() {
    }

    public static FragmentViewPhoto newInstance(int position, String pk, boolean isEventDetail) {
        FragmentViewPhoto fragmentAddPhoto = new FragmentViewPhoto();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(PK, pk);
        args.putBoolean(ISEVENTDETAIL, isEventDetail);
        fragmentAddPhoto.setArguments(args);
        return fragmentAddPhoto;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments read as 0, null and false.
            position = getArguments().getInt(POSITION);
            pk = getArguments().getString(PK);
            isEventDetail = getArguments().getBoolean(ISEVENTDETAIL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_photo, container, false);
        initView(view);
        initListener();

        return view;
    }

    private void initListener() {
    }

    private void initView(View view) {
        rvImages = view.findViewById(R.id.rv_images);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts are only handled while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        String jsonValue;
        if (isEventDetail) {
            jsonValue = ((LocalEventDetailViewActivity) context).getJsonResponse();
        } else {
            jsonValue = ((ActivityEventGallery) context).getJsonResponse();
        }
        Gson gson = new GsonBuilder().create();
        // Gson returns null for a null or empty string, and then the list is not bound.
        model = gson.fromJson(jsonValue, EventPhoto.class);
        if (model != null) {
            // Only the first call adds an item decoration, so repeated resumes do not stack
            // decorations on the same RecyclerView.
            setAdapter();
        }

        // Registers after binding, so a broadcast always finds model set when the JSON parsed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("event_image"));
    }

    private void setAdapter() {
        // A new layout manager is set on each resume, so the scroll position is applied against
        // the freshly set adapter.
        rvImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (rvImages.getItemDecorationCount() == 0)
        rvImages.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL) {
            // An empty onDraw draws no line, though DividerItemDecoration still reserves the
            // divider's width between items through its offsets.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
        // A new adapter is built on each resume from the newly parsed model.
        AdapterViewPhoto adapter = new AdapterViewPhoto(context, model);
        rvImages.setAdapter(adapter);
        rvImages.getLayoutManager().scrollToPosition(position);
    }

    /*
     * On service success receive the result
     * @param response
     * @param mode Enum specifying Service mode
     * */
    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE mode) {

        // Both successes show a toast and close the activity; other modes are ignored.
        switch (mode) {
            case EVENT_PHOTOS:
                GeneralHelpers.showToast(context, R.string.message_caption_modified, context, 1);
                finishActivity();
                break;
            case DELETE_EVENT_IMAGE:
                GeneralHelpers.showToast(context, R.string.message_successfully_deleted, context, 1);
                finishActivity();
                break;
            default:
                break;
        }
    }

    /*
     * On service failure
     * @param call
     * @param t
     * @param mode Enum specifying Service mode
     * */
    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE mode) {
        // Failures show a snackbar on the list and keep the screen open, so the user can retry.
        switch (mode) {
            case EVENT_PHOTOS:
                new MessageUtility().showSnackBar(rvImages, t.getLocalizedMessage());
                break;
            case DELETE_EVENT_IMAGE:
                new MessageUtility().showSnackBar(rvImages, t.getLocalizedMessage());
                break;
            default:
                break;
        }
    }

    private void finishActivity() {
        // The result is always RESULT_CANCELED with an empty intent, whether an edit or a delete
        // succeeded.
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_CANCELED, intent);

        getActivity().finish();
    }

    /**
     * Kept in a field so onPause unregisters the same instance. A missing position extra reads as
     * 0, and the position field is updated before the action is dispatched.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                position = intent.getExtras().getInt("event_image_positon");
                String action = intent.getExtras().getString("action");
                dispatchUserAction(FragmentViewPhoto.this, position, action);
            }
        }
    };

    /**
     * Static entry point the anonymous receiver uses to reach the private action handler.
     */
    public static void dispatchUserAction(FragmentViewPhoto fragmentViewPhoto, int position, String action) {
        fragmentViewPhoto.performUserAction(position, action);
    }

    private void performUserAction(int position, String action) {
        // A null action throws NullPointerException from the String switch; unknown actions are
        // ignored.
        switch (action) {
            case "back":
                popFragment();
                break;
            case "delete":
                showConfirmationDialog(position);
                break;
            case "edit":
                showDialogForCaption(position);
                break;
            default:
                break;
        }
    }

    private void popFragment() {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private void showConfirmationDialog(int position) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(String.format("%s", context.getString(R.string.title_warning)));
        alert.setMessage(String.format("%s", context.getString(R.string.label_confirm_delete)));
        // The delete runs only from the positive button, using the position captured when the
        // dialog opened.
        alert.setPositiveButton(R.string.label_continue, (dialog, which) -> deleteEventImage(position));
        alert.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alert.create().show();
    }

    private void showDialogForCaption(int position) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Inflated with no parent because AlertDialog attaches the view itself.
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_caption, null);
        alert.setView(view);

        EditText etCaption = view.findViewById(R.id.et_caption);
        etCaption.requestFocus();

        alert.setTitle(String.format("%s", context.getString(R.string.edit_caption)));
        alert.setMessage(String.format("%s", context.getString(R.string.please_enter_new_caption)));
        alert.setPositiveButton(R.string.label_continue, (dialog, which) -> {
            String caption = etCaption.getText().toString();

            // An empty caption only shows a toast; the dialog has already closed, so the user must
            // open it again.
            if (StringUtility.isNotNullOrEmpty(caption)) {
                editCaption(caption, position);
            } else {
                GeneralHelpers.showToast(context, R.string.message_empty_caption, context, 0);
            }

        });
        alert.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alert.create().show();
    }

    public void editCaption(String caption, int position) {
        // The position must index into model's results; this local pk is the image's key and
        // shadows the event pk field.
        int pk = model.getResults().get(position).getPk();
        HashMap<String, String> map = new HashMap<>();
        map.put("caption", caption);
        RestService.getInstance(context).updateCaption(pk, map, new MyCallback<>(context, this, true, GlobalVariables.SERVICE_MODE.EVENT_PHOTOS));
    }

    private void deleteEventImage(int position) {
        HashMap<String, Integer> map = new HashMap<>();
        int imagePk = model.getResults().get(position).getPk();
        // The image key goes in the body, while the event pk string is parsed for the call and
        // throws if it is not numeric.
        map.put("image", imagePk);

        RestService.getInstance(context).deleteEventImage(Integer.parseInt(pk), map, new MyCallback<>(context, this, true, GlobalVariables.SERVICE_MODE.DELETE_EVENT_IMAGE));
    }
}
