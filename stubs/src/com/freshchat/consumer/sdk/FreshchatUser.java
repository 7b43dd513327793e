// Stand-in for the Freshchat SDK user profile (not served here): a plain holder of the user's
// name and email.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String lastName;
    private String email;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
