package io.realm;

import com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken;
import com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken;
import com.selvevio.artfund.network.sync.RecommendLocalAction;
import com.selvevio.artfund.network.sync.RecommendObject;
import com.selvevio.artfund.network.sync.WishListExhibition;
import com.selvevio.artfund.network.sync.WishListLocalAction;
import com.selvevio.artfund.network.sync.WishListMuseum;

import java.util.Arrays;
import java.util.List;

/**
 * The model classes that have a generated proxy beside this file. Realm sets up and checks a
 * table for each of them in every Realm file it opens.
 */
class ValidationList {
    static final List<Class<? extends RealmObject>> MODELS = Arrays.<Class<? extends RealmObject>>asList(
            AccessToken.class,
            RecommendLocalAction.class,
            WishListMuseum.class,
            WishListExhibition.class,
            UserToken.class,
            RecommendObject.class,
            WishListLocalAction.class);
}
