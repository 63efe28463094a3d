/*
 * Stands in for the device under Robolectric, keeping a list of Screen records for the activities
 * it opened. Each step idles the main looper and opens the activities started since. It then
 * returns the results of finished activities to their callers. runUntil repeats step until a
 * condition holds. click, view, type and the finders work on the topmost unfinished activity.
 * Other packages' activities are never built: a preset answer given to answerForeign goes to the
 * caller instead.
 */
package com.baidu.gamesdk.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device for the tests: Robolectric starts no activity by itself, so this opens each
 * activity the SDK starts, hands a finished activity's result back to the one that started it for
 * a result, and lets the main looper and the background requests run.
 */
public class ScreenDriver {

    /**
     * One opened activity: its controller, the activity that started it, the starting intent and
     * its request code. The caller is null for open, and the request code is -1 when no result is
     * wanted.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * Oldest first; the last unfinished entry is the top activity.
     */
    private final List<Screen> screens = new ArrayList<Screen>();

    /**
     * Robolectric keeps the classes of one test for the next and starts each test's clock anew, so
     * the SDK's "once a second" guards would see a time from an earlier test: clear them, as a new
     * process would start.
     */
    public ScreenDriver() {
        com.baidu.platformsdk.LoginActivity.ressetAliveFlag();
        // Each field is zeroed by reflection as a static long. A missing field fails the test at
        // once instead of leaving an old time behind.
        for (String name : new String[] {"lastLoginTime", "lastChangeAccountTime", "lastPayTime"}) {
            try {
                java.lang.reflect.Field f = com.baidu.platformsdk.BDPlatformSDK.class.getDeclaredField(name);
                f.setAccessible(true);
                f.setLong(null, 0L);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens an activity as the game would (no caller). */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(new Screen(controller, null, intent, -1));
        return controller.get();
    }

    /** Runs until the condition holds or the given seconds pass; true if it holds. */
    public boolean runUntil(Condition condition, int seconds) {
        // a deadline in real time, since the requests run on real threads; the looper's clock
        // moves 100 ms a step
        long end = System.currentTimeMillis() + seconds * 1000L;
        // For example, runUntil(c, 10) steps for 10 real seconds, moving the looper clock 100 ms
        // per step. With 0 seconds no step runs at all.
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.holds()) {
                return true;
            }
        }
        // A last check after the deadline, so a condition made true in the final step still
        // counts.
        return condition.holds();
    }

    /** One step: the looper runs 100 ms, started activities open, finished ones hand back results. */
    public void step() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            // The short real sleep gives request threads time to post their results before the
            // next idle.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        openStarted();
        deliverResults();
    }

    private void openStarted() {
        ShadowActivity.IntentForResult started;
        while ((started = nextStarted()) != null) {
            // The start is read from the application's shadow, which carries no caller, so the
            // current top is taken as the caller.
            Activity caller = top();
            Class<? extends Activity> type = activityClass(started.intent);
            if (type == null) {
                answerForeign(caller, started); // another app's activity (a helper app, a browser): not on this device
                continue;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
            screens.add(new Screen(controller, caller, started.intent, started.requestCode));
        }
    }

    private final java.util.Map<String, Object[]> foreignAnswers = new java.util.HashMap<String, Object[]>();

    /**
     * The next activity of that other app (a helper app) started for a result answers at once
     * with this result, as that app would; without one, other apps' activities are not opened.
     */
    public void answerForeign(String packageName, int resultCode, Intent data) {
        // One answer per package: a later call replaces it, and it is used up by the next start.
        foreignAnswers.put(packageName, new Object[] {resultCode, data});
    }

    private void answerForeign(Activity caller, ShadowActivity.IntentForResult started) {
        // Explicit intents give the package through their component, others through setPackage. An
        // intent with neither looks up the null key.
        String pkg = started.intent.getComponent() != null
                ? started.intent.getComponent().getPackageName() : started.intent.getPackage();
        Object[] answer = foreignAnswers.remove(pkg);
        // Without a stored answer, a caller, or a non-negative request code, the start is dropped
        // and no result arrives.
        if (answer != null && caller != null && started.requestCode >= 0) {
            Shadows.shadowOf(caller).receiveResult(started.intent, (Integer) answer[0], (Intent) answer[1]);
        }
    }

    private ShadowActivity.IntentForResult nextStarted() {
        // Robolectric logs every start once in each of two lists (plain and for-result): take it
        // from one and drop it from the other, so that no activity opens twice.
        ShadowActivity.IntentForResult r = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        if (r != null) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // Only explicit intents for this application's own package are opened here; anything else
        // is treated as another app's.
        if (intent.getComponent() == null
                || !RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        try {
            // A class that does not load is also treated as foreign, so its start goes to
            // answerForeign.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void deliverResults() {
        // Walks from the top down, so removing an entry does not shift the indexes still to visit.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen s = screens.get(i);
            Activity a = s.controller.get();
            if (a.isFinishing()) {
                screens.remove(i);
                ShadowActivity shadow = Shadows.shadowOf(a);
                // A result goes back only to an unfinished caller that asked with a non-negative
                // request code. It carries the intent that started the finished activity.
                if (s.caller != null && s.requestCode >= 0 && !s.caller.isFinishing()) {
                    Shadows.shadowOf(s.caller).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // The finished activity is driven through the rest of its lifecycle once its
                // result is handled.
                s.controller.pause().stop().destroy();
            }
        }
    }

    /** The player leaves the app (HOME) and comes back: the open screens stop, then start again. */
    public void leaveAndReturn() {
        // Stops run from the top down, and restarts from the bottom up.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).controller.pause().stop();
        }
        for (Screen s : screens) {
            s.controller.restart().resume();
        }
    }

    /** The activity on top, or null. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Finishing activities are skipped, so one that called finish() stops being the top
            // before the next step removes it.
            if (!screens.get(i).controller.get().isFinishing()) {
                return screens.get(i).controller.get();
            }
        }
        return null;
    }

    /** The open activity of that type, or null. */
    public <T extends Activity> T find(Class<T> type) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).controller.get();
            if (type.isInstance(a) && !a.isFinishing()) {
                return type.cast(a);
            }
        }
        return null;
    }

    /** The shown text view on top that contains the text, or null. */
    public TextView findText(String part) {
        Activity a = top();
        return a == null ? null : findText(a.getWindow().getDecorView(), part);
    }

    public static TextView findText(View v, String part) {
        // isShown needs the view and all its parents visible. The first match in depth-first order
        // wins.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with that text on the top activity, once it is there. */
    public void click(final String text) {
        if (!runUntil(new Condition() {
            public boolean holds() {
                return findText(text) != null;
            }
        }, 10)) {
            throw new AssertionError("no \"" + text + "\" on " + top());
        }
        // as a finger would: the tap goes to the nearest view that handles clicks
        View v = findText(text);
        // If no view up the chain has a click listener, the loop ends at the root, which gets the
        // click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The view with that resource id name on the top activity (an id the code looks up by name), or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        Activity a = top();
        // getIdentifier gives 0 for an unknown name, and no top activity also gives 0; both return
        // null.
        int id = a == null ? 0 : a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return id == 0 ? null : (T) a.getWindow().getDecorView().findViewById(id);
    }

    /** Types the text into the view with that id name on the top activity. */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /**
     * What a player reads or taps is shown with a non-empty visible rect on screen (performClick
     * reaches views that a player cannot see), and shows this text unless it is null.
     */
    public static void assertSeen(View view, String text) {
        android.graphics.Rect rect = new android.graphics.Rect();
        // isShown is not enough: a view with no area on screen or one clipped away has no visible
        // rect, or an empty one.
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect) || rect.isEmpty()) {
            throw new AssertionError(view + " is not on screen");
        }
        // The text check casts to TextView, so pass text only for text views.
        if (text != null && !text.equals(((TextView) view).getText().toString())) {
            throw new AssertionError("\"" + text + "\" expected, shown: " + ((TextView) view).getText());
        }
    }

    public interface Condition {
        boolean holds();
    }
}
