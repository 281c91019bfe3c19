package com.selvevio.artfund.network.retrofit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback that hands the result, or the error, to a listener. Retrofit calls it on the
 * main thread.
 */
public class RequestCallback<T> implements Callback<T> {

    private final RequestListener<T> listener;

    public RequestCallback(RequestListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void success(T result, Response response) {
        listener.onSuccess(result);
    }

    @Override
    public void failure(RetrofitError error) {
        listener.onFailure(error);
    }

    public interface RequestListener<T> {
        void onSuccess(T result);

        void onFailure(RetrofitError error);
    }
}
