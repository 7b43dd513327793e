/*
 * Callbacks that report tracker connection results: Garmin login success, SDK login success,
 * failure or cancel, and logout success or failure.
 */
package torrelia;

import com.ixsanex.sdk.model.ErrorInfo;

public interface TrackerConnectionContract {

    interface GarminContract {
        void onGarminLoginSuccess();
    }

    interface IxsanexLoginContract {
        void onIxsanexLoginSuccess();

        void onIxsanexLoginFail(String errorMessage);

        void onIxsanexLoginCancel();
    }

    interface IxsanexLogoutContract {
        void onIxsanexLogoutSuccess();

        void onIxsanexLogoutFail(ErrorInfo errorInfo);
    }
}
