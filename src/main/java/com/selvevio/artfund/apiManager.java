/*
 * Declares the server's REST endpoints as a Retrofit interface and builds one shared
 * implementation of it when the class is first loaded. Callers get that implementation through
 * getService() and call its methods directly. Every method except the sync call takes a callback
 * as its last argument. The sync call declares a String return instead, so Retrofit runs it on the
 * calling thread and blocks until the raw JSON arrives. Token, user, recommendation, wish-list and
 * password-reset calls post to paths under /oauth, mostly as form fields that start with an access
 * token. A separate instance method reads the supported countries from the app's resources.
 */
package com.selvevio.artfund;

import android.content.Context;

import com.selvevio.artfund.network.retrofit.CallbackObjects.ATokenResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.AddRecomResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.AddToWishResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.CheckForRecomResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.CheckForWishResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.PassResetCodeResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.PassResetResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.RegisterResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.RemoveFromWishResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.RemoveRecomResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken;
import com.selvevio.artfund.network.retrofit.PopularFeed;
import com.selvevio.artfund.network.retrofit.PostObjects.ATokenRequest;
import com.selvevio.artfund.network.retrofit.PostObjects.OAuthRequestLogin;
import com.selvevio.artfund.network.retrofit.PostObjects.OAuthRequestRefreshAccess;
import com.selvevio.artfund.network.retrofit.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public class apiManager 
{

    /**
     * Interface that lists all ArtFund API method calls, including
     * appropriate HTTP verb and path
     */
    public static interface ArtFundService  
    {
    	
    	/**
    	 * The request object is written as the request body by the adapter's converter. Login and
    	 * GetClientAccessToken send the same body type to the same path, so what comes back
    	 * depends only on the fields set in that body.
    	 */
    	@POST ("/oauth/token")
		void Login (@Body OAuthRequestLogin Request,  RequestCallback<String> callback);

    	/**
    	 * This is the only GET and the only call that takes a plain Callback. The response is
    	 * parsed into a list of PopularFeed.
    	 */
    	@GET ("/feed_popular.js") 
    	void getPopdular (Callback<List<PopularFeed>> callback);
    	
		@POST ("/oauth/token")
    	void GetClientAccessToken (@Body OAuthRequestLogin Request,  RequestCallback<String> callback);

		/**
		 * Exchanges a refresh request for a new UserToken at the same token path that the login
		 * calls use.
		 */
		@POST ("/oauth/token")
		void RefreshAccessToken (@Body OAuthRequestRefreshAccess Request,  RequestCallback<UserToken> callback);

		@POST ("/oauth/user/get")
    	void GetUserDetails (@Body ATokenRequest callback, RequestCallback<ATokenResponse> response);


        @FormUrlEncoded
        @POST("/oauth/user/register")
        void RegisterWithEmail(
                @Field("access_token") String token,
                @Field("email_address") String email,
                @Field("first_name") String forename,
                @Field("last_name") String lastname,
                @Field("password") String pass,
                @Field("town") String town,
                @Field("postcode") String postcode,
                @Field("address1") String address,
                @Field("opt_in_email") boolean marketing,
                RequestCallback<RegisterResponse> callback);
		
		/**
		 * Registers a user through another provider at the same path: the provider name, token and
		 * secret take the place of the password sent by the email variant.
		 */
		@FormUrlEncoded
        @POST("/oauth/user/register")
        void RegisterWithThirdParties(
                @Field("access_token") String token,
                @Field("email_address") String email,
                @Field("first_name") String forename,
                @Field("last_name") String lastname,
                @Field("town") String town,
                @Field("postcode") String postcode,
                @Field("address1") String address,
                @Field("opt_in_email") boolean marketing,
                @Field("oauth_provider") String provider,
                @Field("oauth_token") String providerToken,
                @Field("oauth_token_secret") String providerKey,
                RequestCallback<RegisterResponse> callback);
		

        /**
         * The recommendation and wish-list calls all share one shape, the access token plus the id
         * and type of the object concerned. Only the path and the response type differ between
         * them.
         */
        @FormUrlEncoded
        @POST("/oauth/recommendations/add")
        void AddToRecommendations( 
                @Field("access_token") String token,
                @Field("object_id") String id,
                @Field("object_type") String type,
                RequestCallback<AddRecomResponse> callback);

        @FormUrlEncoded
        @POST("/oauth/recommendations/check")
        void CheckIfRecommended( 
                @Field("access_token") String token,
                @Field("object_id") String id, 
                @Field("object_type") String type,
                RequestCallback<CheckForRecomResponse> callback);

        @FormUrlEncoded
        @POST("/oauth/recommendations/remove")
        void RemoveFromRecommendations(
                @Field("access_token") String token,
                @Field("object_id") String id, 
                @Field("object_type") String type, 
                RequestCallback<RemoveRecomResponse> callback);

        @FormUrlEncoded
        @POST("/oauth/wish-list/add")
        void AddToWishList(
                @Field("access_token") String token,
                @Field("object_id") String id,
                @Field("object_type") String type,
                RequestCallback<AddToWishResponse> callback);

        @FormUrlEncoded
        @POST("/oauth/wish-list/check")
        void CheckIfOnWishList(
                @Field("access_token") String token,
                @Field("object_id") String id,
                @Field("object_type") String type,
                RequestCallback<CheckForWishResponse> callback);

        @FormUrlEncoded
        @POST("/oauth/wish-list/remove")
        void RemoveFromWishList(
                @Field("access_token") String token,
                @Field("object_id") String id,
                @Field("object_type") String type,
                RequestCallback<RemoveFromWishResponse> callback);

        /**
         * Starts a password reset for the given email address. Its counterpart, ResetPassword,
         * then sends a numeric reset code together with the same email and the new password.
         */
        @FormUrlEncoded
        @POST ("/oauth/user/forgotten-password")
		void RequestPassResetCode(
                @Field("access_token") String token,
                @Field("email_address") String email,
                RequestCallback<PassResetCodeResponse> callback);
		
		@FormUrlEncoded
        @POST ("/oauth/user/reset-password")
		void ResetPassword(
                @Field("access_token") String token,
                @Field("reset") int password_reset_code,
                @Field("email_address") String email,
                @Field("password") String password,
                RequestCallback<PassResetResponse> callback);

        /**
         * Sends the local wish-list and recommendation actions (JSON arrays) and answers, as raw
         * JSON, with the user's wish list and recommendations held on the server.
         */
        @FormUrlEncoded
        @POST("/oauth/sync")
        String SyncWishListAndRecommendations(
                @Field("access_token") String token,
                @Field("wish_list_actions") String wishListActions,
                @Field("recommend_actions") String recommendActions);

    }
    
    /**
     * Built once in the static block below, so every caller of getService() shares this adapter's
     * endpoint, log level and converter.
     */
    private static final RestAdapter REST_ADAPTER;

    private static final ArtFundService ART_FUND_SERVICE;

    public static final String API_URL = "https://www.culture-portal.example";
    
    
    /**
     * Runs once when the class is loaded, before getService() can return anything. BASIC logging
     * records the method and URL of each request and the status and timing of each response, but
     * not headers or bodies.
     */
    static
    {
        REST_ADAPTER = new RestAdapter
            .Builder()
            .setEndpoint(API_URL)
            .setLogLevel(RestAdapter.LogLevel.BASIC)
            .build();
        // create() returns a proxy that turns each call on the interface into an HTTP request
        // built from that method's annotations.
        ART_FUND_SERVICE = REST_ADAPTER.create(ArtFundService.class);
    }
    
    /**
     * Returns the interface used to make API calls.
     * @return the interface generated from {@link ArtFundService}
     */
    public static ArtFundService getService()
    {
        // Every call returns the same instance. No user token is stored in it, because each method
        // that needs one takes it as an argument.
        return ART_FUND_SERVICE;
    }
    
    /**
     * Returns the supported countries listed in the resources.
     * @param con, the context used to read the resources
     * @return the list of supported countries
     */
    public List<String> getSupportedCountriesList(Context con)
    {
    	// Unlike getService(), this is an instance method, so callers need an apiManager object.
    	// The strings are copied one by one, in resource order, into a new modifiable list, and an
    	// empty resource array gives an empty list.
    	List<String> ret = new ArrayList<String>();
    	String[] countries = con.getResources().getStringArray(R.array.supported_countries);

    	for(String string : countries)
    	{
    		ret.add(string);
    	}

    	return ret;
    }
	
}
