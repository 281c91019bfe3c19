package com.selvevio.artfund.network.retrofit.CallbackObjects;

/** Answer of /oauth/user/reset-password; only the HTTP status is used. */
public class PassResetResponse {
}
