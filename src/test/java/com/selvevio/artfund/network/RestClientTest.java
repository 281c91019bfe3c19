/*
 * Walks RestClient's user token through four cases in order, relying on the token that one
 * RestClient stores being seen by the next. A client with no stored user fails. After setUserToken
 * with a login response, the same client hands out that access token. A new RestClient, standing
 * for a restart, gets a different hex token, which a further instance reads back. Once the stored
 * refresh token is unknown, a new client fails.
 */
package com.selvevio.artfund.network;

import static com.selvevio.artfund.testsupport.UserApi.login;
import static com.selvevio.artfund.testsupport.UserApi.registerUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.network.token.GetUserTokenCallback;
import com.selvevio.artfund.testsupport.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import retrofit.RetrofitError;

/** The user token's branches: no user, a fresh token, a kept token renewed after a restart, a renewal refused. */
public class RestClientTest extends AppTest {

    @Test
    public void userTokenIsHandedOutFreshRenewedAfterARestartOrRefused() throws Exception {
        Context context = ArtFund.getInstance();
        RestClient client = new RestClient(context);
        assertEquals("failed", userToken(client));

        String body = login(registerUser());
        client.setUserToken(body, true);
        String first = new JSONObject(body).getString("access_token");
        assertEquals(first, userToken(client));

        // A new instance gets a renewed token rather than the first one, and getUserToken on yet
        // another instance then returns that renewed token.
        String renewed = userToken(new RestClient(context));
        assertNotEquals(first, renewed);
        assertTrue(renewed.matches("[0-9a-f]+"));
        assertEquals(renewed, new RestClient(context).getUserToken().getAccess_token());

        // Stores the same login body with refresh_token replaced, so the next renewal is refused.
        client.setUserToken(new JSONObject(body).put("refresh_token", "unknown").toString(), true);
        assertEquals("failed", userToken(new RestClient(context)));
    }

    /** The access token RestClient gives out, or "failed". */
    private String userToken(RestClient client) {
        // A one-element array lets the anonymous listener record the outcome for the enclosing
        // method.
        final String[] out = new String[1];
        client.getUserToken(new GetUserTokenCallback<String>(new GetUserTokenCallback.RequestListener<String>() {
            @Override
            public void onSuccess(String token) {
                out[0] = token;
            }

            @Override
            public void onFailure(RetrofitError error) {
                out[0] = "failed";
            }
        }));
        // Polls in 0.1 s steps, up to 100 times (about ten seconds), and stops as soon as either
        // callback has written; null is returned if neither did.
        for (int i = 0; i < 100 && out[0] == null; i++) {
            app.run(0.1);
        }
        return out[0];
    }
}
