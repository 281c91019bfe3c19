/*
 * Answer of a registration request: a success flag, and the server's error_description text beside
 * it.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class RegisterResponse {

    public boolean success;
    public String error_description;

    public boolean getSuccess() {
        return success;
    }

    public String getError_description() {
        return error_description;
    }
}
