package com.selvevio.artfund.network;

import static com.selvevio.artfund.view.AddToWishListAndRecommendViewTest.login;
import static com.selvevio.artfund.view.AddToWishListAndRecommendViewTest.registerUser;
import static com.selvevio.artfund.view.AddToWishListAndRecommendViewTest.server;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selvevio.artfund.network.token.GetUserTokenCallback;
import com.selvevio.artfund.testsupport.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

public class RestClientTest extends AppTest {

    /** A login kept from an earlier run is renewed with its refresh token before the wish-list calls use it. */
    @Test
    public void aKeptLoginIsRenewedOnFirstUse() throws Exception {
        String answer = login(registerUser());
        new RestClient(RuntimeEnvironment.getApplication()).setUserToken(answer, true);
        RestClient nextRun = new RestClient(RuntimeEnvironment.getApplication());
        assertTrue(nextRun.isUserLogged());
        final String[] token = new String[1];
        nextRun.getUserToken(new GetUserTokenCallback<>(new GetUserTokenCallback.RequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                token[0] = result;
            }

            @Override
            public void onFailure(RetrofitError error) {
                token[0] = "failed";
            }
        }));
        for (int i = 0; i < 50 && token[0] == null; i++) {
            app.run(0.1);
        }
        assertNotEquals(new JSONObject(answer).getString("access_token"), token[0]);
        assertTrue(server(token[0], "wish-list", "add", "101", "museum"));
    }
}
