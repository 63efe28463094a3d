/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;

/**
 * How the passport is set up for this product, made with {@link Builder}.
 */
public class SapiConfiguration {

    public final Context context;
    public final String tpl;
    public final String appId;
    public final String appSignKey;
    public final boolean debug;
    public final SmsLoginConfig smsLoginConfig;
    public final RegistMode registMode;

    /** A phone number the pages fill in for the user (the last one found bound elsewhere). */
    public String presetPhoneNumber;

    private SapiConfiguration(Builder builder) {
        context = builder.context;
        tpl = builder.tpl;
        appId = builder.appId;
        appSignKey = builder.appSignKey;
        debug = builder.debug;
        smsLoginConfig = builder.smsLoginConfig;
        registMode = builder.registMode;
    }

    public static class Builder {

        private final Context context;
        private String tpl;
        private String appId;
        private String appSignKey;
        private String sofireAppKey;
        private String sofireSecretKey;
        private int sofireHostId;
        private boolean debug;
        private SmsLoginConfig smsLoginConfig;
        private RegistMode registMode = RegistMode.FAST;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The product line: its template name, app id and signing key.
         */
        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            this.tpl = tpl;
            this.appId = appId;
            this.appSignKey = appSignKey;
            return this;
        }

        /**
         * Keys of the device-security service. This stand-in has none, so they are only kept.
         */
        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            sofireAppKey = appKey;
            sofireSecretKey = secretKey;
            sofireHostId = hostId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            smsLoginConfig = config;
            return this;
        }

        public Builder registMode(RegistMode mode) {
            registMode = mode;
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }

    /**
     * Four switches of the SMS login, in the order the configuration takes them.
     */
    public static class SmsLoginConfig {

        public final Switch first;
        public final Switch second;
        public final Switch third;
        public final Switch fourth;

        public SmsLoginConfig(Switch first, Switch second, Switch third, Switch fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }
}
