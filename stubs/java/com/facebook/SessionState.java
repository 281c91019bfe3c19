// Stand-in for com.facebook.SessionState (Facebook SDK 3.x), see Session.
package com.facebook;

public enum SessionState {
    OPENED, CLOSED_LOGIN_FAILED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
