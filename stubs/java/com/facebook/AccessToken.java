/*
 * Stand-in for the Facebook SDK access token: it holds the account (id, name, e-mail) that came
 * back in the sign-in result, which GraphRequest answers with.
 */
package com.facebook;

public final class AccessToken {

    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
