/*
 * Lets the user caption one image and upload it to an event as a multipart request. newInstance
 * packs the uri, pk and file path into arguments, onCreate restores them, and onCreateView binds
 * the views and shows the image. Tapping add checks the caption and calls saveImage. The server
 * reply returns through onSuccess or onFailure via RestCallback, and both finish the host
 * activity.
 */
package events;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.StringUtility;

import utils.SharedDatabase;

public class FragmentAddPhoto extends Fragment implements RestCallback, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String URI = "uri";
    public static final String PK = "pk";

    public TextView tvAdd;
    public ImageView ivBack ;
    public ImageView ivEvent ;
    public AppCompatEditText etCaption ;
    /**
     * Set in onAttach and used for toasts, preferences and RestService, so it is null until the
     * fragment is attached.
     */
    public Context context;
    public Uri uri;
    /**
     * Event key passed to saveEventImage to say which event receives the image.
     */
    public int pk;
    @Nullable
    public File file = null;

    public FragmentAddPhoto() {
    }

    /**
     * The pk must be a decimal integer string, because onCreate parses it with Integer.parseInt. A
     * null file is stored as a null path, so onCreate leaves the file null.
     */
    public static FragmentAddPhoto newInstance(String uri, String pk, File file) {
        FragmentAddPhoto fragmentAddPhoto = new FragmentAddPhoto();
        Bundle args = new Bundle();
        args.putString(URI, uri);
        args.putString(PK, pk);
        args.putString("filePath", file == null ? null : String.valueOf(file));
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
            // parseInt throws NumberFormatException on a null or non-numeric pk, so callers must
            // pass a decimal string.
            pk = Integer.parseInt(getArguments().getString(PK));
            uri = Uri.parse(getArguments().getString(URI));
            // File stays null when no path was passed, so saveImage sends the empty image part.
            String filePath = getArguments().getString("filePath");
            file = filePath == null ? null : new File(filePath);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_photo, container, false);
        initView(view);
        initListener();
        // Runs after initView because it writes into ivEvent, which is only bound there.
        setImage();

        return view;
    }

    private void initListener() {
        tvAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initView(View view) {
        tvAdd = view.findViewById(R.id.tv_add_photo);
        ivBack = view.findViewById(R.id.back_arrow);
        ivEvent = view.findViewById(R.id.iv_event);
        etCaption = view.findViewById(R.id.et_caption);
    }

    /**
     * A null uri leaves the image view as the layout defines it.
     */
    private void setImage() {
        if (uri != null){
            ivEvent.setImageURI(uri);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_photo:
                performValidation();
                break;
            case R.id.back_arrow:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * An empty caption only shows a toast; no request is made.
     */
    private void performValidation() {
        String caption = etCaption.getText().toString();
        if (StringUtility.isNotNullOrEmpty(caption)) {
            saveImage(caption);
        } else {
            GeneralHelpers.showToast(context, R.string.message_empty_caption, context, 0);
        }
    }

    /**
     * Finishing the host activity also removes this fragment, which ends the screen after a reply
     * or on back.
     */
    private void finishActivity() {
        getActivity().finish();
    }

    private void saveImage(String caption) {

        HashMap<String, RequestBody> map = new HashMap<>();
        // The title part holds the stored email preference, or an empty string when none is saved.
        String title = SharedDatabase.getInstance(context).getPreferenceValue("email", "");
        RequestBody requestBodyTitle = RequestBody.create(MediaType.parse("text/plain"), title);
        map.put("title", requestBodyTitle);
        RequestBody requestBodyCaption = RequestBody.create(MediaType.parse("text/plain"), caption);
        map.put("caption", requestBodyCaption);

        MultipartBody.Part fileName;

        // An image part is always sent under the name image; without a file it has an empty body
        // and an empty filename.
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            fileName = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
        } else {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
            fileName = MultipartBody.Part.createFormData("image", "", fileBody);
        }


        // The EVENT_GALLERY mode given to MyCallback comes back in onSuccess and onFailure and
        // selects the branch that handles this reply.
        RestService.getInstance(context).saveEventImage(pk, fileName, map, new MyCallback<>(context, this, true, GlobalVariables.SERVICE_MODE.EVENT_GALLERY));
    }

    /*
     * On service success receive the result
     * @param response
     * @param mode Enum specifying Service mode
     * */
    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE mode) {

        // Only EVENT_GALLERY is handled: a success toast, then the activity closes.
        switch (mode) {
            case EVENT_GALLERY:
                GeneralHelpers.showToast(context, R.string.image_added_successfully, context, 1);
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
        // The throwable's message is shown in a long toast and the activity closes, so the user
        // leaves the screen after a failure too.
        switch (mode) {
            case EVENT_GALLERY:
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                finishActivity();
                break;
            default:
                break;
        }
    }
}
