/*
 * Shows MealModel entries as rows with the meal name, the calories with the kcal label, the meal
 * type's points with the points label, and a bullet tinted with the type's colour. Tapping a row's
 * clMain forwards its bound position to OnItemClickListener. The listener must be set first,
 * because the handler calls it without a null check.
 */
package norsatro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import model.MealModel;

public class MealsListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public List<MealModel> mealList;
    public Context context;

    public MealsListAdapter.OnItemClickListener onItemClickListener;

    public MealsListAdapter(Context context, List<MealModel> mealList) {
        this.mealList = mealList;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_width and layout_height on the inflated layout's root are
        // not applied; the RecyclerView's layout manager supplies default params instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_addd_meal, null);
        return new MealsListContentHolder(view);
    }

    @Override
    public int getItemCount() {
        return mealList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, final int position) {
        MealsListContentHolder holder = (MealsListContentHolder)view;
        MealModel meal = mealList.get(position);

        holder.tvMealName.setText(meal.getName());
        // For 250 calories this yields "250 " followed by the label_kcal string and a trailing
        // space. getMealType() must be non-null for the points line.
        holder.tvCalories.setText(String.format("%d %s ",meal.getCalories(),context.getResources().getString(R.string.label_kcal)) );
        holder.tvPoints.setText(String.format("%d %s ",meal.getMealType().getPoints(),context.getResources().getString(R.string.points)) );
        GradientDrawable bgShape = (GradientDrawable) holder.tvBullet.getBackground();
        // The type colour must parse with Color.parseColor, for example "#FF9800", or this throws
        // IllegalArgumentException.
        bgShape.setColor(Color.parseColor(meal.getMealType().getColor()));

        holder.clMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so the list needs rebinding
                // after items move.
                onItemClickListener.onItemClick(position);
            }
        });
    }


    public static class MealsListContentHolder extends RecyclerView.ViewHolder {

        public TextView tvMealName;
        public TextView tvCalories;
        public TextView tvPoints;
        public TextView tvBullet;
        public ConstraintLayout clMain;


        public MealsListContentHolder(View itemView) {
            super(itemView);
            clMain = itemView.findViewById(R.id.cl_main);
            tvBullet = itemView.findViewById(R.id.tv_bullet);
            tvMealName = itemView.findViewById(R.id.tv_meal_name);
            tvCalories = itemView.findViewById(R.id.tv_calories);
            tvPoints = itemView.findViewById(R.id.tv_points);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
