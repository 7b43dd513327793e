/*
 * Callback interfaces that deliver fetched tokens, one per tracker. Three take four Strings in the
 * order access token, refresh token, user id, expiry.
 */
package torrelia;

public interface TrackerAccessTokenContract {

    interface OnAccessTokenSuccessFitbit {
        void onAccessTokenFetchSuccess(String access_token, String refresh_token, String app_user_id, String access_token_expiry_date);
    }

    interface OnAccessTokenSuccessStrava {
        void onAccessTokenFetchSuccess(String access_token, String refresh_token, String app_user_id, String access_token_expiry_date);
    }


    interface OnAccessTokenSuccessPolar {
        void onAccessTokenFetchSuccess(String access_token, String refresh_token, String app_user_id, String access_token_expiry_date);
    }

    interface OnAccessTokenSuccessMisfit {
        /**
         * Receives only the access token and user id, with no refresh token or expiry.
         */
        void onAccessTokenFetchSuccess(String access_token, String app_user_id);
    }
}
