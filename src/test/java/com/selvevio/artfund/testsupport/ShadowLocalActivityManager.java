/*
 * Each tab id gets one Robolectric controller, built on its first startActivity and reused on
 * later calls with that id. Only one controller is current at a time. Two flags keep it in step
 * with the host: groupResumed follows dispatchResume and dispatchPause, and currentResumed records
 * whether the current activity is resumed. Because of this, a tab started while the host is
 * already resumed is resumed at once, and one started earlier is resumed by the next
 * dispatchResume. dispatchDestroy stops and destroys every tab and forgets them all.
 */
package com.selvevio.artfund.testsupport;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's part of TabActivity: Robolectric cannot start an activity inside another one (ActivityThread.startActivityNow
 * fails there), so this shadow starts each tab's activity with Robolectric's controller, hands its window to the TabHost
 * and passes the group's lifecycle on to the current one, as the platform's LocalActivityManager does. The nested
 * shadows replace Robolectric's own TabHost, TabSpec and activity-group shadows, which keep tabs without content, so
 * that the platform's code runs.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    /**
     * Insertion order is kept, so dispatchDestroy tears tabs down in the order they were first
     * started.
     */
    private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    private ActivityController<? extends Activity> current;
    /**
     * True between dispatchResume and dispatchPause; startActivity resumes a tab only while this
     * holds.
     */
    private boolean groupResumed;
    /**
     * Guards resumeCurrent and pauseCurrent, so a second resume or pause in a row is not sent to
     * the same activity.
     */
    private boolean currentResumed;

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> controller = activities.get(id);
        if (controller == null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A new tab only goes through create, start and postCreate here; resuming is left to
            // resumeCurrent so that it follows the host's state.
            controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
            activities.put(id, controller);
        }
        // Picking the tab that is already current keeps its state; switching pauses the old tab
        // before the new one takes its place.
        if (current != controller) {
            pauseCurrent();
            current = controller;
        }
        if (groupResumed) {
            resumeCurrent();
        }
        // This window is what the TabHost shows as the tab's content.
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = activities.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        groupResumed = true;
        resumeCurrent();
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        groupResumed = false;
        pauseCurrent();
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // Each tab is stopped before it is destroyed, whether or not it is still resumed.
        for (ActivityController<? extends Activity> c : activities.values()) {
            c.stop().destroy();
        }
        activities.clear();
        current = null;
    }

    private void resumeCurrent() {
        if (current != null && !currentResumed) {
            // A finishing tab is not resumed, and currentResumed stays false, so the next resume
            // call checks it again.
            if (current.get().isFinishing()) {
                return;
            }
            // Each resume goes through restart and then resume, and the flag records that it
            // happened.
            current.restart().resume();
            currentResumed = true;
        }
    }

    private void pauseCurrent() {
        if (current != null && currentResumed) {
            current.pause();
            currentResumed = false;
        }
    }

    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class PlatformActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class PlatformTabActivity extends ShadowActivity {
    }
}
