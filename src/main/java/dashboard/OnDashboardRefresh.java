/*
 * Callbacks for a dashboard refresh that carries a goal, and for a reached target.
 */
package dashboard;

public interface OnDashboardRefresh {
    void onRefresh(String goal);
    void onTargetReached();
}
