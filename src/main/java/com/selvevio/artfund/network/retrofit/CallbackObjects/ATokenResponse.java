package com.selvevio.artfund.network.retrofit.CallbackObjects;

/** Answer of /oauth/user/get (declared in apiManager, never requested). */
public class ATokenResponse {
}
