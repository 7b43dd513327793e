package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses an image file off the main thread: execute(path) decodes it scaled down to at most
 * MAX_WIDTH x MAX_HEIGHT, turns it upright from its EXIF data and writes it as a JPEG into the
 * app's cache directory. The result is the compressed file's path, or null when the image could
 * not be decoded or written.
 */
public class ImageCompression extends AsyncTask<String, Void, String> {

    public static final float MAX_HEIGHT = 1280.0f;

    public static final float MAX_WIDTH = 1280.0f;

    public static final int JPEG_QUALITY = 80;

    private final Context context;

    public ImageCompression(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... strings) {
        if (strings.length == 0 || strings[0] == null) {
            return null;
        }
        return compressImage(strings[0]);
    }

    public String compressImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // Power-of-two sample size that keeps both sides at or above the limits' half.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
                || options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
        if (decoded == null) {
            return null;
        }

        // Exact scale-down of whatever the sample size left above the limits.
        float ratio = Math.min(MAX_WIDTH / decoded.getWidth(), MAX_HEIGHT / decoded.getHeight());
        Bitmap scaled = decoded;
        if (ratio < 1.0f) {
            scaled = Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * ratio),
                    Math.round(decoded.getHeight() * ratio), true);
            if (scaled != decoded) {
                decoded.recycle();
            }
        }
        Bitmap upright = ExifUtil.rotateBitmap(imagePath, scaled);

        File directory = new File(context.getCacheDir(), "compressed");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File output = new File(directory, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(output)) {
            upright.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            upright.recycle();
        }
        return output.getAbsolutePath();
    }
}
