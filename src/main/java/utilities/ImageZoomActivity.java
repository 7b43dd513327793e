/*
 * Full-screen image viewer. onCreate reads the image URL from the launching Intent's extras under
 * IMAGE_URL and loads it with Glide, and it shows the icon_profile drawable when the URL is null
 * or empty. Tapping the close view finishes the activity.
 */
package utilities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.evvario.flab.R;

/**
 * This class is used to enlarge image which we need.
 *
 * @see View.OnClickListener
 */

public class ImageZoomActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Callers must put the URL under this extra key, and the Intent must carry extras, or
     * getExtras() returns null.
     */
    public static final String IMAGE_URL = "image_url";
    public ImageView ivZoom;
    public String imageUrl;
    public ImageView ivClose;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        ivZoom = findViewById(R.id.iv_zoom);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        imageUrl = getIntent().getExtras().getString(IMAGE_URL);
        if (StringUtility.isNotNullOrEmpty(imageUrl)) {
            // Using the URL as the transition name lets a shared-element transition match a source
            // view given the same name.
            ViewCompat.setTransitionName(ivZoom, imageUrl);
            Glide.with(this).load(imageUrl).into(ivZoom);
        } else {
            ViewCompat.setTransitionName(ivZoom, "NotAvailable");
            Glide.with(this).load(R.drawable.icon_profile).into(ivZoom);
        }
    }
}
