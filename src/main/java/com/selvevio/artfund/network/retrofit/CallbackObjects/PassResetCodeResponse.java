/*
 * Answer of a password-reset-code request; success stays false unless the answer sets it.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class PassResetCodeResponse {

    public boolean success;

    public boolean getSuccess() {
        return success;
    }
}
