/*
 * Binds TeamObjectItem entries into list_group rows showing total points, member count, average
 * points, team name and rank. Each ViewHolder registers one click listener when it is created. The
 * listener reports only the adapter position through the NonWeightlossUserClicked callback. Row
 * inflation and the label strings use the static context set by the most recent constructor.
 */
package weightloss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import leaderboard.TeamObjectItem;

import unnamed.GeneralHelpers;

public class WeightlossTeamListAdapterByPoint extends RecyclerView.Adapter<WeightlossTeamListAdapterByPoint.ViewHolder> {
    /**
     * Shared by every instance because it is static, and overwritten by each constructor call.
     */
    public static Context appContext;
    public NonWeightlossUserClicked mNonWeightlossUserClicked;
    public List<TeamObjectItem> teams;

    public WeightlossTeamListAdapterByPoint(Context context, List<TeamObjectItem> list, NonWeightlossUserClicked nonWeightlossUserClicked) {
        WeightlossTeamListAdapterByPoint.appContext = context;
        this.teams = list;
        this.mNonWeightlossUserClicked = nonWeightlossUserClicked;
    }


    @Override
    public int getItemCount() {
        return this.teams.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        TeamObjectItem TeamObjectItem = this.teams.get(i);
        // The "%d" conversion requires an integer value, or String.format throws
        // IllegalFormatConversionException; the output is, for example, "120 pts " with a trailing
        // space.
        viewHolder.tvTotalPoints.setText(String.format("%d %s ", new Object[]{TeamObjectItem.getTotalPoints(), appContext.getResources().getString(R.string.pts)}));
        // The member count is boxed explicitly into the Object array that String.format takes as
        // varargs.
        viewHolder.tvTotalMembers.setText(String.format("%d %s ", new Object[]{Integer.valueOf(TeamObjectItem.getNoOfMembers()), appContext.getResources().getString(R.string.label_members)}));
        // The label comes first here, giving text such as "Avg 40 pts ", with the average in the
        // middle.
        viewHolder.tvAvgPoints.setText(String.format("%s %d %s ", new Object[]{appContext.getResources().getString(R.string.label_avg), TeamObjectItem.getAvgPints(), appContext.getResources().getString(R.string.pts)}));
        viewHolder.tvTeamName.setText(TeamObjectItem.getTeamName());
        // The rank is passed as text, because TextView.setText with a bare int would be read as a
        // string resource id.
        viewHolder.tvTeamRank.setText(GeneralHelpers.newBuilderWithString("").append(TeamObjectItem.getTeamRank()).toString());
        viewHolder.user = TeamObjectItem;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(appContext, LayoutInflater.from(appContext).inflate(R.layout.list_group, null));
    }

    public interface NonWeightlossUserClicked {
        /**
         * Only the position is passed, so the receiver must hold its own copy of the team list to
         * resolve it.
         */
        void passItemPosition(int i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAvgPoints, tvTeamName, tvTeamRank, tvTotalMembers, tvTotalPoints;
        public TeamObjectItem user;

        public ViewHolder(Context context, @NonNull View view) {
            super(view);
            this.tvTotalMembers = view.findViewById(R.id.total_member);
            this.tvAvgPoints = view.findViewById(R.id.avg_points);
            this.tvTeamName = view.findViewById(R.id.lblListHeader);
            this.tvTotalPoints = view.findViewById(R.id.total_points);
            this.tvTeamRank = view.findViewById(R.id.tv_team_rank);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position can be RecyclerView.NO_POSITION (-1) if the row is tapped while
                    // its item is being removed.
                    ViewHolder.this.getAdapter().mNonWeightlossUserClicked.passItemPosition(ViewHolder.this.getAdapterPosition());
                }
            });
        }

        final WeightlossTeamListAdapterByPoint getAdapter() {
            return WeightlossTeamListAdapterByPoint.this;
        }
    }
}
