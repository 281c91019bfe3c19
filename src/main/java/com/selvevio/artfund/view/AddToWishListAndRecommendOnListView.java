/*
 * A list-row form of AddToWishListAndRecommendView. It replaces the parent's view binding with one
 * that wires only the recommend button, and it empties both wish-list icon updates.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvevio.artfund.R;

public class AddToWishListAndRecommendOnListView extends AddToWishListAndRecommendView{

    public AddToWishListAndRecommendOnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddToWishListAndRecommendOnListView(Context context) {
        super(context);
    }

    /**
     * Both images are bound, but a click listener goes only on the recommend button; no wish-list
     * click handler is set here.
     */
    @Override
    protected void initViews() {
        findViewById(R.id.recommendButton).setOnClickListener(recommendAction);
        wishImage = (ImageView)findViewById(R.id.wishImage);
        recommendImage = (ImageView)findViewById(R.id.recommendImage);

        recommendButtonInfoText = (TextView)findViewById(R.id.recommendButtonInfoText);
        recommendProgress = (ProgressBar)findViewById(R.id.recommendProgress);
    }
    
    /**
     * Both icon overrides are empty, so any calls to them change nothing in this view.
     */
    @Override
    protected void displayAddedToWishListIcon(){

    }
    
    @Override
    protected void displayAddToWishListIcon(){

    }


}
