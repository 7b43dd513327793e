/*
 * Outer list adapter: each row is a section whose title comes from
 * ChallengeListingFragment.DataModel and which holds its own vertical RecyclerView of that
 * section's challenges. Each bind creates a fresh LinearLayoutManager and ChallengeItemRVAdapter
 * for the inner list, so the inner rows show the section model as it is at bind time.
 */
package dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import unnamed.GeneralHelpers;

public class ChallengesRecyclerViewAdapter extends RecyclerView.Adapter<ChallengesRecyclerViewAdapter.SectionViewHolder> {

    public Context context;

    public List<ChallengeListingFragment.DataModel> sectionModelArrayList;

    public ChallengesRecyclerViewAdapter(Context context, List<ChallengeListingFragment.DataModel> sectionModelArrayList) {
        this.context = context;
        this.sectionModelArrayList = sectionModelArrayList;
    }

    @Override
    public int getItemCount() {
        return sectionModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {

        final ChallengeListingFragment.DataModel sectionModel = sectionModelArrayList.get(position);
        holder.sectionLabel.setText(sectionModel.getCategoryName());

        // Nested scrolling is off, so the inner list does not scroll by itself and gestures go to
        // the outer list. Fixed size tells the inner RecyclerView that content changes do not
        // resize it.
        holder.itemRecyclerView.setHasFixedSize(true);
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL, false);
        holder.itemRecyclerView.setLayoutManager(layoutManager);

        // The inner adapter gets the section's list object directly, so it shares that list with
        // the model.
        ChallengeItemRVAdapter itemListDataAdapter = new ChallengeItemRVAdapter(context, sectionModel.getListedChallenges());

        holder.itemRecyclerView.setAdapter(itemListDataAdapter);

    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = GeneralHelpers.inflateView(viewGroup, R.layout.adapter_challenge_listing, viewGroup, false);
        return new SectionViewHolder(view);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionLabel;
        public RecyclerView itemRecyclerView;

        public SectionViewHolder(View view) {
            super(view);

            sectionLabel = view.findViewById(R.id.tvSection);
            itemRecyclerView = view.findViewById(R.id.rvChallenges);
        }
    }
}
