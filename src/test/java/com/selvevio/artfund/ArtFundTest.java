/*
 * Checks ArtFund's date-range text against dates placed relative to the current time, and checks
 * that feed timestamps are read as seconds.
 */
package com.selvevio.artfund;

import static org.junit.Assert.assertEquals;

import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArtFundTest extends AppTest {
    @Test
    public void dateTextIsUntilEndWhileOpenOtherwiseTheRange() {
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy");
        long now = System.currentTimeMillis(), day = 86400000L;
        Date past = new Date(now - 40 * day), recent = new Date(now - day), soon = new Date(now + day), later = new Date(now + 40 * day);
        ArtFund artFund = ArtFund.getInstance();
        // Start already past and end still ahead: only the end is shown, after Until. When both
        // dates lie on one side of now, the full range is shown.
        assertEquals("Until " + format.format(later), artFund.getFormatDate(recent, later));
        assertEquals(format.format(soon) + " - " + format.format(later), artFund.getFormatDate(soon, later));
        assertEquals(format.format(past) + " - " + format.format(recent), artFund.getFormatDate(past, recent));
        // feed dates are in seconds
        assertEquals(1797724800000L, artFund.parseFeedDate("1797724800").getTime());
    }
}
