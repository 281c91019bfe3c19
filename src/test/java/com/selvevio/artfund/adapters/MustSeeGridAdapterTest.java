/*
 * Tests the RecyclerView adapter that builds the Must See grid's rows, fed Carousel rows made by
 * one helper. One test rebinds a single ViewHolder from an event to an exhibition and back,
 * checking the title and that the image drawable changes. The other lays out a real RecyclerView,
 * clicks a row whose type is tour, and expects no activity to be started.
 */
package com.selvevio.artfund.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.selvevio.artfund.db.Carousel;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The tablet Must See grid's rows. */
public class MustSeeGridAdapterTest extends AppTest {
    /**
     * Fills the Carousel's public fields directly; the fixed millisecond start and end values keep
     * the bound text independent of the clock, and nap is left empty.
     */
    private static Carousel carousel(String type, String id, String title, String image) {
        Carousel c = new Carousel();
        c.type = type;
        c.artFundId = id;
        c.artFundTitle = title;
        c.summary = "About " + title;
        c.nap = "";
        c.startDate = new Date(1767225600000L);
        c.endDate = new Date(1861833600000L);
        c.image = image;
        return c;
    }

    /** A holder rebound from an event to an exhibition not stored yet, and back: its own title, then its own image. */
    @Test
    public void aReboundRowShowsItsOwnTitleAndImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Carousel> rows = Arrays.asList(carousel("event", "302", "Loom Demonstrations", "/img/event1.png"),
                carousel("exhibition", "299", "Paper Cities", "/img/exhibition1.png"));
        MustSeeGridAdapter adapter = new MustSeeGridAdapter(rows, activity);
        // One holder is rebound several times and plays the part of a recycled row.
        MustSeeGridAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(holder, 0);
        // The holder is bound to the event and then at once to the exhibition, with no wait in
        // between, so nothing still pending for the event may overwrite the exhibition's title.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Paper Cities", holder.titleText.getText().toString());
        // Gives the exhibition's image about two seconds to arrive before its drawable is
        // recorded.
        app.run(2);
        Drawable exhibitionImage = holder.thumbnailImage.getDrawable();
        adapter.onBindViewHolder(holder, 0);
        app.run(2);
        // assertNotSame compares identity: after rebinding to the event, the holder must carry a
        // different drawable object from the exhibition's.
        assertNotSame(exhibitionImage, holder.thumbnailImage.getDrawable());
    }

    @Test
    public void aTapOnARowOfAnUnknownTypeStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The only row has the type tour and an empty image path.
        list.setAdapter(new MustSeeGridAdapter(Arrays.asList(carousel("tour", "701", "A walk by the river", "")), activity));
        activity.setContentView(list);
        // Measuring and laying out at 800 by 800 makes the RecyclerView create and attach its row
        // view, so getChildAt(0) has a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);

        list.getChildAt(0).performClick();
        // The shadow records started intents; null means the click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
