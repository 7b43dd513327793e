// Stand-in for the Applozic chat SDK message client (not served here): only the chat server
// base URL, read from the application meta-data entry BASE_URL_METADATA ("" when absent).
package com.applozic.mobicomkit.api.conversation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MessageClientService {

    public static final String BASE_URL_METADATA = "com.applozic.server.url";

    private final Context context;

    public MessageClientService(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getBaseUrl() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(BASE_URL_METADATA) != null) {
                return info.metaData.getString(BASE_URL_METADATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
