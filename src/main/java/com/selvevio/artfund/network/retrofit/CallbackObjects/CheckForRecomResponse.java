/*
 * Answer to whether an object is recommended; result stays null unless the answer sets it.
 */
package com.selvevio.artfund.network.retrofit.CallbackObjects;

public class CheckForRecomResponse {

    public Boolean result;

    public Boolean getResult() {
        return result;
    }
}
