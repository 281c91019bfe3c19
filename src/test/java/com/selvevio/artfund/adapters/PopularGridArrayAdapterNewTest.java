/*
 * Checks that a PopularGridArrayAdapterNew ViewHolder rebound from an exhibition to an event
 * switches to a different image drawable. Rows come from PopularArrayAdapterTest.popular, and the
 * event is given an image path of its own so the two rows differ.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The tablet's popular category rows. */
public class PopularGridArrayAdapterNewTest extends AppTest {
    @Test
    public void anEventInAHolderThatShowedAnExhibitionShowsItsOwnImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Popular event = PopularArrayAdapterTest.popular("event", "Late Opening: River Sounds", "Free entry");
        // popular() gives every row the same image path, so the event needs its own path for the
        // two drawables to be told apart.
        event.setImage("/img/event1.png");
        PopularGridArrayAdapterNew adapter = new PopularGridArrayAdapterNew(Arrays.asList(
                PopularArrayAdapterTest.popular("exhibition", "Light on the River", "Half price with your art pass"), event),
                activity);
        PopularGridArrayAdapterNew.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(holder, 0);
        app.run(2);
        Drawable exhibitionImage = holder.thumbnailImage.getDrawable();
        adapter.onBindViewHolder(holder, 1);
        app.run(2);
        // Identity check: after the event's load, the drawable must be a different object from the
        // exhibition's.
        assertNotSame(exhibitionImage, holder.thumbnailImage.getDrawable());
    }
}
