/*
 * Routes JSON population of a model object to the static method of the matching proxy class, for
 * both a parsed JSONObject and a streaming JsonReader. Each method first works out the model class
 * name, then compares it with seven known model classes in a fixed chain and calls that proxy's
 * populate method with the object cast. Any other class ends in a RealmException naming that
 * class.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmJson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Dispatches JSON population to the generated proxy class of each model class */
class RealmJsonImpl implements RealmJson {
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmObject> void populateUsingJsonObject(E obj, JSONObject json) throws JSONException {
        String className;
        // An object with a realm is treated as a proxy whose superclass is the model class, while
        // one without is taken as its own model class. Example: an AccessTokenRealmProxy in a
        // realm resolves to the AccessToken name and reaches
        // AccessTokenRealmProxy.populateUsingJsonObject.
        if(obj.realm != null)
            className = obj.getClass().getSuperclass().getName();
        else
            className = obj.getClass().getName();

        // Full class names are compared with equals, so an unbound subclass of a model class
        // matches none of them and reaches the exception.
        if (className.equals(com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken.class.getName())) {
            AccessTokenRealmProxy.populateUsingJsonObject((com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken)obj, json);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.RecommendLocalAction.class.getName())) {
            RecommendLocalActionRealmProxy.populateUsingJsonObject((com.selvevio.artfund.network.sync.RecommendLocalAction)obj, json);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.WishListMuseum.class.getName())) {
            WishListMuseumRealmProxy.populateUsingJsonObject((com.selvevio.artfund.network.sync.WishListMuseum)obj, json);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.WishListExhibition.class.getName())) {
            WishListExhibitionRealmProxy.populateUsingJsonObject((com.selvevio.artfund.network.sync.WishListExhibition)obj, json);
        }
        else if (className.equals(com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken.class.getName())) {
            UserTokenRealmProxy.populateUsingJsonObject((com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken)obj, json);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.RecommendObject.class.getName())) {
            RecommendObjectRealmProxy.populateUsingJsonObject((com.selvevio.artfund.network.sync.RecommendObject)obj, json);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.WishListLocalAction.class.getName())) {
            WishListLocalActionRealmProxy.populateUsingJsonObject((com.selvevio.artfund.network.sync.WishListLocalAction)obj, json);
        }
        else {
            // Thrown for any class outside the seven listed, before anything is read from the
            // JSON.
            throw new RealmException("Could not find the generated proxy class for " + className);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmObject> void populateUsingJsonStream(E obj, android.util.JsonReader reader) throws IOException {
        String className;
        // Same class-name rule as for JSONObject input; the stream is handed on unread, and
        // AccessTokenRealmProxy's method, for one, begins by consuming the opening brace.
        if(obj.realm != null)
            className = obj.getClass().getSuperclass().getName();
        else
            className = obj.getClass().getName();

        if (className.equals(com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken.class.getName())) {
            AccessTokenRealmProxy.populateUsingJsonStream((com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken)obj, reader);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.RecommendLocalAction.class.getName())) {
            RecommendLocalActionRealmProxy.populateUsingJsonStream((com.selvevio.artfund.network.sync.RecommendLocalAction)obj, reader);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.WishListMuseum.class.getName())) {
            WishListMuseumRealmProxy.populateUsingJsonStream((com.selvevio.artfund.network.sync.WishListMuseum)obj, reader);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.WishListExhibition.class.getName())) {
            WishListExhibitionRealmProxy.populateUsingJsonStream((com.selvevio.artfund.network.sync.WishListExhibition)obj, reader);
        }
        else if (className.equals(com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken.class.getName())) {
            UserTokenRealmProxy.populateUsingJsonStream((com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken)obj, reader);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.RecommendObject.class.getName())) {
            RecommendObjectRealmProxy.populateUsingJsonStream((com.selvevio.artfund.network.sync.RecommendObject)obj, reader);
        }
        else if (className.equals(com.selvevio.artfund.network.sync.WishListLocalAction.class.getName())) {
            WishListLocalActionRealmProxy.populateUsingJsonStream((com.selvevio.artfund.network.sync.WishListLocalAction)obj, reader);
        }
        else {
            // Thrown before the reader is touched, so the stream stays positioned at the unread
            // object.
            throw new RealmException("Could not find the generated proxy class for " + className);
        }
    }
}
