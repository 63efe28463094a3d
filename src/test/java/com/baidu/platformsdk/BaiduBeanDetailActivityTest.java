/*
 * Logs an account into the stub server, then opens BaiduBeanDetailActivity through the full
 * create-to-visible lifecycle. It waits until the empty-text view becomes visible. The stub holds
 * no bills, so the page must have sent cmd 103 and then show txt_empty while hiding the
 * alsv_baidu_bean list. tearDown clears the login state and stops the server, so the next test
 * starts logged out.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.GameStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Baidu-bean bill list: the page asks the server for this month's first page (cmd 103); the
 * stand-in keeps no bills, so the page shows its empty text instead of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduBeanDetailActivityTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServerSetup.start(context);
        server.addAccount("payer", "secret");
        StubServerSetup.loginWithPassword(context, "payer", "secret");
        // The page needs a logged-in user, so a failure here points at the login rather than at
        // the page.
        assertNotNull(BDPlatformPassportContext.getInstance().getLoginUser());
    }

    @After
    public void tearDown() {
        AccountActions.clearLoginState(context);
        server.stop();
    }

    private View byName(View root, String name) {
        // Views are looked up by resource name through getIdentifier, which returns 0 for an
        // unknown name.
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    @Test
    public void noBillsShowTheEmptyText() throws Exception {
        BaiduBeanDetailActivity activity = Robolectric.buildActivity(BaiduBeanDetailActivity.class)
                .create().start().resume().visible().get();
        View decor = activity.getWindow().getDecorView();
        View empty = byName(decor, "txt_empty");
        // The request and its reply are asynchronous, so the test waits for the visibility change
        // before it asserts.
        GameStart.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertTrue(server.requests().contains("cmd:103"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, byName(decor, "alsv_baidu_bean").getVisibility());
    }
}
