/*
 * Answer of an add-to-wish-list request; success stays false unless the answer sets it.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class AddToWishResponse {

    public boolean success;

    public boolean getSuccess() {
        return success;
    }
}
