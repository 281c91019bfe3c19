/*
 * Shows a wish-list button and a recommend button for one museum or exhibition, sends the user's
 * choice to the REST API, and then saves it locally. One of the initialize overloads must run
 * first: it builds the RecommendAndWishListItem, seeds the recommendation count and paints both
 * buttons from what the data manager has stored. A click fetches a user token, decides between add
 * and remove from the stored local state, and fires the matching API call. On server success a
 * shared handler updates the icon, records the action locally, shows a toast and tracks an
 * analytics event. When the server answers with a known error code, a follow-up state request can
 * still complete the action.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.network.retrofit.CallbackObjects.AddRecomResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.AddToWishResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.CheckForRecomResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.CheckForWishResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.RemoveFromWishResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.RemoveRecomResponse;
import com.selvevio.artfund.network.retrofit.PostObjects.RecommendAndWishListItem;
import com.selvevio.artfund.network.retrofit.RequestCallback;
import com.selvevio.artfund.network.retrofit.RestError;
import com.selvevio.artfund.network.token.GetUserTokenCallback;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.view.activities.LoginAndRegisterActivity;

import retrofit.RetrofitError;

public class AddToWishListAndRecommendView extends LinearLayout {
    protected ImageView recommendImage;
    protected ImageView wishImage;
    protected TextView recommendButtonInfoText;
    protected TextView wishButtonInfoText;
    protected ProgressBar recommendProgress;
    protected ProgressBar wishProgress;
    /**
     * Set only by the ArtFundEntity path of initialize; the Carousel and Popular paths put the id
     * straight into the item and leave this field as it was.
     */
    protected String wishListItemId;
    /**
     * Carries the object id, the type ("museum" or "exhibition") and, after a token fetch, the
     * access token sent with every API call. It stays null until an initialize overload reaches a
     * known type, and while it is null both buttons show the not-logged-in dialog.
     */
    protected RecommendAndWishListItem currentRecommendAndWishListItem;
    /**
     * Passed as the third argument to every trackEvent call.
     */
    protected String entityTitleForTracking;

    /**
     * Kept as a decimal string so that increaseRecommendsNumber and decreaseRecommendsNumber can
     * parse it; the button label does not read this field but asks the data manager again.
     */
    private String numberOfRecommendations;
    /**
     * Resolved once, when the view is constructed, from the application singleton; every local
     * read and write in this view goes through it.
     */
    private ArtFundEntityDataManager dataManager = ArtFund.getInstance().getArtFundEntityDataManager();

    public AddToWishListAndRecommendView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML; child views are not bound here, so initViews has to
     * run before any display method.
     */
    public AddToWishListAndRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Click listener for wish button
     */
    protected OnClickListener wishAction = new OnClickListener() {
        @Override
        public void onClick(View view) {
            startWishAction();
        }
    };

    /**
     * Click listener for recommend button
     */
    protected OnClickListener recommendAction = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startRecommendAction();
        }
    };

    /**
     * Recommend button action.
     */
    private void startRecommendAction() {
        // A null item means no initialize call reached a known type; that case shows the same
        // not-logged-in dialog as a failed token request.
        if (currentRecommendAndWishListItem != null) {
            // The token request is asynchronous, so the add-or-remove decision is made only inside
            // onSuccess, against the local state at the moment the token arrives.
            ArtFund.getInstance().restClient.getUserToken(new GetUserTokenCallback<>
                    (new GetUserTokenCallback.RequestListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Stored on the shared item because recommend, removeFromRecommended
                            // and checkIsAlreadyRecommended all read the token back from it.
                            currentRecommendAndWishListItem.setAccess_token(result);
                            // The spinner stays visible until a success handler, an error branch
                            // or the follow-up state check hides it.
                            recommendProgress.setVisibility(VISIBLE);
                            // The toggle direction comes from the data manager, not from the
                            // server: an item already recommended locally is removed, otherwise it
                            // is added.
                            if (wasRecommended()) {
                                removeFromRecommended();
                            } else {
                                recommend();
                            }
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            // Any token failure is treated as the user not being logged in; the
                            // dialog offers the login screen.
                            showErrorWhileRecommendActionNotLoggedMessage();
                        }
                    }));
        } else {
            showErrorWhileRecommendActionNotLoggedMessage();
        }
    }

    /**
     * Decides if user is already recommended entity.
     *
     * @return True if user is already recommended entity, false otherwise.
     */
    private boolean wasRecommended() {
        // Looks the item up by object id only, unlike isOnWishList, which also passes the museum
        // and exhibition flags.
        return dataManager.wasRecommended(getContext(), currentRecommendAndWishListItem.getObject_id());
    }

    /**
     * Wish button action.
     */
    public void startWishAction() {
        // Follows the same steps as startRecommendAction, but uses the wish-list progress bar and
        // the wish-list dialog.
        if (currentRecommendAndWishListItem != null) {
            ArtFund.getInstance().restClient.getUserToken(new GetUserTokenCallback<>
                    (new GetUserTokenCallback.RequestListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            currentRecommendAndWishListItem.setAccess_token(result);
                            wishProgress.setVisibility(VISIBLE);
                            if (isOnWishList()) {
                                removeFromWishList();
                            } else {
                                addToWishList();
                            }
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            showErrorWhileWishActionNotLoggedMessage();
                        }
                    }));
        } else {
            showErrorWhileWishActionNotLoggedMessage();
        }
    }

    /**
     * Decides if user already has entity on his wish list.
     *
     * @return True if entity is in users wish list, false otherwise.
     */
    public boolean isOnWishList() {
        // Both flags are derived from the item's type string; a type other than museum or
        // exhibition would make both false.
        return dataManager.isFavourite(getContext(), currentRecommendAndWishListItem.getObject_id(),
                isCurrentWishListTypeEqualMuseum(), isCurrentWishListTypeEqualExhibition());
    }

    /**
     * Removes entity from wish list.
     */
    private void removeFromWishList() {
        // Sends the token, object id and object type, with a callback that branches on the reply's
        // success flag.
        ArtFund.getInstance().restClient.getApiService().RemoveFromWishList(currentRecommendAndWishListItem.getAccess_token(),
                currentRecommendAndWishListItem.getObject_id(), currentRecommendAndWishListItem.getObject_type(),
                new RequestCallback<RemoveFromWishResponse>(new RequestCallback.RequestListener<RemoveFromWishResponse>() {
                    @Override
                    public void onSuccess(RemoveFromWishResponse response) {
                        // A reply with success false gets the generic error toast and no local
                        // change; the spinner is hidden in either case.
                        if (response.getSuccess()) {
                            successfullyRemovedFromWishlist();
                        } else {
                            showErrorMessage();
                        }
                        wishProgress.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // The error body is parsed as RestError; it can be null when the body does
                        // not fit that shape, and that falls to the generic error branch.
                        RestError restError = (RestError) error.getBodyAs(RestError.class);
                        // For this error code the view does not report failure at once. It asks
                        // the server whether the item is on the list, and
                        // checkIsAlreadyOnWishlist(false) completes the removal locally if the
                        // answer is no. The spinner stays visible until that check returns.
                        if (restError != null && "error_removing_from_wish_list".equals(restError.error)) {
                            checkIsAlreadyOnWishlist(false);
                        } else {
                            wishProgress.setVisibility(GONE);
                            showErrorMessage();
                        }
                    }
                }));
    }

    /**
     * Showed Toast to user, stored action to Artfund and changed UI.
     */
    private void successfullyRemovedFromWishlist() {
        // Updates the icon first, then the local action record and the stored flag, then shows the
        // toast and tracks the event. This handler is also reached from checkIsAlreadyOnWishlist.
        displayAddToWishListIcon();
        // The "remove" string gives the kind of action; successfullyAddedToWishList passes "add".
        dataManager.addWishListLocalActionToRealm(getContext(), currentRecommendAndWishListItem, "remove");
        // false marks the item as off the wish list; the museum and exhibition flags tell the data
        // manager which kind of object to update.
        dataManager.addOrUpdateWishListObjectToRealm(getContext(), currentRecommendAndWishListItem, false,
                isCurrentWishListTypeEqualMuseum(), isCurrentWishListTypeEqualExhibition());
        Toast.makeText(getContext(), R.string.remove_from_wishlist, Toast.LENGTH_SHORT).show();

        ArtFund.getInstance().trackEvent("Wishlisted item", "Removed", entityTitleForTracking);
    }

    /**
     * Removes entity from recommended.
     */
    private void removeFromRecommended() {
        // Follows the same request and error-code pattern as removeFromWishList, for
        // recommendations.
        ArtFund.getInstance().restClient.getApiService().RemoveFromRecommendations(currentRecommendAndWishListItem.getAccess_token(),
                currentRecommendAndWishListItem.getObject_id(), currentRecommendAndWishListItem.getObject_type(),
                new RequestCallback<RemoveRecomResponse>(new RequestCallback.RequestListener<RemoveRecomResponse>() {
                    @Override
                    public void onSuccess(RemoveRecomResponse response) {
                        if (response.getSuccess()) {
                            successfullyRemovedFromRecommended();
                        } else {
                            showErrorMessage();
                        }
                        recommendProgress.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        RestError restError = (RestError) error.getBodyAs(RestError.class);
                        // On this code checkIsAlreadyRecommended(false) asks the server, and the
                        // removal counts as done if the server no longer lists the item as
                        // recommended.
                        if (restError != null && "error_removing_from_recommendations".equals(restError.error)) {
                            checkIsAlreadyRecommended(false);
                        } else {
                            recommendProgress.setVisibility(GONE);
                            showErrorMessage();
                        }
                    }
                }));
    }

    /**
     * Showed Toast to user, stored action to Artfund and changed UI.
     */
    private void successfullyRemovedFromRecommended() {
        // The count must change before displayNotRecommendedStyle, because the label reads the
        // count back from the data manager, which decreaseRecommendsNumber has just written.
        decreaseRecommendsNumber();
        displayNotRecommendedStyle();
        dataManager.addRecommendLocalActionToRealm(getContext(), currentRecommendAndWishListItem, "remove");
        dataManager.addOrUpdateRecommendObjectToRealm(getContext(), currentRecommendAndWishListItem, false,
                isCurrentWishListTypeEqualMuseum(), isCurrentWishListTypeEqualExhibition());
        Toast.makeText(getContext(), R.string.remove_from_recommended, Toast.LENGTH_SHORT).show();

        ArtFund.getInstance().trackEvent("Recommend item", "Removed", entityTitleForTracking);

        // Hides the spinner itself because the check path calls this handler too; on the direct
        // path the caller hides it again, which changes nothing further.
        recommendProgress.setVisibility(GONE);
    }

    /**
     * Adds entity to wish list. Client - API request
     */
    private void addToWishList() {
        ArtFund.getInstance().restClient.getApiService().AddToWishList(currentRecommendAndWishListItem.getAccess_token(),
                currentRecommendAndWishListItem.getObject_id(), currentRecommendAndWishListItem.getObject_type(),
                new RequestCallback<AddToWishResponse>(new RequestCallback.RequestListener<AddToWishResponse>() {
                    @Override
                    public void onSuccess(AddToWishResponse response) {
                        if (response.getSuccess()) {
                            successfullyAddedToWishList();
                        } else {
                            showErrorMessage();
                        }
                        wishProgress.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        RestError restError = (RestError) error.getBodyAs(RestError.class);
                        // On this code checkIsAlreadyOnWishlist(true) asks the server, and if the
                        // server reports the item on the list, the add counts as done.
                        if (restError != null && "error_saving_to_wish_list".equals(restError.error)) {
                            checkIsAlreadyOnWishlist(true);
                        } else {
                            wishProgress.setVisibility(GONE);
                            showErrorMessage();
                        }
                    }
                }));
    }

    /**
     * Updates UI, stores action to ArtFund and Showed Toast to user.
     */
    private void successfullyAddedToWishList() {
        displayAddedToWishListIcon();

        dataManager.addWishListLocalActionToRealm(getContext(), currentRecommendAndWishListItem, "add");
        dataManager.addOrUpdateWishListObjectToRealm(getContext(), currentRecommendAndWishListItem, true,
                isCurrentWishListTypeEqualMuseum(), isCurrentWishListTypeEqualExhibition());

        Toast.makeText(getContext(), R.string.add_to_wishlist, Toast.LENGTH_SHORT).show();

        ArtFund.getInstance().trackEvent("Wishlisted item", "Added", entityTitleForTracking);
    }

    /**
     * Adds entity to recommended. Client - API request.
     */
    private void recommend() {
        ArtFund.getInstance().restClient.getApiService().AddToRecommendations(currentRecommendAndWishListItem.getAccess_token(),
                currentRecommendAndWishListItem.getObject_id(), currentRecommendAndWishListItem.getObject_type(),
                new RequestCallback<AddRecomResponse>(new RequestCallback.RequestListener<AddRecomResponse>() {
                    @Override
                    public void onSuccess(AddRecomResponse response) {
                        if (response.getSuccess()) {
                            successfullyRecommended();
                        } else {
                            showErrorMessage();
                        }
                        recommendProgress.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        RestError restError = (RestError) error.getBodyAs(RestError.class);
                        if (restError != null && "error_saving_to_recommendations".equals(restError.error)) {
                            checkIsAlreadyRecommended(true);
                        } else {
                            recommendProgress.setVisibility(GONE);
                            showErrorMessage();
                        }
                    }
                }));
    }

    /**
     * Updates UI, stores action to ArtFund and Showed Toast to user.
     */
    private void successfullyRecommended() {
        // Updates the count before displayRecommendedStyle for the same reason as in removal: the
        // label reads the count from the data manager. Example: a count of "7" becomes 8, and the
        // label shows " 8 " followed by the recommended string.
        increaseRecommendsNumber();
        displayRecommendedStyle();

        dataManager.addRecommendLocalActionToRealm(getContext(), currentRecommendAndWishListItem, "add");
        dataManager.addOrUpdateRecommendObjectToRealm(getContext(), currentRecommendAndWishListItem, true,
                isCurrentWishListTypeEqualMuseum(), isCurrentWishListTypeEqualExhibition());

        Toast.makeText(getContext(), R.string.you_recommended, Toast.LENGTH_SHORT).show();

        ArtFund.getInstance().trackEvent("Recommended item", "Added", entityTitleForTracking);

        recommendProgress.setVisibility(GONE);
    }

    /**
     * Checks if item is already recommended. Client - API request
     *
     * @param addingRecommendation User wanted to add recommendation.
     */
    private void checkIsAlreadyRecommended(final boolean addingRecommendation) {
        // Reached only after an add or remove call failed with its specific error code; the flag
        // says which server state would count as success.
        ArtFund.getInstance().restClient.getApiService().CheckIfRecommended(currentRecommendAndWishListItem.getAccess_token(),
                currentRecommendAndWishListItem.getObject_id(), currentRecommendAndWishListItem.getObject_type(),
                new RequestCallback<CheckForRecomResponse>(new RequestCallback.RequestListener<CheckForRecomResponse>() {
                    @Override
                    public void onSuccess(CheckForRecomResponse response) {
                        // The server result is compared with the end state the user asked for:
                        // adding wants true and removing wants false. Example: a remove fails, the
                        // check returns false, false == false, so the removal is finalised locally
                        // and the count goes down by one.
                        if (response.getResult().booleanValue() == addingRecommendation) {
                            if (addingRecommendation) {
                                successfullyRecommended();
                            } else {
                                successfullyRemovedFromRecommended();
                            }
                        } else {
                            // A mismatch means the server state differs from what the user asked
                            // for, so nothing is changed locally and the generic error toast is
                            // shown.
                            recommendProgress.setVisibility(GONE);
                            showErrorMessage();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // A failed check only hides the spinner; no toast is shown and the local
                        // state stays as it was.
                        recommendProgress.setVisibility(GONE);
                    }
                }));
    }

    /**
     * Checks if item is already on wish list. Client - API request
     *
     * @param addingToWishlist Is user adding an item to wishlist.
     */
    private void checkIsAlreadyOnWishlist(final boolean addingToWishlist) {
        ArtFund.getInstance().restClient.getApiService().CheckIfOnWishList(currentRecommendAndWishListItem.getAccess_token(),
                currentRecommendAndWishListItem.getObject_id(), currentRecommendAndWishListItem.getObject_type(),
                new RequestCallback<CheckForWishResponse>(new RequestCallback.RequestListener<CheckForWishResponse>() {
                    @Override
                    public void onSuccess(CheckForWishResponse response) {
                        // Uses the same comparison as checkIsAlreadyRecommended; here the spinner
                        // is hidden after both branches rather than only on a mismatch.
                        if (response.getResult().booleanValue() == addingToWishlist) {
                            if (addingToWishlist) {
                                successfullyAddedToWishList();
                            } else {
                                successfullyRemovedFromWishlist();
                            }
                        } else {
                            showErrorMessage();
                        }
                        wishProgress.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // Like the recommend check, a failed request only hides the spinner and
                        // shows no message.
                        wishProgress.setVisibility(GONE);
                    }
                }));
    }

    /**
     * Increase number of recommendations by 1.
     */
    private void increaseRecommendsNumber() {
        // Integer.parseInt throws NumberFormatException if the stored count is null or not a
        // decimal integer, so an initialize overload must have seeded a numeric string. Example:
        // "12" becomes 13 and is stored back as "13".
        int numberOfRecommendationsInt = Integer.parseInt(numberOfRecommendations);

        numberOfRecommendationsInt++;

        numberOfRecommendations = String.valueOf(numberOfRecommendationsInt);

        // Any type other than exhibition goes to the museum method.
        if (isCurrentWishListTypeEqualExhibition()) {
            dataManager.increaseExhibitionRecommendationsNumber(currentRecommendAndWishListItem.getObject_id(),
                    numberOfRecommendationsInt);
        } else {
            dataManager.increaseMuseumRecommendationsNumber(currentRecommendAndWishListItem.getObject_id(),
                    numberOfRecommendationsInt);
        }
    }

    /**
     * Decrease number of recommendations by 1.
     */
    private void decreaseRecommendsNumber() {
        // Example: "12" becomes 11; there is no floor, so "0" would become "-1".
        int numberOfRecommendationsInt = Integer.parseInt(numberOfRecommendations);

        numberOfRecommendationsInt--;

        numberOfRecommendations = String.valueOf(numberOfRecommendationsInt);

        // The decremented total goes to the same data manager methods that the increase uses; the
        // exhibition check picks which one, and any other type goes to the museum method.
        if (isCurrentWishListTypeEqualExhibition()) {
            dataManager.increaseExhibitionRecommendationsNumber(currentRecommendAndWishListItem.getObject_id(),
                    numberOfRecommendationsInt);
        } else {
            dataManager.increaseMuseumRecommendationsNumber(currentRecommendAndWishListItem.getObject_id(),
                    numberOfRecommendationsInt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Inits view and initializes wish list item.
     *
     * @param wishListObject Object (museum / exhibition) used for adding to wish list.
     */
    public void initialize(ArtFundEntity wishListObject, boolean initCurrentView) {
        // When initCurrentView is false the widget fields must already be set, because
        // initWishListItem goes on to initFavAndRecViews, which writes to them.
        if (initCurrentView) initViews();
        initWishListItem(wishListObject);
    }

    /**
     * Inits UI
     */
    protected void initViews() {
        // The lookups assume the layout is already inflated into this view with these ids; a
        // missing button id would make setOnClickListener fail on null.
        findViewById(R.id.addToWishListButton).setOnClickListener(wishAction);
        findViewById(R.id.recommendButton).setOnClickListener(recommendAction);
        wishImage = (ImageView) findViewById(R.id.wishImage);
        recommendImage = (ImageView) findViewById(R.id.recommendImage);
        wishButtonInfoText = (TextView) findViewById(R.id.wishButtonInfoText);
        recommendButtonInfoText = (TextView) findViewById(R.id.recommendButtonInfoText);
        wishProgress = (ProgressBar) findViewById(R.id.wishProgress);
        recommendProgress = (ProgressBar) findViewById(R.id.recommendProgress);
    }

    /**
     * Inits current wish list item.
     *
     * @param wishListObject Object (museum / exhibition) used for adding to wish list.
     */
    protected void initWishListItem(ArtFundEntity wishListObject) {
        // The title and count are taken before the type check, so they are overwritten even when
        // the entity turns out to be neither a museum nor an exhibition.
        entityTitleForTracking = wishListObject.getTitle();
        numberOfRecommendations = wishListObject.recommendations;
        // The type string chosen here drives every later museum or exhibition branch in this
        // class.
        if (wishListObject instanceof Museum) {
            wishListItemId = ((Museum) wishListObject).getMuseumId();
            currentRecommendAndWishListItem = new RecommendAndWishListItem(wishListItemId, "museum");
        } else if (wishListObject instanceof Exhibition) {
            wishListItemId = ((Exhibition) wishListObject).getExhibitionId();
            currentRecommendAndWishListItem = new RecommendAndWishListItem(wishListItemId, "exhibition");
        } else {
            // An unsupported entity hides the whole view and skips drawing;
            // currentRecommendAndWishListItem is not reset, so it keeps whatever an earlier call
            // set.
            setVisibility(GONE);
            return;
        }
        initFavAndRecViews();
    }

    /**
     * Initialize wish list item based on carousel object.
     *
     * @param wishListObject Object (museum / exhibition) used for adding to wish list.
     */
    public void initialize(Carousel wishListObject) {
        // Unlike the entity overload, this takes the count from the data manager by id, not from
        // the object itself.
        initViews();
        entityTitleForTracking = wishListObject.getArtFundTitle();
        // getType is compared with the two literals; a null type would throw NullPointerException
        // here.
        if (wishListObject.getType().equals("exhibition")) {
            currentRecommendAndWishListItem = new RecommendAndWishListItem(wishListObject.getArtFundId(),
                    "exhibition");
            numberOfRecommendations = dataManager.getNumberOfRecommendationsByExhibition(wishListObject.getArtFundId());
        } else if (wishListObject.getType().equals("museum")) {
            currentRecommendAndWishListItem = new RecommendAndWishListItem(wishListObject.getArtFundId(),
                    "museum");
            numberOfRecommendations = dataManager.getNumberOfRecommendationsByMuseum(wishListObject.getArtFundId());
        } else {
            setVisibility(GONE);
            return;
        }

        initFavAndRecViews();
    }

    /**
     * Initialize wish list item based on popular object.
     *
     * @param wishListObject Object (museum / exhibition) used for adding to wish list.
     */
    public void initialize(Popular wishListObject) {
        // Runs the same steps as the Carousel overload, on a Popular object.
        initViews();
        entityTitleForTracking = wishListObject.getArtFundTitle();
        if (wishListObject.getType().equals("exhibition")) {
            currentRecommendAndWishListItem = new RecommendAndWishListItem(wishListObject.getArtFundId(),
                    "exhibition");
            numberOfRecommendations = dataManager.getNumberOfRecommendationsByExhibition(wishListObject.getArtFundId());
        } else if (wishListObject.getType().equals("museum")) {
            currentRecommendAndWishListItem = new RecommendAndWishListItem(wishListObject.getArtFundId(),
                    "museum");
            numberOfRecommendations = dataManager.getNumberOfRecommendationsByMuseum(wishListObject.getArtFundId());
        } else {
            setVisibility(GONE);
            return;
        }

        initFavAndRecViews();
    }

    /**
     * Check if item is recommended or on wish list and sets UI based on results.
     */
    protected void initFavAndRecViews() {
        // Both checks read local data only; no network call is made while the initial state is
        // drawn.
        if (dataManager.isFavourite(getContext(), currentRecommendAndWishListItem.getObject_id(),
                isCurrentWishListTypeEqualMuseum(), isCurrentWishListTypeEqualExhibition())) {
            displayAddedToWishListIcon();
        } else {
            displayAddToWishListIcon();
        }

        if (dataManager.wasRecommended(getContext(), currentRecommendAndWishListItem.getObject_id())) {
            displayRecommendedStyle();
        } else {
            displayNotRecommendedStyle();
        }
    }

    /**
     * Checks if item, user is acting with is a museum.
     *
     * @return True if is of type museum, otherwise false.
     */
    private boolean isCurrentWishListTypeEqualMuseum() {
        // Compares the type string; the only values this class stores are "museum" and
        // "exhibition".
        return currentRecommendAndWishListItem.getObject_type().equals("museum");
    }

    /**
     * Checks if item, user is acting with is an exhibition.
     *
     * @return True if is of type exhibition, otherwise false.
     */
    private boolean isCurrentWishListTypeEqualExhibition() {
        return currentRecommendAndWishListItem.getObject_type().equals("exhibition");
    }

    /**
     * Updates UI to display an item is on wish list.
     */
    protected void displayAddedToWishListIcon() {
        // The icon resource is the same in both wish states; only the text and its colour tell
        // them apart.
        wishImage.setImageResource(R.drawable.icon_wishlist_add);
        wishButtonInfoText.setText(getContext().getString(R.string.added_to_wish_list));
        wishButtonInfoText.setTextColor(getResources().getColor(R.color.recommended_button_text_color));
    }

    /**
     * Updates UI to display an item is not on wish list.
     */
    protected void displayAddToWishListIcon() {
        wishImage.setImageResource(R.drawable.icon_wishlist_add);
        wishButtonInfoText.setText(getContext().getString(R.string.add_to_wish_list));
        wishButtonInfoText.setTextColor(getResources().getColor(R.color.recommend_button_text_color));
    }

    /**
     * Updates UI to display an item is recommended.
     */
    protected void displayRecommendedStyle() {
        recommendImage.setImageResource(R.drawable.icon_recommend);
        // Builds the label from getNumberOfRecommendations rather than the numberOfRecommendations
        // field, with a leading space and a space before the string resource.
        recommendButtonInfoText.setText(" " + getNumberOfRecommendations() + " " + getContext().getString(R.string.recommended));
        recommendButtonInfoText.setTextColor(getResources().getColor(R.color.recommended_button_text_color));
    }

    /**
     * Updates UI to display an item is not recommended.
     */
    protected void displayNotRecommendedStyle() {
        recommendImage.setImageResource(R.drawable.icon_recommend);
        recommendButtonInfoText.setText(" " + getNumberOfRecommendations() + " " + getContext().getString(R.string.recommend));
        recommendButtonInfoText.setTextColor(getResources().getColor(R.color.recommend_button_text_color));
    }

    /**
     * Displays error notification to user.
     */
    private void showErrorMessage() {
        // Used for every server-side failure that is not resolved by a state check.
        Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
    }

    /**
     * User is not logged in, display message
     */
    private void showErrorWhileWishActionNotLoggedMessage() {
        // Only the positive button has a handler, and it opens the login and register screen.
        new MaterialDialog.Builder(getContext())
                .content(R.string.error_occurred_user_not_logged_in).positiveText("Log in or register").negativeText("Ok, got it")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent i = new Intent(getContext(), LoginAndRegisterActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context
                        // is not an Activity, which Android otherwise rejects.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(i);
                    }
                }).show();
    }

    /**
     * User is not logged in, display message
     */
    private void showErrorWhileRecommendActionNotLoggedMessage() {
        // Delegates to showDialogForNotLoggedUser, which differs from the wish dialog only in its
        // content string.
        showDialogForNotLoggedUser();
    }

    /**
     * Displays dialog that user is not logged in, and allows user to log in / register.
     */
    private void showDialogForNotLoggedUser() {
        new MaterialDialog.Builder(getContext())
                .content(R.string.error_occurred_user_not_logged_in_while_recommend_action).positiveText("Log in or register").negativeText("Ok, got it")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent i = new Intent(getContext(), LoginAndRegisterActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(i);
                    }
                }).show();
    }

    /**
     * Retrieves number of recommendations for the current object from the data manager.
     *
     * @return Number of recommendations for a museum or exhibition, else "-5"
     */
    public String getNumberOfRecommendations() {
        // Checks exhibition first, then museum; the fallback string is returned only when the
        // item's type matches neither.
        if (isCurrentWishListTypeEqualExhibition()) {
            return dataManager.getNumberOfRecommendationsByExhibition(currentRecommendAndWishListItem.getObject_id());
        } else if (isCurrentWishListTypeEqualMuseum()) {
            return dataManager.getNumberOfRecommendationsByMuseum(currentRecommendAndWishListItem.getObject_id());
        }
        return "-5";
    }
}
