/*
 * Checks the loading dialog's show/hide counting and the resource lookup by name: two shows need
 * two hides before the dialog closes, and the text of the latest show is the one displayed. An
 * unknown layout name resolves to 0, and a string resolved by its id matches the one
 * ResourceStrings returns for the same name.
 */
package com.baidu.platformsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The loading dialog finds its layout, text and style by name and stays up until every show is
 * matched by a hide.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsTheDefaultTextAndClosesAfterTheLastHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);

        // The first show passes null and the second passes "second"; the dialog ends up showing
        // the second text.
        dialog.loadStatusShow(null);
        dialog.loadStatusShow("second");
        // The show work is done through the main looper, so it has to run before isShowing or the
        // text view can be checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.findViewById(ResourceHelper.getId(activity, "txtDes"));
        assertEquals("second", text.getText().toString());

        // Two shows are outstanding, so the first hide leaves one and the dialog stays up.
        dialog.loadStatusHide();
        assertTrue(dialog.isShowing());
        dialog.loadStatusHide();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unknownNamesGiveNoId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown name gives 0 rather than throwing.
        assertEquals(0, ResourceHelper.getLayoutId(activity, "bdp_no_such_layout"));
        assertEquals(activity.getString(ResourceHelper.getStringId(activity, "bdp_dialog_loading")),
                com.baidu.platformsdk.utils.ResourceStrings.getString(activity, "bdp_dialog_loading"));
    }
}
