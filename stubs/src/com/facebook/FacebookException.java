// Stand-in for the Facebook SDK (not available here): the error type of the callbacks.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
