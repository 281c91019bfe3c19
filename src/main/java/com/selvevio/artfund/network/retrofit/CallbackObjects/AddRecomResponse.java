/*
 * Answer of an add-recommendation request; success stays false unless the answer sets it.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class AddRecomResponse {

    public boolean success;

    public boolean getSuccess() {
        return success;
    }
}
