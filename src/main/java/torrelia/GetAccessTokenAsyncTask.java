/*
 * Trades an OAuth authorization code for tokens on a background thread and delivers the parsed
 * fields on the main thread. The caller passes tracker id then code; doInBackground stores the id
 * in selectedTracker and dispatches to that tracker's interactor. onPostExecute uses the same
 * field to choose which JSON keys to read and which contract to call. Each constructor fills one
 * contract field, so the tracker passed to execute picks a contract that the constructor must have
 * set, with RUNKEEPER results going to contractMisfit.
 */
package torrelia;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccessTokenAsyncTask extends AsyncTask {

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
     */
    public String selectedTracker;
    public TrackerAccessTokenContract.OnAccessTokenSuccessMisfit contractMisfit;
    public TrackerAccessTokenContract.OnAccessTokenSuccessFitbit contractFitbit;
    public TrackerAccessTokenContract.OnAccessTokenSuccessStrava contractStrava;
    public TrackerAccessTokenContract.OnAccessTokenSuccessPolar contractPolar;

    public GetAccessTokenAsyncTask(TrackerAccessTokenContract.OnAccessTokenSuccessMisfit contract) {
        this.contractMisfit = contract;
    }

    public GetAccessTokenAsyncTask(TrackerAccessTokenContract.OnAccessTokenSuccessFitbit contract) {
        this.contractFitbit = contract;
    }

    public GetAccessTokenAsyncTask(TrackerAccessTokenContract.OnAccessTokenSuccessStrava contract) {
        this.contractStrava = contract;
    }

    public GetAccessTokenAsyncTask(TrackerAccessTokenContract.OnAccessTokenSuccessPolar contract) {
        this.contractPolar = contract;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // Copies the raw Object[] into a String[]; any argument that is not a String makes the
        // copy throw ArrayStoreException.
        String[] args = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        selectedTracker = args[0];
        // Ids are matched case-insensitively; an id matching no branch falls through to the return
        // below.
        if (args[0].equalsIgnoreCase(ConnectedAppsConstants.MISFIT)) {
            return MisFitInteractor.getAccessTokenForMisFit(args[1]);
        } else if (args[0].equalsIgnoreCase(ConnectedAppsConstants.POLAR)) {
            return PolarInteractor.getAccessTokenForPolar(args[1]);
        } else if (args[0].equalsIgnoreCase(ConnectedAppsConstants.FITBIT)) {
            return FitBitInteractor.getAccessTokenForFitBit(args[1]);
        } else if (args[0].equalsIgnoreCase(ConnectedAppsConstants.RUNKEEPER)) {
            return RunkeeperInteractor.getAccessTokenForRunkeeper(args[1]);
        } else if (args[0].equalsIgnoreCase(ConnectedAppsConstants.STRAVA)) {
            return StravaInteractor.getAccessTokenForStrava(args[1]);
        }
        return "";
    }

    @Override
    public void onPostExecute(@NonNull Object s) {
        String result = (String) s;
        super.onPostExecute(result);
        // "Error" is the failure marker that getAccessTokenForFitBit returns; any other result is
        // parsed as JSON.
        if (!result.equalsIgnoreCase("Error")) {
            try {
                // A body that is not JSON, or that lacks a required key, throws JSONException,
                // which is logged, and then no callback fires.
                JSONObject jsonObject = new JSONObject(result);
                if (selectedTracker.equalsIgnoreCase(ConnectedAppsConstants.MISFIT)) {
                    String accessToken = jsonObject.getString("access_token");
                    contractMisfit.onAccessTokenFetchSuccess(accessToken, ConnectedAppsConstants.MISFIT);
                } else if (selectedTracker.equalsIgnoreCase(ConnectedAppsConstants.FITBIT)) {
                    // FITBIT needs access_token, refresh_token and user_id in the response.
                    String accessToken = jsonObject.getString("access_token");
                    String refreshToken = jsonObject.getString("refresh_token");
                    String userId = jsonObject.getString("user_id");
                    contractFitbit.onAccessTokenFetchSuccess(accessToken, ConnectedAppsConstants.FITBIT, refreshToken, userId);
                } else if (selectedTracker.equalsIgnoreCase(ConnectedAppsConstants.RUNKEEPER)) {
                    String accessToken = jsonObject.getString("access_token");
                    // RUNKEEPER results go through the Misfit contract type.
                    contractMisfit.onAccessTokenFetchSuccess(accessToken, ConnectedAppsConstants.RUNKEEPER);
                } else if (selectedTracker.equalsIgnoreCase(ConnectedAppsConstants.STRAVA)) {
                    String refreshToken = jsonObject.getString("refresh_token");
                    String expires_at = jsonObject.getString("expires_at");
                    String accessToken = jsonObject.getString("access_token");
                    // The argument order here, access token, refresh token, expiry, tracker,
                    // differs from the other contracts.
                    contractStrava.onAccessTokenFetchSuccess(accessToken, refreshToken, expires_at, ConnectedAppsConstants.STRAVA);
                } else if (selectedTracker.equalsIgnoreCase(ConnectedAppsConstants.POLAR)) {
                    String accessToken = jsonObject.getString("access_token");
                    // POLAR reads expires_in and x_user_id as strings alongside the access token.
                    String expires = jsonObject.getString("expires_in");
                    String xUserId = jsonObject.getString("x_user_id");
                    contractPolar.onAccessTokenFetchSuccess(accessToken, ConnectedAppsConstants.POLAR, expires, xUserId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
