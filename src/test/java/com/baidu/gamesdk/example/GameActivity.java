/*
 * Example game activity. onCreate configures BDGameSDKSetting with app id, key, debug domain and
 * landscape, calls DKHelper.init, and calls BDPHelper.login from inside the init callback only
 * when init answered 0. Both answers pass through answer, which appends "job: code message" to the
 * static ANSWERS list that the tests read and clear.
 */
package com.baidu.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.DKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example, the game's part: its first Activity initialises the SDK and, once that
 * answers 0, asks the player to log in. Each answer is printed as "job: code message".
 */
public class GameActivity extends Activity {

    /** Every answer the SDK gave, in order. */
    public static final List<String> ANSWERS = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(13744);
        setting.setAppKey("example-app-key");
        setting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        DKHelper.init(this, setting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // The init answer is recorded whatever its code, before any login starts.
                answer("init", resultCode, resultDesc);
                if (resultCode == 0) {
                    // Login is started only inside the init callback, so it can never run before
                    // init has answered.
                    BDPHelper.login(GameActivity.this, new IResponse<Void>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
                            answer("login", resultCode, resultDesc);
                        }
                    });
                }
            }
        });
    }

    private static void answer(String job, int code, String message) {
        String line = job + ": " + code + " " + message;
        // ANSWERS is static and outlives the activity, so tests clear it in their setup.
        ANSWERS.add(line);
        System.out.println(line);
    }
}
