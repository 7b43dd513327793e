/*
 * Holds the one token string of a chat token reply, with a getter and no setter.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's chat token.
 */
public class ChatTokenModel {

    @SerializedName("token")
    @Expose
    public String token;

    public String getToken() {
        return token;
    }
}
