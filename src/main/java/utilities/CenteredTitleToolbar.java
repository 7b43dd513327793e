/*
 * Toolbar whose title is shown either by an extra centered TextView child or by the base Toolbar
 * title. setTitle stores the text in the title field and routes it to one of the two, clearing the
 * other so it is never drawn twice. getTitle reads that field once init has run. Text appearance
 * and color setters apply to both displays so switching modes keeps the look.
 */
package utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

/**
 * A Toolbar that can show its title centered across the whole bar instead of after the
 * navigation icon. The title is centered unless setTitleCentered(false) is called; the title
 * setters and getTitle work the same in both modes.
 */
public class CenteredTitleToolbar extends Toolbar {

    private TextView centeredTitleView;

    private boolean titleCentered = true;

    /**
     * Holds the title in both modes; setTitleCentered reapplies it to move the text between
     * displays.
     */
    private CharSequence title;

    public CenteredTitleToolbar(Context context) {
        super(context);
        init(context);
    }

    public CenteredTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenteredTitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        centeredTitleView = new TextView(context);
        centeredTitleView.setSingleLine();
        centeredTitleView.setEllipsize(TextUtils.TruncateAt.END);
        centeredTitleView.setGravity(Gravity.CENTER);
        TextViewCompat.setTextAppearance(centeredTitleView,
                androidx.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
        // Gravity.CENTER in Toolbar.LayoutParams centers the child across the whole bar, not just
        // after the navigation icon.
        addView(centeredTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A title set from the layout before the view existed moves over to it.
        CharSequence initialTitle = super.getTitle();
        // Routes the constructor-set title through centered mode, clearing the base title.
        setTitle(initialTitle);
    }

    public void setTitleCentered(boolean centered) {
        titleCentered = centered;
        setTitle(title);
    }

    public boolean isTitleCentered() {
        return titleCentered;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // The view is null only before init, so the base Toolbar keeps the title until init moves
        // it.
        if (centeredTitleView == null) {
            // Called from Toolbar's constructor, before init.
            super.setTitle(title);
            return;
        }
        if (titleCentered) {
            super.setTitle(null);
            centeredTitleView.setText(title);
            // An empty or null title hides the view instead of leaving an empty child in the bar.
            centeredTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        } else {
            centeredTitleView.setText(null);
            centeredTitleView.setVisibility(GONE);
            super.setTitle(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        // Before init the stored field may be unset, so the base title is read instead.
        return centeredTitleView == null ? super.getTitle() : title;
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        super.setTitleTextAppearance(context, resId);
        // Guards calls that arrive before init created the view.
        if (centeredTitleView != null) {
            TextViewCompat.setTextAppearance(centeredTitleView, resId);
        }
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        super.setTitleTextColor(color);
        if (centeredTitleView != null) {
            centeredTitleView.setTextColor(color);
        }
    }
}
