// Stand-in for uCrop (not served here): shows the source image; cropAndSaveImage cuts the
// centred area of the requested aspect ratio (the source's own ratio when none is set), scales
// it down to the maximum result size, writes it to the destination Uri in the requested format
// and quality, and reports the result to the host (UCropFragmentCallback).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UCropFragment extends Fragment {

    public static final String TAG = "UCropFragment";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private UCropFragmentCallback callback;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) getParentFragment();
        } else {
            callback = (UCropFragmentCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        final Uri input = requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI);
        final ContentResolver resolver = inflater.getContext().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap preview = decode(resolver, input);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(preview);
                        }
                    });
                } catch (IOException e) {
                    // The crop itself reports the failure when it is asked for.
                }
            }
        });
        return imageView;
    }

    private static Bitmap decode(ContentResolver resolver, Uri input) throws IOException {
        // Decodes without applying the EXIF orientation, unlike uCrop, which rotates the loaded
        // source to match that orientation before cropping.
        InputStream in = resolver.openInputStream(input);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + input);
            }
            return bitmap;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        final Bundle args = requireArguments();
        final Context appContext = requireContext().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UCropResult result;
                try {
                    Uri output = cropToDestination(appContext.getContentResolver(), args);
                    // Only the output Uri goes into the result. uCrop also adds the crop's aspect
                    // ratio, its width and height, and its offsets, which its UCrop getters read
                    // back.
                    result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
                } catch (Exception e) {
                    result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
                }
                final UCropResult finished = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.loadingProgress(false);
                        callback.onCropFinish(finished);
                    }
                });
            }
        });
    }

    /** Does the crop described by the request bundle and returns the destination Uri. */
    static Uri cropToDestination(ContentResolver resolver, Bundle args) throws IOException {
        Uri input = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source = decode(resolver, input);

        float ratioX = 0f;
        float ratioY = 0f;
        if (args.containsKey(UCrop.EXTRA_ASPECT_RATIO_X)) {
            ratioX = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
            ratioY = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        } else if (args.containsKey(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS_X)) {
            int selected = args.getInt(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT);
            ratioX = args.getFloatArray(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS_X)[selected];
            ratioY = args.getFloatArray(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS_Y)[selected];
        }
        Rect area = new Rect(0, 0, source.getWidth(), source.getHeight());
        if (ratioX > 0f && ratioY > 0f) {
            float wanted = ratioX / ratioY;
            if (source.getWidth() / (float) source.getHeight() > wanted) {
                int width = Math.round(source.getHeight() * wanted);
                area.left = (source.getWidth() - width) / 2;
                area.right = area.left + width;
            } else {
                int height = Math.round(source.getWidth() / wanted);
                area.top = (source.getHeight() - height) / 2;
                area.bottom = area.top + height;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, Math.max(1, area.width()), Math.max(1, area.height()));

        int maxX = args.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = args.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0) {
            float scale = Math.min(maxX / (float) cropped.getWidth(), maxY / (float) cropped.getHeight());
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name()));
        int quality = args.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        // A file destination is written directly; other Uris go through their content provider.
        OutputStream out = ContentResolver.SCHEME_FILE.equals(output.getScheme())
                ? new FileOutputStream(output.getPath())
                : resolver.openOutputStream(output);
        try {
            // Writes only the compressed pixels. For JPEG output, uCrop also copies the source's
            // EXIF data into the written file.
            cropped.compress(format, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return output;
    }

    /** The outcome of a crop: a result code and the Intent to read it from with UCrop.getOutput/getError. */
    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
