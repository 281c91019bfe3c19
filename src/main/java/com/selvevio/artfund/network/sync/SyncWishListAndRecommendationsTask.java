/*
 * Runs once on a worker thread. One blocking API call sends the user's token together with both
 * lists of pending local actions, and its JSON answer drives a delete-then-rebuild of the local
 * wish list and recommendations. A Retrofit or JSON error, a false success flag, or cancellation
 * before the rebuild all yield false, which onPostExecute passes on as errorOccurred.
 */
package com.selvevio.artfund.network.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.util.ArtFundEntityDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Sends the wish-list and recommendation actions made on this device to the server, then
 * replaces the local wish list and recommendations with the server's lists and drops the sent
 * actions. The listener is called on the main thread unless the task was cancelled.
 */
public class SyncWishListAndRecommendationsTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "SyncWishList";
    private final Context context;
    private final TaskListener listener;
    private final String userAccessToken;

    public SyncWishListAndRecommendationsTask(Context context, TaskListener listener, String userAccessToken) {
        this.context = context;
        this.listener = listener;
        this.userAccessToken = userAccessToken;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ArtFundEntityDataManager dataManager = ArtFund.getInstance().getArtFundEntityDataManager();
        try {
            // The API call has no callback, so it blocks this worker thread until the answer
            // arrives; both lists of pending actions are read from the data manager just before
            // sending.
            JSONObject answer = new JSONObject(ArtFund.getInstance().restClient.getApiService().SyncWishListAndRecommendations(
                    userAccessToken, dataManager.getLisOfWishListLocalActions(context),
                    dataManager.getLisOfRecommendLocalActions(context)));
            // Checked before anything local is deleted, so a failed or cancelled sync leaves the
            // wish list, recommendations and pending actions as they were; optBoolean gives false
            // when the key is missing.
            if (!answer.optBoolean("success") || isCancelled()) {
                return false;
            }
            // Both arrays are read before the deletes, so an answer missing either key throws
            // JSONException while local data is still intact.
            JSONArray wishList = answer.getJSONArray("wish_list");
            JSONArray recommendations = answer.getJSONArray("recommendations");
            // Also drops the local actions, which the server has now applied.
            dataManager.deleteAllFavourites(context, true);
            dataManager.deleteAllRecommendations(context);
            for (int i = 0; i < wishList.length(); i++) {
                JSONObject item = wishList.getJSONObject(i);
                dataManager.addToWishList(context, item.getString("object_id"), item.getString("object_type"));
            }
            for (int i = 0; i < recommendations.length(); i++) {
                JSONObject item = recommendations.getJSONObject(i);
                dataManager.addRecommentationToRealm(context, item.getString("object_id"), item.getString("object_type"));
            }
            return true;
        } catch (RetrofitError | JSONException e) {
            Log.e(TAG, "sync failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean synced) {
        // synced is never null here, because doInBackground returns only the literals true and
        // false.
        if (synced) {
            listener.synchronizationFinished();
        } else {
            listener.errorOccurred();
        }
    }

    public interface TaskListener {
        void synchronizationFinished();

        void errorOccurred();
    }
}
