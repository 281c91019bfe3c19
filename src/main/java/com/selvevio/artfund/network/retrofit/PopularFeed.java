package com.selvevio.artfund.network.retrofit;

/** One entry of the popular feed as apiManager.getPopdular would read it (declared, never called). */
public class PopularFeed {
}
