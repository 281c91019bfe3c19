package com.selvevio.artfund.network.token;

import android.os.AsyncTask;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.network.retrofit.PostObjects.OAuthRequestLogin;
import com.selvevio.artfund.network.retrofit.RequestCallback;

import retrofit.RetrofitError;

/**
 * Requests a client token (client credentials grant) and hands the raw JSON answer to the
 * listener on the main thread. Nothing is reported once the task is cancelled.
 */
public class GetClientAccessTask extends AsyncTask<Void, Void, Void> {

    private final TaskListener listener;

    public GetClientAccessTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArtFund.getInstance().restClient.getApiService().GetClientAccessToken(new OAuthRequestLogin("client_credentials"),
                new RequestCallback<String>(new RequestCallback.RequestListener<String>() {
                    @Override
                    public void onSuccess(String responseBody) {
                        if (!isCancelled()) listener.accessTokenReceivedSuccessfully(responseBody);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isCancelled()) listener.errorOccurred();
                    }
                }));
        return null;
    }

    public interface TaskListener {
        void errorOccurred();

        void accessTokenReceivedSuccessfully(String responseBody);
    }
}
