/*
 * An action base that initializes the Passport account manager on the main thread. This happens
 * both when the pre-step succeeds and when it is skipped. Failure handling and execute are left to
 * subclasses. Because the runner posts skip or success before execute on the same handler,
 * initialization happens before execute. cancel is a final no-op.
 */
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.config.ProductLineInfo;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;

public abstract class PassportInitAction extends ActionDispatcher {

    public PassportInitAction(Context context) {
        super(context);
    }

    @Override
    protected abstract void onPreActionFail(Context context, int errorCode, String errorDesc);

    @Override
    protected abstract void execute(Context context);

    /**
     * Final and empty, so subclasses cannot make this action cancel itself.
     */
    @Override
    public final void cancel() {
    }

    @Override
    protected void onPreActionSkip(Context context) {
        // The skip path and the success path run the same initialization.
        initBaiduPassport(context);
    }

    @Override
    protected void onPreActionSuccess(Context context) {
        initBaiduPassport(context);
    }

    private void initBaiduPassport(Context context) {
        
        // Without product line info from ProtocolContext, initialization is only logged as failed
        // and skipped. The runner still posts execute.
        ProductLineInfo callback = ProtocolContext.getInstance()
                .getCallback();
        if (callback == null) {
            LogUtils.info("BaiduPlatformSDK", "baidu passport init failed");
            return;
        } else {
            LogUtils.info("BaiduPlatformSDK", "baidu passport init");
        }

        // The configuration uses the tpl, app id and sign key from the product line info. It turns
        // on debug mode and all four SMS login switches, and selects fast registration.
        SapiConfiguration accountConfig = new SapiConfiguration.Builder(context)
                .setProductLineInfo(callback.getTpl(),
                        callback.getAppId(),
                        callback.getAppSignKey())
                .sofireSdkConfig("YOUR_SOFIRE_APP_KEY", "YOUR_SOFIRE_SECRET_KEY", 1)
                .debug(true)
                .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(
                        Switch.ON,
                        Switch.ON,
                        Switch.ON,
                        Switch.ON))
                .registMode(RegistMode.FAST)
                .build();

        SapiAccountManager.getInstance().init(accountConfig);
    }
}
