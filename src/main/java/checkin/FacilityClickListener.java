/*
 * Two callback interfaces: one passes a facility's location pk and name, the other a list row
 * position.
 */
package checkin;

public interface FacilityClickListener {
    interface OnFacilityNameClick {
        void passData(Integer locationPk, String name);
    }

    interface OnFacilityListItemCLick {
        void passPosition(int position);
    }
}
