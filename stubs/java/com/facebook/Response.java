// Stand-in for com.facebook.Response (Facebook SDK 3.x), see Request.
package com.facebook;

public class Response {
    private final String error;

    Response(String error) {
        this.error = error;
    }

    /** null when the request succeeded. */
    public String getError() {
        return error;
    }
}
