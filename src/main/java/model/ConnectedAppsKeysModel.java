/*
 * Holds client identifiers, secrets, return or redirect addresses and callback values for several
 * external providers, filled by Gson from the JSON keys named in each @SerializedName annotation.
 * Every field is a String with a matching getter and setter that only reads or writes it. Nothing
 * here validates, trims or combines values, and a key missing from the JSON leaves its field null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectedAppsKeysModel  {

    /**
     * The two client key fields of this group are read from separate JSON keys and are
     * independent; nothing here chooses which one a caller uses.
     */
    @SerializedName("fitbit_client_key")
    @Expose
    public String fitbitClientKey;
    @SerializedName("fitbit_client_secret")
    @Expose
    public String fitbitClientSecret;
    @SerializedName("fitbit_new_client_key")
    @Expose
    public String fitbitNewClientKey;
    @SerializedName("fitbit_return_url")
    @Expose
    public String fitbitReturnUrl;
    /**
     * Holds a single authorization address rather than the id, secret and return address set that
     * the other groups carry.
     */
    @SerializedName("garmin_auth_url")
    @Expose
    public String garminAuthUrl;
    /**
     * The three callback fields and iosfitbitauth below use an ios prefix in their keys and are
     * kept apart from the redirect and return addresses of the same providers; each one is read
     * from its own key.
     */
    @SerializedName("ios_jawbone_callback")
    @Expose
    public String iosJawboneCallback;
    @SerializedName("ios_misfit_callback")
    @Expose
    public String iosMisfitCallback;
    @SerializedName("ios_runkeeper_callback")
    @Expose
    public String iosRunkeeperCallback;
    /**
     * Key has no underscores, so the field and accessor names keep the same run-together spelling.
     */
    @SerializedName("iosfitbitauth")
    @Expose
    public String iosfitbitauth;
    /**
     * Redirect and return addresses are stored exactly as sent; nothing here checks that they are
     * well formed or that they match the callback values above.
     */
    @SerializedName("jawbone_client_id")
    @Expose
    public String jawboneClientId;
    @SerializedName("jawbone_client_secret")
    @Expose
    public String jawboneClientSecret;
    @SerializedName("jawbone_redirect_url")
    @Expose
    public String jawboneRedirectUrl;
    @SerializedName("misfit_client_key")
    @Expose
    public String misfitClientKey;
    @SerializedName("misfit_redirect_url")
    @Expose
    public String misfitRedirectUrl;
    @SerializedName("misfit_secret_key")
    @Expose
    public String misfitSecretKey;
    @SerializedName("polar_client_secret")
    @Expose
    public String polarClientSecret;
    @SerializedName("polar_redirect_url")
    @Expose
    public String polarRedirectUrl;
    /**
     * Bound to its JSON key by the annotation, so the field spelling does not affect parsing;
     * callers reach it through getPolatClientID and setPolatClientID as spelled.
     */
    @SerializedName("polar_client_id")
    @Expose
    public String polatClientID;
    @SerializedName("runkeeper_client_id")
    @Expose
    public String runkeeperClientId;
    @SerializedName("runkeeper_return_url")
    @Expose
    public String runkeeperReturnUrl;
    /**
     * Secret values like this one sit in public fields, so they can be read or replaced directly
     * without the accessors.
     */
    @SerializedName("runkeeper_secret_key")
    @Expose
    public String runkeeperSecretKey;
    /**
     * Like the other provider groups, this one carries its own id, secret and return address as
     * three separate strings, with no link enforced between them.
     */
    @SerializedName("strava_client_id")
    @Expose
    public String stravaClientId;
    @SerializedName("strava_client_secret")
    @Expose
    public String stravaClientSecret;
    @SerializedName("strava_return_url")
    @Expose
    public String stravaReturnUrl;
    
    
    /**
     * Accessors below return and assign the fields as they are, with no copying or null handling;
     * a null from any getter means the key was absent or was sent as JSON null.
     */
    public String getFitbitClientKey() {
        return fitbitClientKey;
    }

    public String getFitbitClientSecret() {
        return fitbitClientSecret;
    }

    public String getFitbitNewClientKey() {
        return fitbitNewClientKey;
    }

    public String getFitbitReturnUrl() {
        return fitbitReturnUrl;
    }

    public String getGarminAuthUrl() {
        return garminAuthUrl;
    }

    public String getIosJawboneCallback() {
        return iosJawboneCallback;
    }

    public String getIosMisfitCallback() {
        return iosMisfitCallback;
    }

    public String getIosRunkeeperCallback() {
        return iosRunkeeperCallback;
    }

    public String getIosfitbitauth() {
        return iosfitbitauth;
    }

    public String getJawboneClientId() {
        return jawboneClientId;
    }

    public String getJawboneClientSecret() {
        return jawboneClientSecret;
    }

    public String getJawboneRedirectUrl() {
        return jawboneRedirectUrl;
    }

    public String getMisfitClientKey() {
        return misfitClientKey;
    }

    public String getMisfitRedirectUrl() {
        return misfitRedirectUrl;
    }

    public String getMisfitSecretKey() {
        return misfitSecretKey;
    }

    public String getPolarClientSecret() {
        return polarClientSecret;
    }

    public String getPolarRedirectUrl() {
        return polarRedirectUrl;
    }

    public String getPolatClientID() {
        return polatClientID;
    }

    public String getRunkeeperClientId() {
        return runkeeperClientId;
    }

    public String getRunkeeperReturnUrl() {
        return runkeeperReturnUrl;
    }

    public String getRunkeeperSecretKey() {
        return runkeeperSecretKey;
    }

    public String getStravaClientId() {
        return stravaClientId;
    }

    public String getStravaClientSecret() {
        return stravaClientSecret;
    }

    public String getStravaReturnUrl() {
        return stravaReturnUrl;
    }

    /**
     * Setters change only the in-memory object; a new value sent here goes nowhere else and
     * replaces the value for every holder of this same instance.
     */
    public void setFitbitClientKey(String fitbitClientKey) {
        this.fitbitClientKey = fitbitClientKey;
    }

    public void setFitbitClientSecret(String fitbitClientSecret) {
        this.fitbitClientSecret = fitbitClientSecret;
    }

    public void setFitbitNewClientKey(String fitbitNewClientKey) {
        this.fitbitNewClientKey = fitbitNewClientKey;
    }

    public void setFitbitReturnUrl(String fitbitReturnUrl) {
        this.fitbitReturnUrl = fitbitReturnUrl;
    }

    public void setGarminAuthUrl(String garminAuthUrl) {
        this.garminAuthUrl = garminAuthUrl;
    }

    public void setIosJawboneCallback(String iosJawboneCallback) {
        this.iosJawboneCallback = iosJawboneCallback;
    }

    public void setIosMisfitCallback(String iosMisfitCallback) {
        this.iosMisfitCallback = iosMisfitCallback;
    }

    public void setIosRunkeeperCallback(String iosRunkeeperCallback) {
        this.iosRunkeeperCallback = iosRunkeeperCallback;
    }

    public void setIosfitbitauth(String iosfitbitauth) {
        this.iosfitbitauth = iosfitbitauth;
    }

    public void setJawboneClientId(String jawboneClientId) {
        this.jawboneClientId = jawboneClientId;
    }

    public void setJawboneClientSecret(String jawboneClientSecret) {
        this.jawboneClientSecret = jawboneClientSecret;
    }

    public void setJawboneRedirectUrl(String jawboneRedirectUrl) {
        this.jawboneRedirectUrl = jawboneRedirectUrl;
    }

    public void setMisfitClientKey(String misfitClientKey) {
        this.misfitClientKey = misfitClientKey;
    }

    public void setMisfitRedirectUrl(String misfitRedirectUrl) {
        this.misfitRedirectUrl = misfitRedirectUrl;
    }

    public void setMisfitSecretKey(String misfitSecretKey) {
        this.misfitSecretKey = misfitSecretKey;
    }

    public void setPolarClientSecret(String polarClientSecret) {
        this.polarClientSecret = polarClientSecret;
    }

    public void setPolarRedirectUrl(String polarRedirectUrl) {
        this.polarRedirectUrl = polarRedirectUrl;
    }

    public void setPolatClientID(String polatClientID) {
        this.polatClientID = polatClientID;
    }

    public void setRunkeeperClientId(String runkeeperClientId) {
        this.runkeeperClientId = runkeeperClientId;
    }

    public void setRunkeeperReturnUrl(String runkeeperReturnUrl) {
        this.runkeeperReturnUrl = runkeeperReturnUrl;
    }

    public void setRunkeeperSecretKey(String runkeeperSecretKey) {
        this.runkeeperSecretKey = runkeeperSecretKey;
    }

    public void setStravaClientId(String stravaClientId) {
        this.stravaClientId = stravaClientId;
    }

    public void setStravaClientSecret(String stravaClientSecret) {
        this.stravaClientSecret = stravaClientSecret;
    }

    public void setStravaReturnUrl(String stravaReturnUrl) {
        this.stravaReturnUrl = stravaReturnUrl;
    }


}
