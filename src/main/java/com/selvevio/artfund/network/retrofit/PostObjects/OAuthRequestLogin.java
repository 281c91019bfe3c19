package com.selvevio.artfund.network.retrofit.PostObjects;

import com.selvevio.artfund.network.RestClient;

/**
 * JSON body of POST /oauth/token for a client token (grant_type "client_credentials") or a user
 * login (grant_type "password" with username, password, oauth_provider and oauth_token).
 */
public class OAuthRequestLogin {

    public String grant_type;
    public String client_id = RestClient.CLIENT_ID;
    public String client_secret = RestClient.CLIENT_SECRET;
    public String username;
    public String password;
    public String oauth_provider;
    public String oauth_token;

    public OAuthRequestLogin(String grant_type) {
        this.grant_type = grant_type;
    }
}
