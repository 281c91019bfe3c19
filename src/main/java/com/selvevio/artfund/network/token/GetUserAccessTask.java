package com.selvevio.artfund.network.token;

import android.os.AsyncTask;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.network.retrofit.PostObjects.OAuthRequestLogin;
import com.selvevio.artfund.network.retrofit.PostObjects.User;
import com.selvevio.artfund.network.retrofit.RequestCallback;

import retrofit.RetrofitError;

/**
 * Logs the user in (password grant with the user's email, password or third-party token) and
 * hands the raw JSON answer to the listener on the main thread. Nothing is reported once the
 * task is cancelled.
 */
public class GetUserAccessTask extends AsyncTask<Void, Void, Void> {

    private final TaskListener listener;
    private final User user;

    public GetUserAccessTask(TaskListener listener, User user) {
        this.listener = listener;
        this.user = user;
    }

    @Override
    protected Void doInBackground(Void... params) {
        OAuthRequestLogin request = new OAuthRequestLogin("password");
        request.username = user.getEmail_address();
        request.password = user.getPassword();
        request.oauth_provider = user.getOauth_provider();
        request.oauth_token = user.getOauth_token();
        ArtFund.getInstance().restClient.getApiService().Login(request,
                new RequestCallback<String>(new RequestCallback.RequestListener<String>() {
                    @Override
                    public void onSuccess(String responseBody) {
                        if (!isCancelled()) listener.userTokenReceivedSuccessfully(responseBody);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (!isCancelled()) listener.errorOccurred();
                    }
                }));
        return null;
    }

    public interface TaskListener {
        void userTokenReceivedSuccessfully(String responseBody);

        void errorOccurred();
    }
}
