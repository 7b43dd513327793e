/*
 * Adapts the categories built by DirectoryFragment to a sectioned list, with one header per
 * category and one row per organization beneath it. The section count is the number of categories,
 * and each section's item count is its organization list size. Header binding shows the category
 * name, and row binding shows the organization's name and logo. Tapping a row starts
 * DirectoryDetailActivity with that organization and its name as extras.
 */
package directory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.flab.R;

import java.io.Serializable;
import java.util.List;

import model.DirectoryModel;

import unnamed.GeneralHelpers;

import utils.SharedDatabase;

public class RVDirectoryAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<DirectoryFragment.DataModel> modelList;

    public RVDirectoryAdapter(Context mContext, List<DirectoryFragment.DataModel> modelList) {
        this.mContext = mContext;
        this.modelList = modelList;
    }



    @Override
    public int getItemCount(int section) {
        return modelList.get(section).getListedOrganizations().size();
    }

    @Override
    public int getSectionCount() {
        return modelList.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position argument is used as a section index into modelList, not as an adapter
        // position.
        String catogeryName = modelList.get(position).getCategotyName();
        DirCategoryHolder catHolder = (DirCategoryHolder) holder;
        catHolder.tvCategoryName.setText(catogeryName);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {

        // section picks the category and relativePosition the organization within it;
        // absolutePosition is not used.
        final List<DirectoryModel.ListedOrganization> organizationList = modelList.get(section).getListedOrganizations();

        final String orgName = organizationList.get(relativePosition).getName();
        final DirOrganisationHolder orgHolder = (DirOrganisationHolder) holder;
        orgHolder.tvOrgName.setText(orgName);

        // The preference is read on each bind and used as the URL prefix as it stands, without the
        // application's image base URL that DirectoryDetailActivity keeps when the preference is
        // empty.
        String imageServerUrl = SharedDatabase.getInstance(mContext).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        StringBuilder sb = GeneralHelpers.newBuilderWithString(imageServerUrl);
        // The cropped logo path is appended to the builder started from that preference value.
        String imageUrl = sb.append(organizationList.get(relativePosition).getCroppedLogoUrl()).toString();

        RequestOptions options = ((RequestOptions) GeneralHelpers.placeholderOptions(R.drawable.icon)).error(R.drawable.icon);

        Glide.with(mContext).load(imageUrl).apply(options).into(orgHolder.ivOrgImg);

        // A new listener is set on every bind, so a recycled holder always opens the organization
        // it currently shows.
        orgHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, DirectoryDetailActivity.class);
                intent.putExtra(DirectoryFragment.KEY_ORG_NAME, orgName);
                // The cast needs ListedOrganization to be Serializable, and the detail activity
                // casts the extra back to the same type.
                intent.putExtra(DirectoryFragment.KEY_DETAIL, (Serializable) organizationList.get(relativePosition));
                mContext.startActivity(intent);

            }
        });

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // -2 is the section header type; every other type shows an organisation row
        switch (viewType) {
            case -2:
                view = GeneralHelpers.inflateView(parent, R.layout.row_dir_category, parent, false);
                return new DirCategoryHolder(view);
            case -1:
                view = GeneralHelpers.inflateView(parent, R.layout.row_dir_org, parent, false);
                return new DirOrganisationHolder(view);
            default:
                view = GeneralHelpers.inflateView(parent, R.layout.row_dir_org, parent, false);
                return new DirOrganisationHolder(view);
        }
    }

    /**
     * Holds an organization row's name text, logo image and the clickable layout that opens the
     * detail screen.
     */
    public static class DirOrganisationHolder extends RecyclerView.ViewHolder {

        public TextView tvOrgName;
        public ImageView ivOrgImg;
        public LinearLayout linearLayout;

        public DirOrganisationHolder(@NonNull View itemView) {
            super(itemView);

            tvOrgName = itemView.findViewById(R.id.tv_org);
            ivOrgImg = itemView.findViewById(R.id.iv_org);
            linearLayout= itemView.findViewById(R.id.ll_org);


        }
    }


    /**
     * Holds a section header's category name text.
     */
    public static class DirCategoryHolder extends RecyclerView.ViewHolder{

        public TextView tvCategoryName;

        public DirCategoryHolder(@NonNull View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.tv_dir_category);

        }
    }
}
