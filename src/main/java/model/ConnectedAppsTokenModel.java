/*
 * Holds the parsed form of a paged JSON list of connected app tokens. The outer class keeps the
 * count, next and previous markers and the results list, and Gson turns each results entry into a
 * Result carrying a token, its secret, an encoded user id, a name and a user number.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConnectedAppsTokenModel
        {

            @SerializedName("count")
            @Expose
            public Integer count;
            /**
             * Typed Object, so Gson stores a string as String, a number as Double and JSON null as
             * null; check the type before casting.
             */
            @SerializedName("next")
            @Expose
            public Object next;
            @SerializedName("previous")
            @Expose
            public Object previous;
            /**
             * Starts as an empty ArrayList, so if the response has no results key, getResults
             * returns an empty list rather than null; an explicit JSON null still replaces it with
             * null.
             */
            @SerializedName("results")
            @Expose
            public List<Result> results = new ArrayList<Result>();

            public Integer getCount() {
                return count;
            }

            public Object getNext() {
                return next;
            }

            public Object getPrevious() {
                return previous;
            }

            public List<Result> getResults() {
                return results;
            }

            public void setCount(Integer count) {
                this.count = count;
            }

            public void setNext(Object next) {
                this.next = next;
            }

            public void setPrevious(Object previous) {
                this.previous = previous;
            }

            public void setResults(List<Result> results) {
                this.results = results;
            }

            /**
             * Non-static inner class, so hand-built instances need an enclosing object, as in
             * tokens.new Result().
             */
            public class Result {

                @SerializedName("access_token")
                @Expose
                public String accessToken;
                /**
                 * Secret and encoded user id are typed Object while accessToken is a String, so
                 * their runtime class follows the JSON value; a text value arrives as String and
                 * needs a cast.
                 */
                @SerializedName("access_token_secret")
                @Expose
                public Object accessTokenSecret;
                @SerializedName("encoded_user_id")
                @Expose
                public Object encodedUserId;
                @SerializedName("name")
                @Expose
                public String name;
                /**
                 * Boxed Integer, so a missing user key gives null rather than 0.
                 */
                @SerializedName("user")
                @Expose
                public Integer user;

                public String getAccessToken() {
                    return accessToken;
                }

                public Object getAccessTokenSecret() {
                    return accessTokenSecret;
                }

                public Object getEncodedUserId() {
                    return encodedUserId;
                }

                public String getName() {
                    return name;
                }

                public Integer getUser() {
                    return user;
                }

                public void setAccessToken(String accessToken) {
                    this.accessToken = accessToken;
                }

                public void setAccessTokenSecret(Object accessTokenSecret) {
                    this.accessTokenSecret = accessTokenSecret;
                }

                public void setEncodedUserId(Object encodedUserId) {
                    this.encodedUserId = encodedUserId;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setUser(Integer user) {
                    this.user = user;
                }

            }
        }
