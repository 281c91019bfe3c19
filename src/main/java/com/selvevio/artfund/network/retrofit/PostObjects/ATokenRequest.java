package com.selvevio.artfund.network.retrofit.PostObjects;

/** JSON body of POST /oauth/user/get (declared in apiManager, never sent). */
public class ATokenRequest {

    public String access_token;
}
