/*
 * Holds OAuth tokens for API calls and builds the Retrofit service. The constructor copies any
 * stored tokens out of Realm into plain objects, so they stay usable after the Realm is closed.
 * setAccessToken and setUserToken parse raw token JSON and pass it to store, which empties that
 * token's table and writes the new token in one transaction. getUserToken checks expiry against
 * userTokenReceivedAt and, when needed, calls the refresh endpoint before answering the callback.
 * The service uses TextOrJsonConverter, so endpoints declared with String results get the body
 * text.
 */
package com.selvevio.artfund.network;

import android.content.Context;
import android.util.Log;

import com.selvevio.artfund.apiManager;
import com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken;
import com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken;
import com.selvevio.artfund.network.retrofit.PostObjects.OAuthRequestRefreshAccess;
import com.selvevio.artfund.network.retrofit.RequestCallback;
import com.selvevio.artfund.network.token.GetUserTokenCallback;

import io.realm.AccessTokenRealmProxy;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.UserTokenRealmProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Keeps the client token and the logged-in user's token, and gives out the API service. Both
 * tokens are stored in the "token_tables" Realm; the user token only when the user chose to stay
 * logged in, otherwise it lasts until the process ends. A user token loaded from an earlier run
 * counts as expired, so its first use renews it.
 */
public class RestClient {

    public static final String CLIENT_ID = "artguide-android";
    public static final String CLIENT_SECRET = "artguide-android-secret";
    private static final String TAG = "RestClient";
    private static final String TOKEN_TABLES = "token_tables";

    private final Context context;
    private AccessToken accessToken;
    private UserToken userToken;
    /**
     * Wall-clock milliseconds set by storeUserToken; the token's expires_in is counted from here.
     */
    private long userTokenReceivedAt;
    /**
     * Whether the current user token is written to Realm; a refreshed token inherits this setting.
     */
    private boolean keepLoggedIn;
    /**
     * Built once, under the instance lock, by getApiService.
     */
    private apiManager.ArtFundService apiService;

    public RestClient(Context context) {
        this.context = context;
        // This Realm instance is opened only for this read and closed at the end.
        Realm realm = Realm.getInstance(context, TOKEN_TABLES);
        AccessToken storedAccessToken = realm.where(AccessToken.class).findFirst();
        if (storedAccessToken != null) {
            // Copied field by field into a new unmanaged object, since the Realm result cannot be
            // used after realm.close().
            accessToken = new AccessToken();
            accessToken.setToken_type(storedAccessToken.getToken_type());
            accessToken.setScope(storedAccessToken.getScope());
            accessToken.setAccess_token(storedAccessToken.getAccess_token());
            accessToken.setExpires_in(storedAccessToken.getExpires_in());
        }
        UserToken storedUserToken = realm.where(UserToken.class).findFirst();
        if (storedUserToken != null) {
            userToken = new UserToken();
            userToken.setToken_type(storedUserToken.getToken_type());
            userToken.setScope(storedUserToken.getScope());
            userToken.setAccess_token(storedUserToken.getAccess_token());
            userToken.setRefresh_token(storedUserToken.getRefresh_token());
            userToken.setExpires_in(storedUserToken.getExpires_in());
            // A stored user token exists only if the user chose to stay logged in, so its presence
            // restores that choice.
            keepLoggedIn = true;
        }
        realm.close();
    }

    public boolean isUserLogged() {
        return userToken != null;
    }

    public void logOut() {
        // Clears the in-memory token and deletes the stored one, since a null token stores
        // nothing.
        storeUserToken(null, false);
    }

    /** The client token, or null before one has been received. */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    /** Stores the client token from the raw JSON answer of /oauth/token. */
    public void setAccessToken(String responseBody) {
        try {
            AccessToken token = new AccessToken();
            // Realm's generated proxy fills the object from the JSON keys. A malformed body is
            // only logged and leaves the previous token in place.
            AccessTokenRealmProxy.populateUsingJsonObject(token, new JSONObject(responseBody));
            accessToken = token;
            store(token, AccessToken.class);
        } catch (JSONException e) {
            Log.e(TAG, "setAccessToken: " + e);
        }
    }

    public UserToken getUserToken() {
        return userToken;
    }

    /** Stores the user token from the raw JSON answer of /oauth/token. */
    public void setUserToken(String responseBody, boolean keepMeLoggedIn) throws JSONException {
        UserToken token = new UserToken();
        // Unlike setAccessToken, a malformed body is thrown to the caller here.
        UserTokenRealmProxy.populateUsingJsonObject(token, new JSONObject(responseBody));
        storeUserToken(token, keepMeLoggedIn);
    }

    /** Gives the user's access token to the callback, renewing it first when it has expired. */
    public void getUserToken(final GetUserTokenCallback<String> callback) {
        // Captured so the refresh callback still has the old refresh token even if userToken
        // changes meanwhile.
        final UserToken token = userToken;
        if (token == null) {
            callback.onFailure(RetrofitError.unexpectedError(apiManager.API_URL, new IllegalStateException("No user is logged in")));
        } else if (System.currentTimeMillis() < userTokenReceivedAt + (token.getExpires_in() - 60) * 1000L) {
            callback.onSuccess(token.getAccess_token());
        } else {
            getApiService().RefreshAccessToken(new OAuthRequestRefreshAccess(token.getRefresh_token()),
                    new RequestCallback<UserToken>(new RequestCallback.RequestListener<UserToken>() {
                        @Override
                        public void onSuccess(UserToken renewed) {
                            // A refresh answer without a refresh token keeps the old one, so the
                            // next renewal still has one to send.
                            if (renewed.getRefresh_token() == null) {
                                renewed.setRefresh_token(token.getRefresh_token());
                            }
                            // Resets userTokenReceivedAt and keeps the stay-logged-in choice, so a
                            // stored token is replaced in storage.
                            storeUserToken(renewed, keepLoggedIn);
                            callback.onSuccess(renewed.getAccess_token());
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            // On failure the current token is left as it was.
                            callback.onFailure(error);
                        }
                    }));
        }
    }

    public apiManager.ArtFundService getApiService() {
        // The lock makes concurrent first calls share one service.
        synchronized (this) {
            if (apiService == null) {
                apiService = new RestAdapter.Builder()
                        .setEndpoint(apiManager.API_URL)
                        .setConverter(new TextOrJsonConverter())
                        .build()
                        .create(apiManager.ArtFundService.class);
            }
            return apiService;
        }
    }

    private void storeUserToken(UserToken token, boolean keepMeLoggedIn) {
        userToken = token;
        // Also set when the token is null at logout; isUserLogged checks only the token, so the
        // time then has no effect.
        userTokenReceivedAt = System.currentTimeMillis();
        keepLoggedIn = keepMeLoggedIn;
        // Without stay-logged-in, the stored token is deleted rather than replaced, so nothing
        // survives a restart.
        store(keepMeLoggedIn ? token : null, UserToken.class);
    }

    /** Replaces the stored token of this class; null only removes it. */
    private <T extends RealmObject> void store(T token, Class<T> tokenClass) {
        Realm realm = Realm.getInstance(context, TOKEN_TABLES);
        realm.beginTransaction();
        // At most one token of each class is stored: the old rows go before the new one is copied
        // in.
        realm.where(tokenClass).findAll().clear();
        if (token != null) {
            realm.copyToRealmOrUpdate(token);
        }
        realm.commitTransaction();
        realm.close();
    }

    /** Hands String results on as the raw body text; other types are read and written as JSON. */
    private static class TextOrJsonConverter implements Converter {
        /**
         * Unknown JSON keys are skipped when reading, and null fields are left out when writing
         * request bodies.
         */
        private final ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                InputStream in = body.in();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads the whole body into memory in 4 KB chunks before decoding it as UTF-8.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                String text = bytes.toString("UTF-8");
                // String results get the raw text; every other type is bound by Jackson using the
                // full generic type.
                return type == String.class ? text : mapper.readValue(text, mapper.getTypeFactory().constructType(type));
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            try {
                return new TypedByteArray("application/json; charset=UTF-8", mapper.writeValueAsBytes(object));
            } catch (IOException e) {
                // toBody cannot throw checked exceptions, so an IOException while writing is
                // rethrown as AssertionError.
                throw new AssertionError(e);
            }
        }
    }
}
