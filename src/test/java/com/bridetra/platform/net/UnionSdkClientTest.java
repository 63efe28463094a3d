/*
 * Drives the SDK's tips request (NET_TIPS_INFO to TIPS_INFO_URL) against StubServer and checks
 * what reaches the listener. setUp starts the server, initialises BDPlatformSDK and
 * DKPlatformInternal with app id 1 and key "key", and points the SDK at the server; tearDown stops
 * it. One test logs a player in first to get a real token and then checks the parsed result and
 * its side effects. The other sends a token the server does not know and checks the error path.
 * Listener turns the asynchronous callbacks into a flag that the test thread waits on.
 */
package com.bridetra.platform.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.gamesdk.impl.SDKContext;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.account.AbstractTokenLoginRequest;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.netresponse.BaseResult;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.GameStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The S1 "unionsdk" client (AES body both ways, tag 600 post-login info) against the local stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkClientTest {

    private StubServer server;

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application serves as the context and is also set as the game activity
        // below.
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        BDPlatformSetting setting = new BDPlatformSetting();
        setting.setAppID(1);
        setting.setAppKey("key");
        setting.setChannel("test");
        SDKContext.initApplication(RuntimeEnvironment.getApplication());
        BDPlatformSDK.getInstance().init(context, setting);
        DKPlatformInternal.getInstance().setmGameActivity(context);
        // Same id "1" and key "key" as the BDPlatformSetting above, with the online-game category.
        DKPlatformInternal.getInstance().setmPlatformSettings(
                new DkPlatformSettings(DkPlatformSettings.GameCategory.ONLINE_Game, "1", "key"));
        SdkPointer.pointSdkAt(server);
    }

    @After
    public void tearDown() {
        // Runs after every test; setUp calls StubServer.start() again before the next one.
        server.stop();
    }

    /**
     * Either callback sets done, so await ends on success and on a server error alike.
     */
    static class Listener implements INetListener {
        /**
         * done is written after result or errCode, so once the test thread reads true from this
         * volatile, it also sees those fields.
         */
        volatile boolean done;
        BaseResult result;
        /**
         * Stays 0 unless onNetResponseErr runs; the success test relies on that.
         */
        int errCode;

        @Override
        public void onNetResponse(int requestTag, BaseResult resultBean, int reqId) {
            result = resultBean;
            done = true;
        }

        @Override
        public void onDownLoadStatus(DownLoadStatus dls, int reqId) {
        }

        @Override
        public void onDownLoadProgressCurSize(long curTotalSize, long totalSize, int reqId) {
        }

        @Override
        public void onNetResponseErr(int requestTag, int reqId, int errCode, String errTips) {
            this.errCode = errCode;
            done = true;
        }

        void await() throws Exception {
            // The assertTrue after waitFor makes a return without any callback fail with "no
            // answer" instead of a null result later.
            GameStart.waitFor(() -> done);
            assertTrue("no answer", done);
        }
    }

    /** The access token the S2 login hands out; tag 600 follows every login. */
    private String login(String name) {
        // The account's password "pw" is the same one the login request sends.
        server.addAccount(name, "pw");
        AbstractTokenLoginRequest login = AbstractTokenLoginRequest.createWithPassword(context, name, "pw");
        // Synchronous, so the server holds the account's token before the tips request is built.
        ProtocolClient.newInstance().executeSync(login, null);
        assertEquals(0, login.getResultCode());
        // The token is read from the server's account record, not from the login request.
        return server.accountByName(name).accessToken;
    }

    @Test
    public void postLoginInfoIsReadIntoTheTipsResult() throws Exception {
        String token = login("player2");
        String accountId = server.accountByName("player2").accountId;
        // Set to true first, so the assertFalse below shows that handling the tips answer cleared
        // it.
        Constants.isDownloadNative = true;
        String body = JSONManager.getJsonBuilder().build91Tips(accountId, "1", token, 1);
        Listener listener = new Listener();

        NetManager.getHttpConnect().sendRequest(Constants.TIPS_INFO_URL, Constants.NET_TIPS_INFO, body, listener);
        listener.await();

        assertEquals(0, listener.errCode);
        TipsInfoResult tips = (TipsInfoResult) listener.result;
        // The expected values are the account id with the prefixes "s" and "dk"; e.g. account id
        // "5" gives "s5" and "dk5".
        assertEquals("s" + accountId, tips.getSessionId());
        assertEquals("dk" + accountId, tips.getDkUserId());
        // Both links come from the server's answer, so they must begin with its base URL.
        assertTrue(tips.getOperateUrl().startsWith(server.baseUrl()));
        assertTrue(tips.getFloatMessageInfo().getActivityLink().startsWith(server.baseUrl()));
        assertFalse(Constants.isDownloadNative);
        // Exactly one request with tag 600 reached the server during this test.
        assertEquals(1, server.count("unionsdk:600"));
    }

    @Test
    public void postLoginInfoWithAnUnknownTokenReportsTheServerCode() throws Exception {
        // No login has run, so no account holds the token "unknown".
        String body = JSONManager.getJsonBuilder().build91Tips("1", "1", "unknown", 1);
        Listener listener = new Listener();

        NetManager.getHttpConnect().sendRequest(Constants.TIPS_INFO_URL, Constants.NET_TIPS_INFO, body, listener);
        listener.await();

        // The server's token error code arrives unchanged in onNetResponseErr, and onNetResponse
        // never runs, so result stays null.
        assertEquals(StubServer.ERR_TOKEN, listener.errCode);
        assertNull(listener.result);
    }
}
