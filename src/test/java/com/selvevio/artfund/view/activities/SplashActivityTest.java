package com.selvevio.artfund.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

public class SplashActivityTest extends AppTest {
    @Test
    public void applicationStartsAndSplashShowsItsLayout() {
        SplashActivity splash = (SplashActivity) app.launch(SplashActivity.class, null);
        assertTrue(ArtFund.getInstance() != null && ArtFund.getInstance().restClient != null);
        TextView progress = splash.findViewById(R.id.progress_message);
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
    }
}
