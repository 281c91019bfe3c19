/*
 * Answer of a remove-recommendation request; success stays false unless the answer sets it.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class RemoveRecomResponse {

    public boolean success;

    public boolean getSuccess() {
        return success;
    }
}
