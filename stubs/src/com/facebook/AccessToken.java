// Stand-in for the Facebook SDK (not available here): holds the token of a signed-in account.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
