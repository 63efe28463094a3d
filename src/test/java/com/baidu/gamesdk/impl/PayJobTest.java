package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PayJobTest {

    private StubServer server;
    private ScreenDriver device;
    private Activity game;
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SdkPointer.pointSdkAt(server);
        device = new ScreenDriver();
        game = device.open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(13744);
        setting.setAppKey("example-app-key");
        setting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        DKHelper.init(game, setting, new IResponse<Void>() {
            public void onResponse(int code, String desc, Void data) {
                answers.add("init " + code);
            }
        });
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return !answers.isEmpty();
            }
        }, 20));
        assertEquals("init 0", answers.get(0));
        server.addAccount("payer", "secret");
        final int[] code = {1};
        AccountActions.loginWithPassword(game, "payer", "secret", new ICallback<Object>() {
            public void onCallback(int resultCode, String resultDesc, Object data) {
                code[0] = resultCode;
                answers.add("login " + resultCode);
            }
        });
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return answers.size() > 1;
            }
        }, 20);
        assertEquals(0, code[0]);
    }

    @After
    public void tearDown() {
        AccountActions.clearLoginState(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private static void dump(android.view.View v, String indent) {
        if (v instanceof android.widget.TextView && v.isShown()) {
            System.out.println(indent + v.getClass().getSimpleName() + " '" + ((android.widget.TextView) v).getText() + "' enabled=" + v.isEnabled());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }

    @Test
    public void probe() {
        StubServer.Account a = server.accountByName("payer");
        a.realName = true;
        a.idCard = "110105194912310021";
        a.balance = 10000;
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-1");
        order.setProductName("60 gold");
        order.setTotalPriceCent(600);
        order.setRatio(10);
        order.setCpUid(com.baidu.gamesdk.BDGameSDK.getLoginUser(game).getUid());
        final List<String> result = new ArrayList<String>();
        boolean started = BDPHelper.pay(game, order, null, new IResponse<PayOrderInfo>() {
            public void onResponse(int code, String desc, PayOrderInfo data) {
                result.add(code + " " + desc);
            }
        });
        System.out.println("STARTED " + started);
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.findText("立即支付") != null;
            }
        }, 10);
        System.out.println("TOP " + device.top());
        dump(device.top().getWindow().getDecorView(), "");
        device.click("立即支付");
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return !result.isEmpty();
            }
        }, 10);
        System.out.println("RESULT " + result + " REQ " + server.requests());
    }
}
