package com.selvevio.artfund.network.retrofit.PostObjects;

import com.selvevio.artfund.network.RestClient;

/** JSON body of POST /oauth/token that renews the user token. */
public class OAuthRequestRefreshAccess {

    public String grant_type = "refresh_token";
    public String client_id = RestClient.CLIENT_ID;
    public String client_secret = RestClient.CLIENT_SECRET;
    public String refresh_token;

    public OAuthRequestRefreshAccess(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
