/*
 * Keeps its own back stack of Robolectric ActivityControllers, topped by the current activity, and
 * each interaction method ends by running the app briefly so the effects of a click land before
 * the next step. run() idles the main looper in 25 ms slices, moves newly started activities onto
 * the stack through follow() and start(), and advances scrollers. Lookups by id name resolve
 * through the app's resources, prefer a visible view and a dialog of the shown activity, and
 * describe() puts the whole screen into failure messages.
 */
package com.selvevio.artfund.testsupport;

import static com.selvevio.artfund.testsupport.UserApi.mailedCode;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Drives the app as a user would under Robolectric: lets the main looper and background tasks run in real time,
 * follows every activity the app starts (other intents are kept in {@link #externalIntents}), and clicks, types and
 * reads what is on the screen.
 */
public class AppDriver {
    /**
     * Holds intents that have no component or name another package; start() stores them here
     * instead of launching them, and describe() lists them.
     */
    public final List<Intent> externalIntents = new ArrayList<>();
    /**
     * Ordered bottom to top, and the last controller is the current activity. Controllers rather
     * than activities are kept, so lifecycle steps can be driven as the stack changes.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        // setup() takes the new activity through create, start and resume; it goes on top without
        // pausing the activity below, unlike start().
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        return current();
    }

    public Activity current() {
        // Null when the stack is empty, as after the last activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The activity whose views are shown: the current tab's activity inside a TabActivity. */
    public Activity shown() {
        Activity a = current();
        // Only an ActivityGroup with a current embedded activity is unwrapped; otherwise the top
        // activity itself is the one shown.
        if (a instanceof ActivityGroup && ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() != null) {
            return ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
        }
        return a;
    }

    /** Runs the app for about the given real time, following started activities. */
    public void run(double seconds) {
        // Uses wall-clock time, and each pass also sleeps, so work on other threads gets real time
        // to progress; the do-while makes even run(0) do one pass.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            // Runs main-looper messages that fall due within the next 25 ms of the looper's clock,
            // so delayed posts fire as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // Called after the looper work, because that work is what records new activity starts.
            follow();
            if (current() != null) {
                scroll(current().getWindow().getDecorView());
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** What each drawn frame does for scrolling views (nothing is drawn here): they move on with their scroller. */
    private static void scroll(View v) {
        // computeScroll lets a view with an active scroller move one step; the recursion reaches
        // scrolling views at any depth.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Holds the app's background tasks (AsyncTask's serial executor) until the latch it gives is counted down. */
    public static CountDownLatch holdBackgroundTasks() {
        // The blocking task is queued on the serial executor, which runs one task at a time, so
        // every task queued after it waits, in order, until the caller counts the latch down.
        final CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and ends the blocking task, so the executor moves
                // on.
                Thread.currentThread().interrupt();
            }
        });
        return held;
    }

    /** Runs until the shown activity is of the given class, or fails after the time-out. */
    public Activity runUntil(Class<? extends Activity> cls, double timeoutSeconds) {
        long end = System.currentTimeMillis() + (long) (timeoutSeconds * 1000);
        while (System.currentTimeMillis() < end) {
            run(0.1);
            // Matches either the top activity or the tab shown inside it, and returns the shown
            // activity when it fits, otherwise the top one.
            if (cls.isInstance(current()) || cls.isInstance(shown())) {
                return cls.isInstance(shown()) ? shown() : current();
            }
        }
        // The message carries the full screen description, so a failed wait shows what was on
        // screen instead.
        throw new AssertionError("expected " + cls.getSimpleName() + " but the screen is " + describe());
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Drains starts recorded on the application first, then those of each activity;
        // getNextStartedActivity removes each intent as it is read, so none is started twice.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        // Iterates over a copy because start() adds to the stack during the walk.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                start(next);
            }
        }
        // Pops finished activities from the top, destroying each and restarting and resuming the
        // one now on top, as returning to it would.
        while (stack.size() > 1 && current().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
        }
        // The last remaining activity is removed without further lifecycle calls, which leaves
        // current() null.
        if (stack.size() == 1 && current().isFinishing()) {
            stack.remove(0);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        // Only explicit intents for this app's package become activities on the stack; intents
        // with no component, or for another package, are recorded instead.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.selvevio.artfund")) {
            try {
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // The old top is paused and stopped only if it is not already finishing; a
                // finishing activity is popped later by follow().
                if (!stack.isEmpty() && !current().isFinishing()) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            externalIntents.add(intent);
        }
    }

    /**
     * The view with the given id name that the user sees (on screen before off screen, as with a pager's pages; a
     * showing dialog first); "scope/name" looks inside the view with the id "scope" only.
     */
    public View view(String idName) {
        // Matches are collected in search order, dialog first, then the activity's tree.
        List<View> found = new ArrayList<>();
        if (idName.contains("/")) {
            // Splits at the first slash: the scope is resolved by a full view() lookup, and only
            // its subtree is searched for the rest.
            String[] parts = idName.split("/", 2);
            find(view(parts[0]), id(parts[1]), found);
        } else {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog is searched only if it is showing and belongs to the shown screen, and its
            // matches come before the activity's.
            if (d != null && d.isShowing() && isLive(d)) {
                find(d.getWindow().getDecorView(), id(idName), found);
            }
            find(current().getWindow().getDecorView(), id(idName), found);
        }
        for (View v : found) {
            // getGlobalVisibleRect is false for a view with no on-screen area, so the first match
            // the user can see wins; if none is visible, the first match found is returned.
            if (v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        if (found.isEmpty()) {
            throw new AssertionError("no view " + idName + " on " + describe());
        }
        return found.get(0);
    }

    private static void find(View v, int id, List<View> out) {
        // Depth-first, parent before children, so matches come out in layout order.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Whether the dialog is on the screen the user sees (its activity is the shown one). */
    private boolean isLive(Dialog d) {
        // Unwraps ContextWrappers until it reaches an Activity or a context that is not a wrapper;
        // a dialog that ends on a non-activity context counts as live.
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || c == current() || c == shown();
    }

    public static int id(String idName) {
        if (idName.startsWith("android:")) {
            // substring(8) drops the eight-character android: prefix and looks the rest up among
            // the platform's ids; getIdentifier gives 0 for an unknown name.
            return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName.substring(8), "id", "android");
        }
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.selvevio.artfund");
    }

    public void click(String idName) {
        View v = view(idName);
        if (!v.performClick()) {
            v.callOnClick();
        }
        // Each action runs the app for 0.2 s so that its effects, such as a started activity, are
        // in place for the next step.
        run(0.2);
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** Clicks an options-menu item; a tab's menu is its TabActivity's, as on a device. */
    public void menu(String idName) {
        shadowOf(current()).clickMenuItem(id(idName));
        run(0.2);
    }

    public void item(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        // Builds a fresh row view for the click, so the item does not have to be laid out on
        // screen; the listener receives the adapter's own item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        run(0.2);
    }

    public void tab(int index) {
        ((TabHost) current().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        run(0.2);
    }

    public void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        run(0.2);
    }

    public void back() {
        // Back goes to the shown activity, so inside tabs the tab's activity handles it first.
        shown().onBackPressed();
        run(0.2);
    }

    /**
     * Runs a script of steps separated by ';': wait:S, click:id, text:id=value, mail:id=email (types the code the
     * server mailed), menu:id, item:id=pos, tab:n, back, dialog:-1.
     */
    public void steps(String script) throws Exception {
        for (String step : script.split(";")) {
            String s = step.trim();
            if (s.isEmpty()) {
                continue;
            }
            // The argument is the text after the first colon, so values may contain colons; steps
            // without a colon, such as back, get an empty argument.
            String arg = s.contains(":") ? s.substring(s.indexOf(':') + 1) : "";
            switch (s.contains(":") ? s.substring(0, s.indexOf(':')) : s) {
                case "wait": run(Double.parseDouble(arg)); break;
                case "click": click(arg); break;
                // text and mail split at the first '=' only, so the typed value may itself contain
                // '='.
                case "text": type(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
                case "mail": type(arg.split("=", 2)[0], mailedCode(arg.split("=", 2)[1])); break;
                case "menu": menu(arg); break;
                // item splits at each '=' and uses the first two parts; for example, item:list=3
                // clicks position 3 of the view with the id list.
                case "item": item(arg.split("=")[0], Integer.parseInt(arg.split("=")[1])); break;
                case "tab": tab(Integer.parseInt(arg)); break;
                // Takes the numeric button constant of DialogInterface, where -1 is the positive
                // button.
                case "dialog": dialogButton(Integer.parseInt(arg)); break;
                case "back": back(); break;
                // An unknown step name fails the test at once instead of being skipped.
                default: throw new IllegalArgumentException("unknown step " + s);
            }
        }
    }

    /** The visible texts of the shown screen, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        // Empty when no activity is shown.
        if (shown() != null) {
            collect(shown().getWindow().getDecorView(), out);
        }
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so empty fields add no blank entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity a = shown();
        sb.append("activity: ").append(a == null ? "(none)" : a.getClass().getSimpleName());
        // Names the enclosing activity only when shown() returned an embedded tab activity.
        if (current() != a && current() != null) {
            sb.append(" in ").append(current().getClass().getSimpleName());
        }
        if (a != null) {
            // Uses the action bar's title when there is an action bar, otherwise the window title.
            CharSequence title = a.getActionBar() != null ? a.getActionBar().getTitle() : a.getTitle();
            sb.append("\ntitle: ").append(title);
            sb.append("\ntexts: ").append(texts());
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && isLive(d)) {
            sb.append("\ndialog: ").append(texts(d.getWindow().getDecorView()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("\nlast toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        for (Intent i : externalIntents) {
            sb.append("\nintent: ").append(i).append(' ').append(i.getExtras());
            // A chooser wraps the real intent in EXTRA_INTENT, so the wrapped intent and its
            // extras are printed as well.
            Intent chosen = i.getParcelableExtra(Intent.EXTRA_INTENT);
            if (chosen != null) {
                sb.append("\n  chooser's intent: ").append(chosen).append(' ').append(chosen.getExtras());
            }
        }
        return sb.toString();
    }

    /** Draws the shown screen into a PNG file. */
    public void screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        // A root that was never laid out has a width and height of 0; 480 by 800 is used then,
        // since createBitmap rejects zero sizes.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        // The root is measured and laid out at exactly that size before drawing, so every view has
        // a position to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates any missing parent directories; the result is not checked, so a failure shows up
        // when the stream is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
