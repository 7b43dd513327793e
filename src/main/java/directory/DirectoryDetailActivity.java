/*
 * Shows one directory organization: its name, description, logo and a divided list of its contact
 * details. The organization arrives as a serialized intent extra put by RVDirectoryAdapter under
 * DirectoryFragment's keys. If that extra is missing, the screen shows a message and closes.
 * Before the logo URL is built, non-empty server preferences are written into the shared
 * MyApplication instance, so they also change the base URLs that other screens read afterwards.
 * DividerItemDecoration draws a drawable line under each laid-out contact row.
 */
package directory;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.evvario.flab.R;

import model.DirectoryModel;

import utils.BaseActivity;
import utils.SharedDatabase;

public class DirectoryDetailActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public TextView tvOrgName;
    public ExpandableTextView expandTextView;
    public ImageView ivOrg;
    public DirectoryModel.ListedOrganization model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_detail);

        // Both preferences default to an empty string, and an empty value leaves the application's
        // current base URL unchanged.
        String selectedServerURL = SharedDatabase.getInstance(DirectoryDetailActivity.this).getPreferenceValue("SELECTED_SERVER", "");
        String selectedImageServerURL = SharedDatabase.getInstance(DirectoryDetailActivity.this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");

        if ((selectedServerURL != null && !selectedServerURL.equals(""))) {
            ((MyApplication) DirectoryDetailActivity.this.getApplicationContext()).setBaseUrl(selectedServerURL);
        }
        if ((selectedImageServerURL != null && !selectedImageServerURL.equals(""))) {
            ((MyApplication) DirectoryDetailActivity.this.getApplicationContext()).setImgBaseUrl(selectedImageServerURL);
        }

        tvOrgName = findViewById(R.id.tv_org_name);
        // A TextView using marquee ellipsizing scrolls only while selected or focused, so
        // selecting it lets a long name scroll.
        tvOrgName.setSelected(true);
        ivOrg = findViewById(R.id.iv_dir_detail);
        expandTextView = findViewById(R.id.expand_text_view);
        recyclerView = findViewById(R.id.rv_org_detail);
        LinearLayout llBack = findViewById(R.id.ll_back);


        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must hold a DirectoryModel.ListedOrganization for the cast to succeed; when it
        // is absent the model is null and the screen closes below.
        model = (DirectoryModel.ListedOrganization) getIntent().getSerializableExtra(DirectoryFragment.KEY_DETAIL);
        tvOrgName.setText(getIntent().getStringExtra(DirectoryFragment.KEY_ORG_NAME));       //========= String org Name

        // The return keeps the rest of onCreate from using the null model after finish() is
        // requested.
        if (model == null) {
            Toast.makeText(DirectoryDetailActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        expandTextView.setText(model.getDescription());       //================String org Description

        // The logo URL is built from the application's image base URL, which the preference above
        // replaces when it is set. The placeholder and error images are both the app icon.
        String imgUrl = MyApplication.getInstance().getImgBaseUrl() + model.getCroppedLogoUrl();

        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon)
                .placeholder(R.drawable.icon);

        // Glide ties the request to this activity, so it is dropped when the activity is
        // destroyed.
        Glide.with(DirectoryDetailActivity.this).load(imgUrl).apply(options).into(ivOrg); // ========== String cropped logo url

        LinearLayoutManager layoutManager = new LinearLayoutManager(DirectoryDetailActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // Each ContactDetail becomes one row, and the divider comes from a drawable resource
        // rather than the theme's list divider.
        RVOrganizationAdapter adapter = new RVOrganizationAdapter(DirectoryDetailActivity.this, model.getContactDetails());  //================= List<ContactDetail> contact details
        recyclerView.addItemDecoration(new DividerItemDecoration(DirectoryDetailActivity.this, R.drawable.rv_divider));
        recyclerView.setAdapter(adapter);

    }


    /**
     * Inner class that draws a drawable under each laid-out child of a RecyclerView, spanning the
     * list's width inside its horizontal padding.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        @Nullable
        public Drawable divider;

        /**
         * Default divider will be used
         */
        public DividerItemDecoration(@NonNull Context context) {
            // Resolves android:listDivider from the context's theme; the TypedArray is recycled
            // once the drawable has been taken.
            final TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        /**
         * Custom divider will be used
         */
        public DividerItemDecoration(@NonNull Context context, int resId) {
            divider = ContextCompat.getDrawable(context, resId);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, RecyclerView.State state) {
            // Example: a list 1080 pixels wide with 16 pixels of padding on each side gives left
            // 16 and right 1064.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            // Only children currently laid out are visited, so dividers follow the visible rows,
            // including one under the last.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // With child bottom 200, bottom margin 8 and a drawable 2 pixels high, the divider
                // covers y 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
