package com.selvevio.artfund.network.token;

import retrofit.RetrofitError;

/**
 * Receives the user's access token from RestClient.getUserToken, renewed first when it has
 * expired, or the error when there is no logged-in user or the renewal fails.
 */
public class GetUserTokenCallback<T> {

    private final RequestListener<T> listener;

    public GetUserTokenCallback(RequestListener<T> listener) {
        this.listener = listener;
    }

    public void onSuccess(T result) {
        listener.onSuccess(result);
    }

    public void onFailure(RetrofitError error) {
        listener.onFailure(error);
    }

    public interface RequestListener<T> {
        void onSuccess(T result);

        void onFailure(RetrofitError error);
    }
}
