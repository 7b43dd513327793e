/*
 * Binds a list of MealModel entries into cards, each showing the meal type name, meal name,
 * calories, type points, a bullet tinted with the type's colour and a row of tag chips that is
 * rebuilt on every bind. A tap on the card passes its bound position to the registered
 * OnItemClickListener. mContext is static and shared by every instance, and the holder constructor
 * reads it. An adapter must therefore be constructed before any holder is created, and the newest
 * adapter's context is the one used.
 */
package norsatro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import model.MealModel;

import unnamed.GeneralHelpers;

import utilities.ImageUtility;

public class MealDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<MealModel> mealList;
    /**
     * Each constructor call overwrites it, and both MealDetailsContentholder and onBindViewHolder
     * read it.
     */
    public static Context mContext;
    public ImageUtility imageUtility;

    /**
     * Must be set before a card can be tapped, because the click handler calls it without checking
     * for null.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Keeps the caller's list rather than a copy, so changes to it appear after the usual
     * RecyclerView notify calls.
     */
    public MealDetailsAdapter(Context context, List<MealModel> meals) {
        mContext = context;
        this.mealList = meals;
        this.imageUtility = new ImageUtility();
    }

    @Override
    public int getItemCount() {
        return mealList.size();
    }

    public static class MealDetailsContentholder extends RecyclerView.ViewHolder {
        public TextView tvMealType;
        public TextView tvMealName;
        public TextView tvCalories;
        public TextView tvPoints;
        public TextView tvBullet;
        public LinearLayout llMealTags;
        public CardView cvAddMeal;


        public MealDetailsContentholder(View itemView) {
            super(itemView);
            cvAddMeal = itemView.findViewById(R.id.cv_add_meal);
            tvBullet = itemView.findViewById(R.id.tv_bullet);
            tvMealType = itemView.findViewById(R.id.tv_meal_type);
            tvMealName = itemView.findViewById(R.id.tv_meal_name);
            tvCalories = itemView.findViewById(R.id.tv_calories);
            tvPoints = itemView.findViewById(R.id.tv_points);
            llMealTags = itemView.findViewById(R.id.ll_meal_tags);

            tvMealName.setSelected(true);//auto scroll textview

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cvAddMeal.getBackground().setAlpha(0);//remove selector color onclick
            } else{
                cvAddMeal.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));//remove selector color onclick
            }



        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder contentHolder, final int pos) {
        // The cast holds because onCreateViewHolder only returns MealDetailsContentholder.
        MealDetailsContentholder holder = (MealDetailsContentholder) contentHolder;

        MealModel meal = (MealModel) mealList.get(pos);
        // getMealType() must be non-null here and in the lines below.
        holder.tvMealType.setText(meal.getMealType().getName());
        holder.tvMealName.setText(meal.getName());
        holder.tvCalories.setText(String.format("%d ", meal.getCalories()));
        holder.tvPoints.setText(String.format("%d ", meal.getMealType().getPoints()));
        // Assumes the background drawable of tv_bullet is a GradientDrawable; any other type
        // throws ClassCastException.
        GradientDrawable bgShape = (GradientDrawable) holder.tvBullet.getBackground();
        // The type colour must be in a form Color.parseColor accepts, such as "#4CAF50", or an
        // IllegalArgumentException is thrown.
        bgShape.setColor(Color.parseColor(meal.getMealType().getColor()));

        int mealTagListSize = meal.getTags().size();
        // Holders are recycled, so chips from the previously bound meal must be cleared; without
        // this, tags would accumulate across binds.
        holder.llMealTags.removeAllViews();
        // Every chip shares this one params object. Its margins of 4 and 2 are raw pixels, whereas
        // the padding below goes through dp2px.
        LinearLayout.LayoutParams tvLayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLayoutparams.setMargins(4, 2, 4, 2);

        if (mealTagListSize > 0) {
            for (int i = 0; i < mealTagListSize; i++) {
                int dps2=10;
                int leftRightPadding = imageUtility.dp2px(dps2, mContext);
                int topBottomPadding = imageUtility.dp2px(3, mContext);


                TextView textView = new TextView(mContext);
                textView.setLayoutParams(tvLayoutparams);
                textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_layout_meal_calories));
                textView.setText(meal.getTags().get(i));
                // setTextSize(float) uses scaled pixels, so this is 15sp.
                textView.setTextSize(15);
                textView.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.black_meal_text));
                holder.llMealTags.addView(textView);
            }
        }

        // Asking the parent to stop intercepting lets the tag row keep a gesture the list would
        // otherwise take. Returning false leaves the event to normal handling.
        holder.llMealTags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // pos is the index captured at bind time, so after inserts or removals the list must be
        // rebound for clicks to report the right item.
        holder.cvAddMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = GeneralHelpers.inflateView(parent, R.layout.adapter_meal_detail, parent, false);
        return new MealDetailsContentholder(v);
    }
}
