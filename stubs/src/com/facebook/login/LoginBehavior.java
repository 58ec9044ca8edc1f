// Stand-in for the Facebook SDK (not available here): how the login would be shown; the stand-in
// shows nothing, so it has no effect.
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
