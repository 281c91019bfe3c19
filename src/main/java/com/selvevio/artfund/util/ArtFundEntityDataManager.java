/*
 * Reads art-fund entities from a SQLite handle: exhibitions, museums, events and news, plus the
 * reviews, discounts, galleries and funded entries attached to them. It also keeps wish-list and
 * recommendation state in two named Realm files. SQLite lookups build a template entity, set one
 * key on it, call selectAll with the held database, and either take the first element or return
 * the whole list; a DatabaseException is logged and becomes null or a shorter list. On their
 * normal path, Realm methods open a Realm by name, run one query or transaction, and close it
 * before returning. The favourite methods join both stores: wish-list ids from Realm are looked up
 * one at a time in SQLite, and some are also filtered against lists from the app's
 * WhatToSeeDataManager.
 */
package com.selvevio.artfund.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import com.selvevio.android.db.DatabaseException;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.db.Discount;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Funded;
import com.selvevio.artfund.db.Gallery;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.db.News;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.db.Review;
import com.selvevio.artfund.network.retrofit.PostObjects.RecommendAndWishListItem;
import com.selvevio.artfund.network.sync.RecommendLocalAction;
import com.selvevio.artfund.network.sync.RecommendObject;
import com.selvevio.artfund.network.sync.WishListExhibition;
import com.selvevio.artfund.network.sync.WishListLocalAction;
import com.selvevio.artfund.network.sync.WishListMuseum;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ArtFundEntityDataManager {

    /**
     * Log tag used by every error logged in this class.
     */
    public static final String TAG = "WhatToSeeDataManager";
    /**
     * Realm file name shared by the wish-list museums, exhibitions and wish-list local actions;
     * public so other code can open the same file.
     */
    public static final String WISH_LIST_TABLES = "wish_list_tables";
    /**
     * Separate Realm file holding recommendation objects and recommendation local actions, so
     * clearing one store never touches the other.
     */
    private static final String RECOMMEND_TABLES = "recommend_tables";
    /**
     * Handle used by every SQLite lookup here except getLastChanceExhibitions, which fetches its
     * own; it can be swapped through setNewDatabase.
     */
    private SQLiteDatabase db;

    /**
     * Takes the readable database from the ArtFund singleton, so that singleton must already be
     * set up when this manager is built.
     */
    public ArtFundEntityDataManager() {
        db = ArtFund.getInstance().getReadableDatabase();
    }

    /**
     * Later calls on this manager query the given handle; getLastChanceExhibitions does not use
     * it.
     */
    public void setNewDatabase(SQLiteDatabase sqLiteDatabase) {
        db = sqLiteDatabase;
    }

    /**
     * A null identifier returns null without querying. Otherwise the first element selectAll
     * returns for a template carrying only this id is taken. Unlike the museum, event and news
     * lookups, that exhibition goes through refreshIfLazy with the same handle before it is
     * returned. No row or a DatabaseException gives null.
     */
    public Exhibition getExhibitionByIdentifier(String identifier) {
        if (identifier == null) {
            return null;
        }

        Exhibition instance = new Exhibition();
        instance.setExhibitionId(identifier);
        try {
            List<Exhibition> resultList = instance.selectAll(db);
            Exhibition exhi = null;
            if (resultList.size() > 0) {
                exhi = resultList.get(0);
                exhi.refreshIfLazy(db);
                return exhi;
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getExhibitionByIdentifier " + e);
        }
        return null;
    }

    /**
     * Same first-row lookup as the exhibition one, keyed on the museum id, with a null guard and
     * no refresh step. Null means no row or a logged DatabaseException.
     */
    public Museum getMuseumByIdentifier(String identifier) {
        if (identifier == null) {
            return null;
        }

        Museum instance = new Museum();
        instance.setMuseumId(identifier);
        try {
            List<Museum> resultList = instance.selectAll(db);
            if (resultList.size() > 0) {
                return resultList.get(0);
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumByIdentifier " + e);
        }
        return null;
    }


    /**
     * First-row lookup keyed on the event id; a null id short-circuits to null before any template
     * is built.
     */
    public Event getEventByIdentifier(String identifier) {
        if (identifier == null) {
            return null;
        }

        Event instance = new Event();
        instance.setEventId(identifier);
        try {
            List<Event> resultList = instance.selectAll(db);
            if (resultList.size() > 0) {
                return resultList.get(0);
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getEventByIdentifier " + e);
        }
        return null;
    }

    /**
     * Uses the museum id stored on the exhibition, so the exhibition argument must be non-null or
     * getMuseumId throws. There is no null guard on the museum id itself.
     */
    public Museum getMuseumByExhibition(Exhibition exhibition) {
        Museum instance = new Museum();
        instance.setMuseumId(exhibition.getMuseumId());
        try {
            List<Museum> resultList = instance.selectAll(db);
            if (resultList.size() > 0) {
                return resultList.get(0);
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumByExhibition " + e);
        }
        return null;
    }

    /**
     * List lookups like this one start from null and return selectAll's list untouched, so a
     * DatabaseException reaches the caller as null rather than as an empty list. Callers must
     * check for both.
     */
    public List<Review> getExhibitionReviews(Exhibition exhibition) {
        Review instance = new Review();
        instance.setExhibition(exhibition);
        List<Review> resultList = null;

        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getExhibitionReviews " + e);
        }
        return resultList;
    }

    /**
     * Discounts whose template is tied to this exhibition; null when the query fails.
     */
    public List<Discount> getExhibitionDiscounts(Exhibition exhibition) {

        Discount instance = new Discount();
        instance.setExhibition(exhibition);
        List<Discount> resultList = null;
        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getExhibitionDiscounts " + e);
        }
        return resultList;
    }

    /**
     * Galleries tied to the exhibition; same null-on-failure rule as the other list lookups.
     */
    public List<Gallery> getExhibitionGalleries(Exhibition exhibition) {

        Gallery instance = new Gallery();
        instance.setExhibition(exhibition);
        List<Gallery> results = null;
        try {
            results = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getExhibitionDiscounts " + e);
        }
        return results;
    }

    /**
     * Galleries tied to the event; null when the query fails.
     */
    public List<Gallery> getEventGalleries(Event event) {

        Gallery instance = new Gallery();
        instance.setEvent(event);
        List<Gallery> resultList = null;
        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getEventGalleries " + e);
        }
        return resultList;
    }


    /**
     * Discounts tied to the event; null on failure.
     */
    public List<Discount> getEventDiscounts(Event event) {

        Discount instance = new Discount();
        instance.setEvent(event);
        List<Discount> resultList = null;
        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getEventDiscounts " + e);
        }
        return resultList;
    }

    /**
     * Reviews tied to the event; null on failure.
     */
    public List<Review> getEventReviews(Event event) {

        Review instance = new Review();
        instance.setEvent(event);
        List<Review> resultList = null;
        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getEventReviews " + e);
        }
        return resultList;
    }

    /**
     * Discounts tied to the museum; null on failure.
     */
    public List<Discount> getMuseumDiscounts(Museum museum) {

        Discount instance = new Discount();
        instance.setMuseum(museum);
        List<Discount> resultList = null;

        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumDiscounts " + e);
        }
        return resultList;
    }

    /**
     * Unlike the other identifier lookups there is no null guard, so a null newsId is set on the
     * template and still queried.
     */
    public News getNewsByIdentifier(String newsId) {
        News instance = new News();
        instance.setNewsId(newsId);
        try {
            List<News> resultList = instance.selectAll(db);
            if (resultList.size() > 0) {
                return resultList.get(0);
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getNewsByIdentifier " + e);
        }
        return null;
    }

    /**
     * Galleries tied to the news item; null on failure.
     */
    public List<Gallery> getNewsGalleries(News news) {

        Gallery instance = new Gallery();
        instance.setNews(news);
        List<Gallery> resultList = null;

        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getNewsGalleries " + e);
        }
        return resultList;
    }

    /**
     * Keeps the museum's exhibitions whose window covers the present (start at or before now, end
     * strictly after now), sorted so the one closing soonest comes first. The list starts empty,
     * so a failed query yields an empty list, never null.
     */
    public List<Exhibition> getMuseumCurrentExhibitions(String museumIdentifier) {

        List<Exhibition> currentExhibitionList = new ArrayList<Exhibition>();

        Exhibition instance = new Exhibition();
        instance.setMuseumId(museumIdentifier);

        try {
            List<Exhibition> resultList = instance.selectAll(db);
            for (Exhibition exhi : resultList) {
                // Example: with start 1000 and end 5000, now 1000 is included, because the start
                // is inclusive. Now 5000 is excluded, because the end is exclusive.
                if (System.currentTimeMillis() >= exhi.getStartDate().getTime()
                        && System.currentTimeMillis() <  exhi.getEndDate().getTime()) {
                    currentExhibitionList.add(exhi);
                }

            }

            // Ascending end-date order. For example, exhibitions ending at 9000, 4000 and 6000
            // come out as 4000, 6000, 9000.
            Collections.sort(currentExhibitionList, new Comparator<Exhibition>() {

                @Override
                public int compare(Exhibition exhibition1, Exhibition exhibition2) {
                    return exhibition1.getEndDate().compareTo(exhibition2.getEndDate());
                }
            });


        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumCurrentExhibitions " + e);
        }

        return currentExhibitionList;
    }

    /**
     * Runs the full current-exhibition query, sort included, and reports only whether at least one
     * was found.
     */
    public boolean hasCurrentExhibitions(String museumIdentifier) {
        List<Exhibition> exhibitionList = getMuseumCurrentExhibitions(museumIdentifier);
        boolean result = false;
        if (exhibitionList.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Keeps exhibitions whose start lies strictly after now and no more than one week ahead. The
     * list is not sorted, so it keeps selectAll's order.
     */
    public List<Exhibition> getMuseumOpeningSoonExhibitions(String museumIdentifier) {

        List<Exhibition> openSoonExhibitionList = new ArrayList<Exhibition>();

        Exhibition instance = new Exhibition();
        instance.setMuseumId(museumIdentifier);
        // seven days in milliseconds
        Long weekLater =  System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
        try {
            List<Exhibition> resultList = instance.selectAll(db);
            for (Exhibition exhi : resultList) {
                // Example: at now = t, a start of exactly t is excluded here, because it is
                // already current, and a start of t + one week is included.
                if ((exhi.getStartDate().getTime() > System.currentTimeMillis())
                        && (exhi.getStartDate().getTime() <=  weekLater)) {
                    openSoonExhibitionList.add(exhi);

                }
            }

        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumOpeningSoonExhibitions " + e);
        }

        return openSoonExhibitionList;
    }

    /**
     * Funded entries tied to a museum object; null on failure. The String overload below resolves
     * the museum first.
     */
    public List<Funded> getMuseumFunded(Museum museum) {

        Funded instance = new Funded();
        instance.setMuseum(museum);
        List<Funded> resultList = null;

        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumFunded " + e);
        }
        return resultList;
    }

    /**
     * Galleries tied to the museum; null on failure.
     */
    public List<Gallery> getMuseumGallery(Museum museum) {

        Gallery instance = new Gallery();
        instance.setMuseum(museum);
        List<Gallery> resultList = null;
        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumGallery " + e);
        }
        return resultList;
    }


    /**
     * Takes wish-list exhibition rows flagged onWishList from Realm and looks each id up in
     * SQLite. One template is reused, with its id reset on each pass, and ids with no SQLite row
     * are skipped. A DatabaseException stops the loop and returns what was collected so far. The
     * Realm is closed in finally whether or not the loop completes.
     */
    public List<Exhibition> getFavouriteExhibitions(Context context) throws IllegalStateException  {
        List<Exhibition> exhibitions = new ArrayList<>();
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        List<WishListExhibition> wishListExhibitions = realm.where(WishListExhibition.class).equalTo("onWishList", true).findAll();
        Exhibition exhibition = new Exhibition();
        try {
            for (WishListExhibition wishListExhibition : wishListExhibitions) {
                // The query already filtered on this flag, so this check only repeats it.
                if (wishListExhibition.isOnWishList()) {
                    exhibition.setExhibitionId(wishListExhibition.getObjectId());
                    List<Exhibition> tmpList = exhibition.selectAll(db);
                    if(tmpList.size() > 0) {
                        exhibitions.add(tmpList.get(0));
                    }
                }
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        } finally {
            realm.close();
        }
        return exhibitions;
    }


    /**
     * Museum twin of getFavouriteExhibitions. It uses the same reused template and keeps the same
     * partial result on a DatabaseException.
     */
    public List<Museum> getFavouriteMuseums(Context context) throws IllegalStateException {
        List<Museum> museums = new ArrayList<>();
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        List<WishListMuseum> wishListMuseums = realm.where(WishListMuseum.class).equalTo("onWishList", true).findAll();
        Museum museum = new Museum();
        try {
            for (WishListMuseum wishListMuseum : wishListMuseums) {
                if (wishListMuseum.isOnWishList()) {
                    museum.setMuseumId(wishListMuseum.getObjectId());
                    List<Museum> tmpList = museum.selectAll(db);
                    if(tmpList.size() > 0) {
                        museums.add(tmpList.get(0));
                    }
                }
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        } finally {
            realm.close();
        }
        return museums;
    }


    /**
     * Resolves the museum by id first and sets that result on the Funded template. When no museum
     * matches, the template's museum is null before selectAll runs.
     */
    public List<Funded> getMuseumFunded(String artFundId) {
        Museum museum = getMuseumByIdentifier(artFundId);
        Funded instance = new Funded();
        instance.setMuseum(museum);
        List<Funded> resultList = null;

        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumFunded " + e);
        }
        return resultList;
    }


    /**
     * Takes exhibitions whose template is marked favourite and keeps those ending between now and
     * one week ahead. The list is replaced by selectAll's result, so a failed query returns the
     * initial empty list.
     */
    public List<Exhibition> getLastChanceExhibitions() {

        final ArtFund artFund = ArtFund.getInstance();
        List<Exhibition> lastChanceList = new ArrayList<Exhibition>();

        // This local handle shadows the field, so a database set through setNewDatabase is not
        // used here.
        SQLiteDatabase db = artFund.getReadableDatabase();

        Exhibition instance = new Exhibition();
        instance.setFavourite(true);
        // seven days in milliseconds
        Long weekLater =  System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
        try {
            lastChanceList = instance.selectAll(db);
            // Removing through the iterator lets rows be dropped during the walk without modifying
            // the list behind the loop's back.
            Iterator<Exhibition> iter = lastChanceList.iterator();
            while(iter.hasNext()) {
                Exhibition ex = iter.next();
                // Example: at now = t, an end of t - 1 has already passed and is dropped, an end
                // of t + one week is kept, and an end one millisecond later is dropped.
                if ((ex.getEndDate().getTime() < System.currentTimeMillis())
                        || (ex.getEndDate().getTime() >  weekLater)) {
                   iter.remove();
                }
            }

        } catch (DatabaseException e) {
            Log.e(TAG, "getLastChanceExhibitions " + e);
        }

        return lastChanceList;
    }

    /**
     * All of the museum's exhibitions with no date filter; null when the query fails.
     */
    public List<Exhibition> getExhibitionsByMuseumId(String museumId) {
        Exhibition instance = new Exhibition();
        instance.setMuseumId(museumId);
        List<Exhibition> resultList = null;
        try {
            resultList = instance.selectAll(db);
        } catch (DatabaseException e) {
            Log.e(TAG, "getMuseumFunded " + e);
        }
        return resultList;
    }

    /**
     * Counts favourite exhibitions plus favourite museums that also have a SQLite row, by building
     * both full lists; the Realm file is opened twice.
     */
    public int countFavourites(Context context) {
        List<ArtFundEntity> resultList = new ArrayList<>();
        resultList.addAll(getFavouriteExhibitions(context));
        resultList.addAll(getFavouriteMuseums(context));
        return resultList.size();
    }

    /**
     * A null id returns false without opening Realm. isMuseum is checked first, so when both flags
     * are true only the museum table is consulted, and with neither flag the Realm is opened and
     * closed with no query. A row that exists but has onWishList false counts as not favourite.
     */
    public boolean isFavourite(Context context, String objectId, boolean isMuseum, boolean isExhibition) {
        boolean favourite = false;

        if (objectId != null) {
            Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);

            if (isMuseum) {
                // The Realm is closed in each branch after the flag has been read, because the
                // Realm object is not read once its Realm is closed.
                WishListMuseum wishListMuseum = realm.where(WishListMuseum.class).equalTo("objectId", objectId).findFirst();
                if (wishListMuseum != null && wishListMuseum.isOnWishList()) {
                    realm.close();
                    favourite = true;
                } else {
                    realm.close();
                }
            } else if (isExhibition) {
                WishListExhibition wishListExhibition = realm.where(WishListExhibition.class).equalTo("objectId", objectId).findFirst();
                if (wishListExhibition != null && wishListExhibition.isOnWishList()) {
                    realm.close();
                    favourite = true;
                } else {
                    realm.close();
                }
            } else {
                realm.close();
            }
        }
        return favourite;
    }

    /**
     * Inside one transaction, clears the query results for wish-list museums, exhibitions and
     * wish-list local actions, emptying those three tables, then commits and closes. It returns
     * true whenever it reaches the end.
     */
    public boolean deleteAllFavourites(Context context, boolean doInTransaction) {
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        realm.beginTransaction();
        List<WishListMuseum> wishListMuseums = realm.where(WishListMuseum.class).findAll();
        wishListMuseums.clear();
        List<WishListExhibition> wishListExhibitions = realm.where(WishListExhibition.class).findAll();
        wishListExhibitions.clear();
        List<WishListLocalAction> wishListLocalActions = realm.where(WishListLocalAction.class).findAll();
        wishListLocalActions.clear();
        realm.commitTransaction();
        realm.close();
        return true;
    }

    /**
     * objectType is compared case-sensitively with exactly "museum" or "exhibition". Any other
     * value begins and commits a transaction that writes nothing. The row is stored with
     * onWishList true.
     */
    public void addToWishList(Context context, String objectId, String objectType) {
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        realm.beginTransaction();

        if (objectType.equals("museum")) {
            WishListMuseum wishListMuseum = new WishListMuseum(objectId, objectType, true);
            // copyToRealmOrUpdate replaces a stored object with the same primary key instead of
            // adding a second one.
            realm.copyToRealmOrUpdate(wishListMuseum);
        } else if (objectType.equals("exhibition")) {
            WishListExhibition wishListExhibition = new WishListExhibition(objectId, objectType, true);
            realm.copyToRealmOrUpdate(wishListExhibition);
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Stores a server item with the given onWishList flag. When both isMuseum and isExhibition are
     * true it writes to both tables. Writing false keeps the row with the flag cleared, which
     * isFavourite then reports as not favourite.
     */
    public void addOrUpdateWishListObjectToRealm(Context context, RecommendAndWishListItem recommendAndWishListItem,
                                                 boolean onWishList, boolean isMuseum, boolean isExhibition) {
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        realm.beginTransaction();

        if (isMuseum) {
            WishListMuseum wishListMuseum = new WishListMuseum(recommendAndWishListItem.getObject_id(),
                    recommendAndWishListItem.getObject_type(), onWishList);
            realm.copyToRealmOrUpdate(wishListMuseum);
        }

        if (isExhibition) {
            WishListExhibition wishListExhibition = new WishListExhibition(recommendAndWishListItem.getObject_id(),
                    recommendAndWishListItem.getObject_type(), onWishList);
            realm.copyToRealmOrUpdate(wishListExhibition);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Records the action with the current time in milliseconds in the wish-list Realm; the object
     * is built before the transaction opens.
     */
    public void addWishListLocalActionToRealm(Context context, RecommendAndWishListItem recommendAndWishListItem, String actionType) {
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        WishListLocalAction wishListLocalAction = new WishListLocalAction(recommendAndWishListItem.getObject_id(),
                recommendAndWishListItem.getObject_type(), actionType, System.currentTimeMillis());
        realm.beginTransaction();

        realm.copyToRealmOrUpdate(wishListLocalAction);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Serialises every stored wish-list local action into a JSON array string by concatenation.
     * action_date is written through CommonDate.convertLongToDate rather than as the raw
     * millisecond value.
     */
    public String getLisOfWishListLocalActions(Context context) {
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);

        List<WishListLocalAction> wishListLocalActions;
        wishListLocalActions = realm.where(WishListLocalAction.class).findAll();

        StringBuilder listOfWishListLocalAction = new StringBuilder();
        listOfWishListLocalAction.append("[");
        String colon = ":";
        String comma = ",";
        String quote = "\"";
        // Each entry becomes an object such as
        // {"object_id":"12","object_type":"museum","action_type":"...","action_date":"..."}. A
        // comma is written only between objects, so an empty table yields "[]".
        for(int i = 0; i < wishListLocalActions.size(); i++) {
            listOfWishListLocalAction.append("{");
            listOfWishListLocalAction.append("\"object_id\"" + colon + quote + wishListLocalActions.get(i).getObject_id() + quote + comma);
            listOfWishListLocalAction.append("\"object_type\"" + colon + quote + wishListLocalActions.get(i).getObject_type() + quote + comma);
            listOfWishListLocalAction.append("\"action_type\"" + colon + quote + wishListLocalActions.get(i).getAction_type() + quote + comma);
            listOfWishListLocalAction.append("\"action_date\"" + colon + quote + CommonDate.convertLongToDate(wishListLocalActions.get(i).getAction_date()) + quote);
            listOfWishListLocalAction.append("}");
            if (i + 1 < wishListLocalActions.size())
                listOfWishListLocalAction.append(",");
        }
        listOfWishListLocalAction.append("]");

        // Closing only after the loop matters, since Realm results cannot be read once their Realm
        // is closed.
        realm.close();
        return listOfWishListLocalAction.toString();
    }

    /**
     * Recommendation counterpart of addWishListLocalActionToRealm, written to the recommend Realm
     * file instead of the wish-list one.
     */
    public void addRecommendLocalActionToRealm(Context context, RecommendAndWishListItem recommendAndWishListItem, String actionType) {
        Realm realm = Realm.getInstance(context, RECOMMEND_TABLES);
        RecommendLocalAction recommendLocalAction = new RecommendLocalAction(recommendAndWishListItem.getObject_id(),
                recommendAndWishListItem.getObject_type(), actionType, System.currentTimeMillis());
        realm.beginTransaction();

        realm.copyToRealmOrUpdate(recommendLocalAction);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Writes one RecommendObject from the server item, using onWishList as its third constructor
     * value, the slot addRecommentationToRealm fills with true.
     */
    public void addOrUpdateRecommendObjectToRealm(Context context, RecommendAndWishListItem recommendAndWishListItem,
                                                 boolean onWishList, boolean isMuseum, boolean isExhibition) {
        Realm realm = Realm.getInstance(context, RECOMMEND_TABLES);
        realm.beginTransaction();

        RecommendObject recommendObject = new RecommendObject(recommendAndWishListItem.getObject_id(),
                recommendAndWishListItem.getObject_type(), onWishList);
        realm.copyToRealmOrUpdate(recommendObject);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Opens the recommend Realm even for a null id, then returns true only when a stored object
     * with that id exists and reports isRecommended. The Realm is closed on both paths.
     */
    public boolean wasRecommended(Context context, String objectId) {
        boolean recommended = false;
        Realm realm = Realm.getInstance(context, RECOMMEND_TABLES);
        if (objectId != null) {
            RecommendObject recommendObject = realm.where(RecommendObject.class).equalTo("objectId", objectId).findFirst();
            if (recommendObject != null && recommendObject.isRecommended()) {
                recommended = true;
            }
        }
        realm.close();
        return recommended;
    }

    /**
     * JSON is built by the helper before close, since the query results are read during that call.
     */
    public String getLisOfRecommendLocalActions(Context context) {
        Realm realm = Realm.getInstance(context, RECOMMEND_TABLES);

        List<RecommendLocalAction> recommendLocalActions;
        recommendLocalActions = realm.where(RecommendLocalAction.class).findAll();

        String listOfRecommendLocalActions = createJsonWithLocalActions(recommendLocalActions);
        realm.close();
        return listOfRecommendLocalActions;
    }

    /**
     * Produces the same shape as the wish-list serialiser: one action gives a single-object array
     * such as [{"object_id":"...","object_type":"...","action_type":"...","action_date":"..."}],
     * and an empty list gives "[]".
     */
    private String createJsonWithLocalActions(List<RecommendLocalAction> listOfActions) {
        StringBuilder listOfRecommendLocalActions = new StringBuilder();
        listOfRecommendLocalActions.append("[");
        String colon = ":";
        String comma = ",";
        String quote = "\"";
        for(int i = 0; i < listOfActions.size(); i++) {
            listOfRecommendLocalActions.append("{");
            listOfRecommendLocalActions.append("\"object_id\"" + colon + quote + listOfActions.get(i).getObject_id() + quote + comma);
            listOfRecommendLocalActions.append("\"object_type\"" + colon + quote + listOfActions.get(i).getObject_type() + quote + comma);
            listOfRecommendLocalActions.append("\"action_type\"" + colon + quote + listOfActions.get(i).getAction_type() + quote + comma);
            listOfRecommendLocalActions.append("\"action_date\"" + colon + quote + CommonDate.convertLongToDate(listOfActions.get(i).getAction_date()) + quote);
            listOfRecommendLocalActions.append("}");
            if (i + 1 < listOfActions.size())
                listOfRecommendLocalActions.append(",");
        }
        listOfRecommendLocalActions.append("]");

        return listOfRecommendLocalActions.toString();
    }

    /**
     * Clears all recommendation objects and recommendation local actions in one transaction;
     * wish-list data is in the other Realm file and is untouched.
     */
    public void deleteAllRecommendations(Context context) {
        Realm realm = Realm.getInstance(context, RECOMMEND_TABLES);
        realm.beginTransaction();
        List<RecommendObject> recommendObjects = realm.where(RecommendObject.class).findAll();
        recommendObjects.clear();
        List<RecommendLocalAction> localActions = realm.where(RecommendLocalAction.class).findAll();
        localActions.clear();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Stores or replaces the object with its recommended value set to true.
     */
    public void addRecommentationToRealm(Context context, String objectId, String objectType) {
        Realm realm = Realm.getInstance(context, RECOMMEND_TABLES);
        realm.beginTransaction();
            RecommendObject recommendObject = new RecommendObject(objectId, objectType, true);
            realm.copyToRealmOrUpdate(recommendObject);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns the recommendations field exactly as stored text, or null when no row matches or the
     * query fails. Converting it to a number is left to callers.
     */
    public String  getNumberOfRecommendationsByExhibition(String artFundId) {
        Exhibition exhibition = new Exhibition();
        exhibition.setExhibitionId(artFundId);
        try {
            List<Exhibition> tmpList = exhibition.selectAll(db);
            if(tmpList.size() > 0) {
                return tmpList.get(0).recommendations;
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        }
        return null;
    }

    public String getNumberOfRecommendationsByMuseum(String artFundId) {
        Museum museum = new Museum();
        museum.setMuseumId(artFundId);

        try {
            List<Museum> tmpList = museum.selectAll(db);
            if(tmpList.size() > 0) {
                return tmpList.get(0).recommendations;
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        }
        return null;
    }

    /**
     * This overwrites rather than adds: the given count is converted to text and replaces the
     * stored value. Exhibition rows are written back with save, while the museum variant uses
     * updateOrSave.
     */
    public void increaseExhibitionRecommendationsNumber(String artFundId, int numberOfRecommendsToSave) {
        Exhibition exhibition = new Exhibition();
        exhibition.setExhibitionId(artFundId);
        try {
            // An id with no stored row has no count to update.
            List<Exhibition> tmpList = exhibition.selectAll(db);
            if (tmpList.size() > 0) {
                exhibition = tmpList.get(0);
                // Example: numberOfRecommendsToSave 7 stores "7", whatever the row held before.
                exhibition.recommendations = String.valueOf(numberOfRecommendsToSave);
                exhibition.save(db);
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        }
    }

    /**
     * Museum counterpart; the given count is stored as text, replacing the old value, through
     * updateOrSave.
     */
    public void increaseMuseumRecommendationsNumber(String artFundId, int numberOfRecommendsToSave) {
        Museum museum = new Museum();
        museum.setMuseumId(artFundId);
        try {
            // An id with no stored row has no count to update.
            List<Museum> tmpList = museum.selectAll(db);
            if (tmpList.size() > 0) {
                museum = tmpList.get(0);
                museum.recommendations = String.valueOf(numberOfRecommendsToSave);
                museum.updateOrSave(db);
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        }
    }

    /**
     * Keeps wish-list exhibitions whose id appears in the last-chance list from
     * WhatToSeeDataManager, in wish-list order. Each candidate is then looked up in SQLite, and
     * ids without a row are skipped. The matching is a nested scan, costing wish-list size times
     * last-chance size comparisons.
     */
    public List<Exhibition> getFavouriteLastChance(Context context) {
        final WhatToSeeDataManager whatToSeeDataManager = ArtFund.getInstance().getWhatToSeeDataManager();
        List<Exhibition> lastChanceExhibitions = whatToSeeDataManager.getLastChanceData();
        List<Exhibition> exhibitions = new ArrayList<>();
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        List<WishListExhibition> wishListExhibitions = realm.where(WishListExhibition.class).equalTo("onWishList", true).findAll();
        Exhibition tmpExhibition = new Exhibition();
        try {
            for (WishListExhibition wishList : wishListExhibitions) {
                boolean isOnLastChanceList = false;
                for (Exhibition exhibition : lastChanceExhibitions) {
                    // The last-chance exhibition's id is the receiver of equals, so each entry in
                    // that list needs a non-null id.
                    if (exhibition.getExhibitionId().equals(wishList.getObjectId())) {
                        isOnLastChanceList = true;
                        break;
                    }
                }
                if (isOnLastChanceList && wishList.isOnWishList()) {
                    tmpExhibition.setExhibitionId(wishList.getObjectId());
                    List<Exhibition> tmpList = tmpExhibition.selectAll(db);
                    if(tmpList.size() > 0) {
                        exhibitions.add(tmpList.get(0));
                    }
                }
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        } finally {
            realm.close();
        }

        return exhibitions;
    }

    /**
     * Same join as getFavouriteLastChance, but matched against the art-fund ids of the
     * opening-soon carousel items. Everything returned is an Exhibition, typed as a wider
     * collection.
     */
    public Collection<? extends ArtFundEntity> getFavouriteOpeningSoon( Context context) {
        final WhatToSeeDataManager whatToSeeDataManager = ArtFund.getInstance().getWhatToSeeDataManager();
        List<Carousel> openingSoonData = whatToSeeDataManager.getOpeningSoonData();
        List<Exhibition> exhibitions = new ArrayList<>();
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        List<WishListExhibition> wishListExhibitions = realm.where(WishListExhibition.class).equalTo("onWishList", true).findAll();
        Exhibition tmpExhibition = new Exhibition();
        try {
            for (WishListExhibition wishList : wishListExhibitions) {
                boolean isOnOpeningSoonList = false;
                for (Carousel carousel : openingSoonData) {
                    if (carousel.getArtFundId().equals(wishList.getObjectId())) {
                        isOnOpeningSoonList = true;
                        break;
                    }
                }
                if (isOnOpeningSoonList && wishList.isOnWishList()) {
                    tmpExhibition.setExhibitionId(wishList.getObjectId());
                    List<Exhibition> tmpList = tmpExhibition.selectAll(db);
                    if(tmpList.size() > 0) {
                        exhibitions.add(tmpList.get(0));
                    }
                }
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        } finally {
            realm.close();
        }

        return exhibitions;
    }

    /**
     * Joins wish-list exhibitions with the recommended carousels. A direct match on a carousel's
     * art-fund id adds the exhibition once after the scan. A carousel of type popular_stack is
     * also expanded through getPopularStack, and each matching Popular entry adds the exhibition
     * at once. One id can therefore appear more than once in the result, for example when it sits
     * in two stacks.
     */
    public Collection<? extends ArtFundEntity> getFavouriteRecommended(Context context) {
        final WhatToSeeDataManager whatToSeeDataManager = ArtFund.getInstance().getWhatToSeeDataManager();
        List<Carousel> recommendedData = whatToSeeDataManager.getRecommendedData();
        List<Exhibition> exhibitions = new ArrayList<>();
        Realm realm = Realm.getInstance(context, WISH_LIST_TABLES);
        List<WishListExhibition> wishListExhibitions = realm.where(WishListExhibition.class).equalTo("onWishList", true).findAll();
        Exhibition tmpExhibition = new Exhibition();
        try {
            for (WishListExhibition wishList : wishListExhibitions) {
                boolean isOnRecommendedList = false;
                for (Carousel carousel : recommendedData) {
                    // The type comparison ignores case, so "POPULAR_STACK" is expanded too.
                    if ("popular_stack".equalsIgnoreCase(carousel.getType())) {
                        List<Popular> popularList = whatToSeeDataManager.getPopularStack(carousel.getArtFundId());
                        for (Popular popular : popularList) {
                            if (popular.getArtFundId().equals(wishList.getObjectId()) && wishList.isOnWishList()) {
                                tmpExhibition.setExhibitionId(wishList.getObjectId());
                                List<Exhibition> tmpList = tmpExhibition.selectAll(db);
                                if (tmpList.size() > 0) {
                                    exhibitions.add(tmpList.get(0));
                                }
                            }
                        }
                    }
                    // The break stops the carousel scan at the first direct match, so stacks after
                    // that carousel are not expanded for this wish-list entry.
                    if (carousel.getArtFundId().equals(wishList.getObjectId())) {
                        isOnRecommendedList = true;
                        break;
                    }
                }
                // This adds the direct match on top of any entries already added from stacks
                // scanned before the break.
                if (isOnRecommendedList && wishList.isOnWishList()) {
                    tmpExhibition.setExhibitionId(wishList.getObjectId());
                    List<Exhibition> tmpList = tmpExhibition.selectAll(db);
                    if(tmpList.size() > 0) {
                        exhibitions.add(tmpList.get(0));
                    }
                }
            }
        } catch (DatabaseException e) {
            Log.e(TAG, "getFavouriteExhibitions " + e);
        } finally {
            realm.close();
        }

        return exhibitions;
    }
}
