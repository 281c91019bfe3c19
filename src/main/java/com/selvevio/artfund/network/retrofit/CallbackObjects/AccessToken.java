package com.selvevio.artfund.network.retrofit.CallbackObjects;

import io.realm.RealmObject;

/**
 * The client (application) OAuth token from /oauth/token. token_type is the primary key of its
 * Realm table, so at most one is stored.
 */
public class AccessToken extends RealmObject {

    private String token_type;
    private String scope;
    private String access_token;
    private long expires_in;

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
