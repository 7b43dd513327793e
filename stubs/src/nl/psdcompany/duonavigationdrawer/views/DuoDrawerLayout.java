// Stand-in for the Duo navigation drawer (not served here): a DrawerLayout whose menu child (a
// DuoMenuView, or the child tagged "menu") slides in from the start edge.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class DuoDrawerLayout extends DrawerLayout {

    public static final String TAG_MENU = "menu";

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The menu child is made the start drawer when the layout gave it no gravity. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View menu = getMenuView();
        if (menu != null) {
            ViewGroup.LayoutParams params = menu.getLayoutParams();
            if (params instanceof DrawerLayout.LayoutParams
                    && ((DrawerLayout.LayoutParams) params).gravity == Gravity.NO_GRAVITY) {
                ((DrawerLayout.LayoutParams) params).gravity = GravityCompat.START;
                menu.setLayoutParams(params);
            }
        }
    }

    /** The DuoMenuView child, else the child tagged "menu"; null when there is neither. */
    public View getMenuView() {
        View tagged = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof DuoMenuView) {
                return child;
            }
            if (tagged == null && TAG_MENU.equals(child.getTag())) {
                tagged = child;
            }
        }
        return tagged;
    }

    public void closeDrawer() {
        closeDrawer(GravityCompat.START);
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen(GravityCompat.START);
    }
}
