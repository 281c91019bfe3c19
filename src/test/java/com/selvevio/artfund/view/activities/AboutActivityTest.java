/*
 * Walks from the home screen's menu to the About page and checks that each link on it sends the
 * expected external intent, with the feedback mail reachable three ways: a button, a clickable
 * span inside the feedback text and the home menu's feedback item.
 */
package com.selvevio.artfund.view.activities;

import static com.selvevio.artfund.view.activities.ArtFundActivityTest.clickText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.testsupport.AppTest;

import org.junit.Test;

public class AboutActivityTest extends AppTest {
    private Intent last() {
        app.run(0.2);
        // The newest intent the app sent out; app.run(0.2) first lets the click's handler finish.
        return app.externalIntents.get(app.externalIntents.size() - 1);
    }

    private void assertFeedbackMail(Intent mail) {
        // Action and type are joined so that one failure message shows both.
        assertEquals(Intent.ACTION_SEND + " text/plain", mail.getAction() + " " + mail.getType());
        assertArrayEquals(new String[] { "feedback@charity.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Art Guide app feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutFromHomeMenuOpensItsLinksAndFeedbackSendsTheMail() {
        startToLogin();
        app.click("skip_btn");
        app.runUntil(WhatToSeeActivity.class, 10);
        shadowOf(app.current()).clickMenuItem(R.id.about_item);
        AboutActivity about = (AboutActivity) app.runUntil(AboutActivity.class, 5);
        clickText(about, "Buy a National Art Pass");
        assertEquals("https://www.charity.example/national-art-pass", last().getDataString());
        clickText(about, "Call us");
        assertEquals(Intent.ACTION_CALL + " tel:02070000000", last().getAction() + " " + last().getDataString());
        clickText(about, "About the charity");
        assertEquals("http://www.charity.example/about-us", last().getDataString());
        clickText(about, "Send feedback");
        assertFeedbackMail(last());
        TextView text = about.findViewById(R.id.txtFeedback);
        // Characters 119 to 136 of the feedback text are the link words; the span lookup below
        // uses the same range.
        assertEquals("email us feedback", text.getText().subSequence(119, 136).toString());
        // Cleared so the mail that last() finds comes from the span click, not from the button
        // before it.
        app.externalIntents.clear();
        ((Spanned) text.getText()).getSpans(119, 136, ClickableSpan.class)[0].onClick(text);
        assertFeedbackMail(last());

        app.back();
        // Cleared again so the mail checked is the menu item's own.
        app.externalIntents.clear();
        shadowOf(app.current()).clickMenuItem(R.id.feedback_item);
        assertFeedbackMail(last());
    }
}
