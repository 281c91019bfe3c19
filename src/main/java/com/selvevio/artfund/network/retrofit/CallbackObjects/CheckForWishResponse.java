/*
 * Answer to whether an object is on the wish list; result stays null unless set.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class CheckForWishResponse {

    public Boolean result;

    public Boolean getResult() {
        return result;
    }
}
