package torrelia;

import android.app.Activity;

import androidx.annotation.NonNull;

import application.MyApplication;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.callback.LoginCallback;
import com.ixsanex.sdk.callback.LogoutCallback;
import com.ixsanex.sdk.exception.MissingAttributeException;
import com.ixsanex.sdk.model.AuthData;
import com.ixsanex.sdk.model.DeploymentType;
import com.ixsanex.sdk.model.ErrorInfo;

/**
 * Wraps the Ixsanex SDK login and logout and forwards each outcome to the contract passed to the
 * matching constructor.
 */
public class IxsanexInteractor {

    public TrackerConnectionContract.IxsanexLoginContract loginContract ;
    public TrackerConnectionContract.IxsanexLogoutContract logoutContract ;


    /**
     * Sets only loginContract, so an instance built here is meant for loginToIxsanex.
     */
    public IxsanexInteractor(TrackerConnectionContract.IxsanexLoginContract loginContract) {
        this.loginContract = loginContract ;
    }

    /**
     * The SDK is initialized against production on every call, before getInstance is used to
     * authorize. The result arrives later through the callbacks, not as a return value.
     */
    public void loginToIxsanex(Activity activity)
    {
        final String CLIENT_ID = "YOUR_IXSANEX_CLIENT_ID";
        final String CLIENT_SECRET = "YOUR_IXSANEX_CLIENT_SECRET";

        IxsanexManager.initialize(DeploymentType.PRODUCTION, new AuthData(CLIENT_ID, CLIENT_SECRET), MyApplication.getInstance());
        try {
            IxsanexManager.getInstance().authorize(new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    loginContract.onIxsanexLoginSuccess();
                }

                @Override
                public void onLoginFailed(ErrorInfo errorInfo) {
                    String s = errorInfo.getMessage();
                    loginContract.onIxsanexLoginFail(errorInfo.getMessage());
                }

                @Override
                public void onLoginCancelled() {
                    loginContract.onIxsanexLoginCancel();
                }
            }, activity);
        } catch (MissingAttributeException e) {
            // When this exception is thrown, it is printed and reported to the caller as a login failure.
            e.printStackTrace();
            loginContract.onIxsanexLoginFail(e.getMessage());
        }
    }

    /**
     * Sets only logoutContract, so an instance built here is meant for logoutFromIxsanex.
     */
    public IxsanexInteractor(TrackerConnectionContract.IxsanexLogoutContract logoutContract) {
        this.logoutContract = logoutContract ;
    }

    public void logoutFromIxsanex()
    {
         IxsanexManager.getInstance().logout(new LogoutCallback() {
            @Override
            public void onLogoutFailed(@NonNull ErrorInfo errorInfo) {
                logoutContract.onIxsanexLogoutFail(errorInfo);
            }

            @Override
            public void onLogoutSuccess() {
                logoutContract.onIxsanexLogoutSuccess();
            }
        });

    }
}
