/*
 * Mounts the real-name controller alone in a fresh activity and works its three views directly.
 * The listener records each submit as name/id in submitted, so an empty list means the controller
 * refused the input. The reason for a refusal is read from the latest toast.
 */
package com.baidu.platformsdk.account.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-name form: the name must be two or more Chinese characters, the id 15 or 18 digits
 * (the last may be X); only a valid pair reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateViewControllerTest {

    /**
     * Each onSubmit call, as the name, a slash and the id; tests check both the count and the
     * text.
     */
    private final List<String> submitted = new ArrayList<String>();
    private Activity activity;
    private EditText name;
    private EditText id;
    private Button submit;

    @Before
    public void setUp() {
        // setup() carries the activity to the resumed state, so views attached to it behave as
        // they would on screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The manager puts the controller's view into container, which is why the fields are
        // looked up there and not in the activity.
        ViewControllerManager manager = ViewControllerManager.newInstance(activity, container);
        manager.showNext(new AuthenticateViewController(manager, "",
                new AuthenticateViewController.OnActionListener() {
                    @Override
                    public void onSubmit(String n, String i) {
                        submitted.add(n + "/" + i);
                    }

                    @Override
                    public void onClose() {
                    }
                }), null);
        // The ids are looked up by resource name through ResourceHelper, matching the names the
        // form's layout uses.
        name = (EditText) container.findViewById(ResourceHelper.getId(activity, "edtRealName"));
        id = (EditText) container.findViewById(ResourceHelper.getId(activity, "edtIdCard"));
        submit = (Button) container.findViewById(ResourceHelper.getId(activity, "btnSubmit"));
    }

    @Test
    public void submitStaysOffUntilBothFieldsHaveText() {
        name.setText("张三");
        // With only one field filled, the button stays off.
        assertFalse(submit.isEnabled());
        id.setText("11010519491231002X");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void validNameAndIdReachTheListener() {
        name.setText("张三");
        id.setText("11010519491231002X");
        submit.performClick();
        assertEquals(1, submitted.size());
        // The values arrive exactly as typed, with the trailing X kept.
        assertEquals("张三/11010519491231002X", submitted.get(0));
    }

    @Test
    public void latinNameIsRefusedWithTheNameMessage() {
        name.setText("Zhang San");
        id.setText("110105194912310021");
        submit.performClick();
        assertTrue(submitted.isEmpty());
        // Refused before it reaches the listener; the only trace is a toast with the wrong-name
        // text.
        assertEquals(activity.getString(ResourceHelper.getStringId(activity, "bdp_account_authenticate_wrong_name")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixteenDigitIdIsRefusedWithTheIdMessage() {
        name.setText("张三");
        // Sixteen digits is one more than 15 and one short of 18, and the name is valid, so only
        // the id can be refused.
        id.setText("1101051949123100");
        submit.performClick();
        assertTrue(submitted.isEmpty());
        assertEquals(activity.getString(ResourceHelper.getStringId(activity, "bdp_account_authenticate_wrong_id")),
                ShadowToast.getTextOfLatestToast());
    }
}
