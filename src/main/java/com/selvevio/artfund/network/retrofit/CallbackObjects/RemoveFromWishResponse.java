/*
 * Answer of a remove-from-wish-list request; success stays false unless the answer sets it.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class RemoveFromWishResponse {

    public boolean success;

    public boolean getSuccess() {
        return success;
    }
}
