// Stand-in for Android-Image-Cropper (not served here): an ImageView that loads an image from a
// Uri in the background and marks the centred crop area of the chosen aspect ratio (the whole
// image when none is set); getCroppedImageAsync cuts that area out in the background. Both
// report to their listeners on the main thread. The crop area is not dragged by the user here.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends ImageView in this stub, while the library's CropImageView is a FrameLayout that holds
 * its own image view and crop overlay view.
 */
public class CropImageView extends ImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the original image and Uri, the cropped bitmap or the error. */
    public static class CropResult {
        private final Bitmap mOriginalBitmap;
        private final Uri mOriginalUri;
        private final Bitmap mBitmap;
        private final Uri mUri;
        private final Exception mError;
        private final Rect mCropRect;

        public CropResult(Bitmap originalBitmap, Uri originalUri, Bitmap bitmap, Uri uri, Exception error, Rect cropRect) {
            mOriginalBitmap = originalBitmap;
            mOriginalUri = originalUri;
            mBitmap = bitmap;
            mUri = uri;
            mError = error;
            mCropRect = cropRect;
        }

        public Bitmap getOriginalBitmap() {
            return mOriginalBitmap;
        }

        public Uri getOriginalUri() {
            return mOriginalUri;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }

        public Rect getCropRect() {
            return mCropRect;
        }

        public boolean isSuccessful() {
            return mError == null;
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private Bitmap bitmap;
    private Uri imageUri;
    private int aspectRatioX;
    private int aspectRatioY;
    private final Rect cropRect = new Rect();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext().getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                Exception error = null;
                try {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    try {
                        // Decodes the stream as it is, without turning it by its EXIF orientation,
                        // unlike the library, which rotates the loaded image to match that
                        // orientation.
                        loaded = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    if (loaded == null) {
                        error = new IllegalArgumentException("Cannot decode image " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = loaded;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            bitmap = result;
                            imageUri = uri;
                            setImageBitmap(result);
                            updateCropRect();
                        }
                        if (onSetImageUriCompleteListener != null) {
                            onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * Values of zero or below mean the whole image in this stub. The library throws
     * IllegalArgumentException for them, and its setAspectRatio also turns the fixed aspect ratio
     * on.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        updateCropRect();
    }

    /** The crop area in image pixels; null before an image is loaded. */
    public Rect getCropRect() {
        return bitmap == null ? null : new Rect(cropRect);
    }

    public void getCroppedImageAsync() {
        final Bitmap original = bitmap;
        final Uri originalUri = imageUri;
        final Rect area = getCropRect();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                Exception error = null;
                try {
                    if (original == null) {
                        throw new IllegalStateException("No image is set");
                    }
                    cropped = Bitmap.createBitmap(original, area.left, area.top, area.width(), area.height());
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(original, originalUri, cropped, null, error, area);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener set, the crop result is silently dropped. The library's
                        // getCroppedImageAsync instead throws IllegalArgumentException up front
                        // when no complete listener is set.
                        if (onCropImageCompleteListener != null) {
                            onCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        });
    }

    private void updateCropRect() {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        cropRect.set(0, 0, width, height);
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            float wanted = aspectRatioX / (float) aspectRatioY;
            if (width / (float) height > wanted) {
                int w = Math.max(1, Math.round(height * wanted));
                cropRect.left = (width - w) / 2;
                cropRect.right = cropRect.left + w;
            } else {
                int h = Math.max(1, Math.round(width / wanted));
                cropRect.top = (height - h) / 2;
                cropRect.bottom = cropRect.top + h;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF frame = new RectF(cropRect);
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }
}
