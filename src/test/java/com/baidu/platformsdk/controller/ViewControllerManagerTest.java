/*
 * Builds a ViewControllerManager over a bare FrameLayout and pushes Screen controllers that log
 * every lifecycle call into events, as name.resume(firstResume,k), name.pause or name.destroy. The
 * tests then compare the order of that log and what the container shows.
 */
package com.baidu.platformsdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen stack of an sdk activity: the manager drives its controllers' lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewControllerManagerTest {

    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private FrameLayout container;
    private ViewControllerManager manager;

    /**
     * Logs the k entry of the resume bundle, or null when no bundle came, so the test can see data
     * passed back.
     */
    private class Screen extends ViewController {
        private final String name;
        View view;

        Screen(ViewControllerManager manager, String name) {
            super(manager);
            this.name = name;
        }

        @Override
        protected View onCreateView(Activity activity) {
            view = new View(activity);
            return view;
        }

        @Override
        protected void onResume(boolean firstResume, Bundle data) {
            events.add(name + ".resume(" + firstResume + "," + (data == null ? null : data.getString("k")) + ")");
        }

        @Override
        protected void onPause() {
            events.add(name + ".pause");
        }

        @Override
        protected void onDestory() {
            events.add(name + ".destroy");
            // Calls up so the base class still does its own teardown.
            super.onDestory();
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        manager = ViewControllerManager.newInstance(activity, container);
    }

    @Test
    public void nextScreenCoversTheFirstAndGoingBackResumesIt() {
        Screen first = new Screen(manager, "first");
        Screen second = new Screen(manager, "second");
        manager.showNext(first, null);
        // Pushed from the first screen rather than from the manager.
        first.showNextFromController(second, null);

        // Only a screen with another one below it can go back.
        assertFalse(first.canGoBack());
        assertTrue(second.canGoBack());
        // The container holds just the top screen's view; the covered view is taken out, not
        // hidden.
        assertEquals(1, container.getChildCount());
        assertSame(second.view, container.getChildAt(0));

        Bundle back = new Bundle();
        back.putString("k", "v");
        assertTrue(second.showPrevious(back));

        assertSame(first.view, container.getChildAt(0));
        // The order shows the rule. The old top pauses before the new one resumes. Going back
        // destroys the top before resuming the screen below, which gets firstResume false and the
        // bundle.
        assertEquals("[first.resume(true,null), first.pause, second.resume(true,null), "
                + "second.pause, second.destroy, first.resume(false,v)]", events.toString());
    }

    @Test
    public void backOnTheLastScreenEmptiesTheStackAndReportsNothingLeft() {
        Screen only = new Screen(manager, "only");
        manager.showNext(only, null);

        // false tells the activity that no screen is left.
        assertFalse(manager.onBackPressed());
        assertEquals(0, container.getChildCount());
        assertTrue(events.contains("only.destroy"));
    }
}
