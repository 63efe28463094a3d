/*
 * The static entry points for account operations. Most methods build a JSONObject of parameters
 * through put, then wrap it with a command id, a request mode and a parser in an AccountRequest.
 * They pass that request to send, which starts it as a ProtocolAction through an ActionRunner,
 * with the callback wrapped by UICallback. Login-type replies go through LoginParser: on success
 * it makes the user the login user, saves its record and starts a keep-alive; on upgrade or bind
 * codes it returns a LoginContext. Local storage work runs as a Callable through runLocal. Methods
 * that need a session read the access token from BDPlatformPassportContext and return false
 * without sending when it is empty.
 */
package com.baidu.platformsdk.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.account.BDPlatformPassport;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.BasicConfigLoader;
import com.baidu.platformsdk.account.BindPhoneUser;
import com.baidu.platformsdk.account.Credentials;
import com.baidu.platformsdk.account.LoginAccount;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.SessionInfo;
import com.baidu.platformsdk.account.ThirdPartyConfig;
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.account.authenticate.AutoLoginHelper;
import com.baidu.platformsdk.account.authenticate.model.AuthenticateState;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginGuide;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.util.AccountUtils;
import com.baidu.platformsdk.protocol.ClientInfo;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.protocol.KeepAliveTask;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.update.GameUpdateModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 账号相关接口的静态入口：登录、注册、升级、绑定、验证码，以及本地的账号记录。
 * 每个接口组装一条协议请求（命令号与字段见各方法），经 ActionRunner 的前置步骤后发送，
 * 解析结果，登录成功时保存登录用户与自动登录票据，并在主线程回调。
 */
public class AccountActions {

    /** 结果码：账号被封禁 */
    public static final int RESULT_CODE_FORBIDDEN = 95;

    /** 账号类型：0-Baidu 1-Bridetra 2-91 */
    private static final int UID_TYPE_BAIDU = 0;
    /**
     * These three values also serve as the results of getLoginType and getLoginMode, and as the
     * account type stored in a LoginContext.
     */
    private static final int UID_TYPE_BRIDETRA = 1;
    private static final int UID_TYPE_91 = 2;

    /**
     * 需要升级/绑定的登录结果码：回调的附加数据为 LoginContext
     */
    private static final int[] LOGIN_CONTEXT_CODES = {
            32100, 32101, 34100, 34101, 35100, 36100, 37100, 37101, 41100, 41101, 42100, 42101
    };

    private AccountActions() {
    }

    // ------------------------------------------------------------------ actions

    /**
     * 执行一个行为：先做前置步骤（密钥、用户检查），再在主线程执行
     */
    public static ActionHandle runAction(Context context, ActionDispatcher action) {
        // Every request in this class ends up here. The ActionRunner is returned as the caller's
        // ActionHandle, and start() is called before it is handed back.
        ActionRunner runner = new ActionRunner(context, action);
        runner.start();
        return runner;
    }

    /**
     * execute, perform, startAction and runPassportAction are plain aliases of runAction;
     * runPassportAction only narrows the parameter to PassportInitAction.
     */
    public static ActionHandle execute(Context context, ActionDispatcher action) {
        return runAction(context, action);
    }

    public static ActionHandle perform(Context context, ActionDispatcher action) {
        return runAction(context, action);
    }

    public static ActionHandle startAction(Context context, ActionDispatcher action) {
        return runAction(context, action);
    }

    public static ActionHandle runPassportAction(Context context, PassportInitAction action) {
        return runAction(context, action);
    }

    /**
     * 发送一条请求，回调在主线程
     */
    private static <T> ActionHandle send(Context context, AccountRequest<T> request, ICallback<T> callback) {
        // Callers pass their raw callback and it is wrapped once here. logout passes null, because
        // it waits for no answer.
        ProtocolAction<T> action = new ProtocolAction<T>(context, request, UICallback.wrap(callback));
        return runAction(context, action);
    }

    /**
     * 登录类命令（请求方式 4）：答复由 LoginParser 解析，成功即保存登录态
     */
    private static ActionHandle sendLogin(Context context, int commandId, JSONObject params, int uidType,
            String accountName, ICallback<Object> callback) {
        // Fixes mode 4 and a LoginParser with guest and checkAutoLogin both false. Callers that
        // need bduss, guestToken, thirdParty or another mode build the request themselves;
        // autoLogin, for example, uses mode 0.
        return send(context, AccountRequest.create(context, commandId, 4, params,
                new LoginParser(context, uidType, accountName, false, false)), callback);
    }

    /**
     * 在后台线程执行本地任务，回调在主线程
     */
    private static <T> void runLocal(Callable<T> callable, ICallback<T> callback) {
        // Runs the Callable on a new CallbackTask and gives its outcome to the wrapped callback. A
        // null result is reported as a failure code, so callers whose null is a valid answer test
        // the value rather than the code.
        new CallbackTask<T>(callable, UICallback.wrap(callback)).start();
    }

    // ------------------------------------------------------------------ login

    /**
     * 已保存账号的自动登录（命令 61）
     */
    public static ActionHandle autoLogin(Context context, String accountName, final AutoLoginToken token,
            final ICallback<Object> callback) {
        // The token's type, uid and sign are sent as AccountIDType (as a string), AccountIDValue
        // and AutoLoginSign. token must not be null, because it is read right away.
        JSONObject params = new JSONObject();
        put(params, "AccountIDType", String.valueOf(token.getAutoLoginUidType()));
        put(params, "AccountIDValue", token.getAutoLoginUid());
        put(params, "AutoLoginSign", token.getAutoLoginSign());
        String name = accountName;
        // When no name is passed in, the saved passport that matches the token supplies the name
        // LoginParser falls back on if the reply has no AccountName. If no passport is found, the
        // name stays empty.
        if (TextUtils.isEmpty(name)) {
            BDPlatformPassport passport = BDPlatformPassportContext.getInstance().getPassport(context, token);
            if (passport != null) {
                name = passport.getAccurateAccountName();
            }
        }
        // Uses mode 0, unlike the other logins, and checkAutoLogin is true. parseUser therefore
        // saves the record and runs AutoLoginHelper's check before the user becomes the login
        // user.
        AccountRequest<Object> request = AccountRequest.create(context, 61, 0, params,
                new LoginParser(context, token.getAutoLoginUidType(), name, false, true));
        return send(context, request, callback);
    }

    /**
     * Same as autoLogin, but without returning the handle.
     */
    public static void loginWithToken(Context context, String accountName, AutoLoginToken token,
            ICallback<Object> callback) {
        autoLogin(context, accountName, token, callback);
    }

    /**
     * 游客自动登录（命令 62）。36100：游客须绑定（非百度类型删除记录），36005：票据过期
     */
    public static ActionHandle guestAutoLogin(Context context, String accountName, AutoLoginToken token,
            ICallback<Object> callback) {
        // Sends the same fields as autoLogin, except that the sign goes in guestAutoLoginSign.
        // guest is true, so parseUser marks the user as a guest whatever IsGuest says.
        JSONObject params = new JSONObject();
        put(params, "AccountIDType", String.valueOf(token.getAutoLoginUidType()));
        put(params, "AccountIDValue", token.getAutoLoginUid());
        put(params, "guestAutoLoginSign", token.getAutoLoginSign());
        LoginParser parser = new LoginParser(context, token.getAutoLoginUidType(), accountName, true, false);
        // With the token kept on the parser, a 36005 reply can mark that token invalid and a 36100
        // reply can delete its record.
        parser.guestToken = token;
        return send(context, AccountRequest.create(context, 62, 4, params, parser), callback);
    }

    /**
     * 游客登录：有可自动登录的游客账号时沿用它，否则由服务端新建游客
     */
    public static void loginAsGuest(final Context context, final ICallback<Object> callback) {
        // Loads the auto-login passport off the calling thread, then decides in the callback. The
        // result code is never looked at: only a non-null passport flagged as guest is reused.
        runLocal(new Callable<BDPlatformPassport>() {
            @Override
            public BDPlatformPassport call() throws Exception {
                return BDPlatformPassportContext.getInstance().loadAutoLoginPassport(context);
            }
        }, new ICallback<BDPlatformPassport>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, BDPlatformPassport passport) {
                if (passport != null && passport.isGuest()) {
                    guestAutoLogin(context, passport.getAccurateAccountName(), passport.getAutoLoginToken(),
                            callback);
                } else {
                    // Otherwise a token of type 0 with empty uid and sign is sent, so
                    // AccountIDValue and guestAutoLoginSign go out as empty strings. Because this
                    // token's type is 0, a 36100 reply deletes no record.
                    AutoLoginToken token = new AutoLoginToken();
                    token.setAutoLoginUidType(UID_TYPE_BAIDU);
                    token.setAutoLoginUid("");
                    token.setAutoLoginSign("");
                    guestAutoLogin(context, null, token, callback);
                }
            }
        });
    }

    /**
     * 百度账号（SAPI 登录后）以 BDUSS 登录（命令 50）
     */
    public static void loginByBaiduSession(Context context, String userName, String bduss,
            ICallback<Object> callback) {
        // The bduss is also kept on the parser, so parseUser uses it when the reply carries no
        // BDUSS field.
        JSONObject params = new JSONObject();
        put(params, "BDUSS", bduss);
        put(params, "AccessToken", userName);
        LoginParser parser = new LoginParser(context, UID_TYPE_BAIDU, userName, false, false);
        parser.bduss = bduss;
        send(context, AccountRequest.create(context, 50, 4, params, parser), callback);
    }

    /**
     * 多酷账号 + 密码登录（命令 49）
     */
    public static void loginWithPassword(Context context, String userName, String password,
            ICallback<Object> callback) {
        // The typed user name is the fallback account name, both for the saved user and for the
        // LoginContext on an upgrade code.
        JSONObject params = new JSONObject();
        put(params, "UserName", userName);
        put(params, "Password", password);
        sendLogin(context, 49, params, UID_TYPE_BRIDETRA, userName, callback);
    }

    /**
     * 多酷手机号 + 短信验证码登录（命令 64）
     */
    public static void loginByVerifyCode(Context context, String phone, String code, ICallback<Object> callback) {
        // The phone number is the fallback account name, so a saved user with no AccountName in
        // the reply shows the phone number.
        JSONObject params = new JSONObject();
        put(params, "mobileNo", phone);
        put(params, "code", code);
        sendLogin(context, 64, params, UID_TYPE_BRIDETRA, phone, callback);
    }

    /**
     * Same as loginByVerifyCode.
     */
    public static void loginByPhoneVerifyCode(Context context, String phone, String code,
            ICallback<Object> callback) {
        loginByVerifyCode(context, phone, code, callback);
    }

    /**
     * 老多酷 SDK 的登录态登录（命令 51）。41100：升级到百度账号，41101：有老的多酷账号
     */
    public static ActionHandle loginOldDk(Context context, String userName, String sessionId,
            ICallback<Object> callback) {
        // Only the old session id is sent. userName never goes into the request; it is only the
        // fallback name and the key for deleting the local record on a 41100 reply.
        JSONObject params = new JSONObject();
        put(params, "Bridetra_AccessToken", sessionId);
        return sendLogin(context, 51, params, UID_TYPE_BRIDETRA, userName, callback);
    }

    /**
     * 老 91 SDK 的登录态登录（命令 31，通用登录）。42100：提示百度登录，42101：老 91 账号须升级
     */
    public static ActionHandle loginOld91(Context context, String userName, String sessionId,
            ICallback<Object> callback) {
        // With uidType 2, a reply without AccountIDType saves the token as type 2.
        JSONObject params = new JSONObject();
        put(params, "LoginType", "91");
        put(params, "UserName", userName);
        put(params, "SessionId", sessionId);
        return sendLogin(context, 31, params, UID_TYPE_91, userName, callback);
    }

    /**
     * 云手机登录：以运营 SDK 给的 accessToken 登录（命令 31）
     */
    public static ActionHandle cloudGameLogin(Context context, String accessToken, ICallback<Object> callback) {
        // Uses the general login: LoginType "cloud" with the token in AccessToken.
        return sendJsonLogin(context, "cloud", "AccessToken", accessToken, null, null, callback);
    }

    public static void loginByBaiduToken(Context context, String token, ICallback<Object> callback) {
        sendJsonLogin(context, "baidutoken", "AccessToken", token, null, null, callback);
    }

    public static void loginByKKCode(Context context, String code, ICallback<Object> callback) {
        sendJsonLogin(context, "kk", "Code", code, null, null, callback);
    }

    public static void loginByWeixinCode(Context context, String authCode, ICallback<Object> callback) {
        sendJsonLogin(context, "wx", "Code", authCode, null, null, callback);
    }

    public static void loginByQqCode(Context context, String authCode, String token, ICallback<Object> callback) {
        sendJsonLogin(context, "qq", "Code", authCode, "Token", token, callback);
    }

    /**
     * 通用登录（命令 31）：LoginType 加一两个凭据字段
     */
    private static ActionHandle sendJsonLogin(Context context, String loginType, String key, String value,
            String key2, String value2, ICallback<Object> callback) {
        // Example: loginByQqCode(ctx, "c", "t", cb) sends {LoginType:"qq", Code:"c", Token:"t"}
        // with command 31. The parser gets a null account name, so the saved name comes only from
        // the reply's AccountName.
        JSONObject params = new JSONObject();
        put(params, "LoginType", loginType);
        put(params, key, value);
        // When key2 is null (every caller except qq), only one credential field is sent.
        if (key2 != null) {
            put(params, key2, value2);
        }
        return sendLogin(context, 31, params, UID_TYPE_BAIDU, null, callback);
    }

    /**
     * 第三方（OAuth）登录回调地址的参数换登录（命令 47）。37100/37101：须升级/绑定
     */
    public static void thirdPartyLogin(Context context, String platformType, String query,
            ICallback<Object> callback) {
        // OAuthParams holds the callback query exactly as the caller passes it in.
        JSONObject params = new JSONObject();
        put(params, "ThirdPlatformType", platformType);
        put(params, "OAuthParams", query);
        put(params, "OAuthVersion", "2");
        // 4 is used only when the reply has no AccountIDType, and as the type recorded in a
        // LoginContext. thirdParty marks the saved user.
        LoginParser parser = new LoginParser(context, 4, null, false, false);
        parser.thirdParty = true;
        send(context, AccountRequest.create(context, 47, 4, params, parser), callback);
    }

    public static void thirdPartyLogin(Context context, int platformType, String query,
            ICallback<Object> callback) {
        // The int overload sends the decimal string of the platform type.
        thirdPartyLogin(context, String.valueOf(platformType), query, callback);
    }

    // ------------------------------------------------------------------ register

    /**
     * 手机号 + 短信验证码注册（命令 70），成功即登录
     */
    public static void registerByPhone(Context context, String phone, String code, ICallback<Object> callback) {
        // Succeeds like a login: the new account is saved and becomes the login user, with the
        // phone number as fallback name.
        JSONObject params = new JSONObject();
        put(params, "mobileNo", phone);
        put(params, "code", code);
        sendLogin(context, 70, params, UID_TYPE_BRIDETRA, phone, callback);
    }

    /**
     * 用户名 + 密码 + 图形验证码注册（命令 65），成功即登录
     */
    public static void registerByUsername(Context context, String userName, String password, String verifyCode,
            ICallback<Object> callback) {
        // The field names here are lower-case (userName, password), unlike command 49. VerCode
        // carries the picture code.
        JSONObject params = new JSONObject();
        put(params, "userName", userName);
        put(params, "password", password);
        put(params, "VerCode", verifyCode);
        sendLogin(context, 65, params, UID_TYPE_BRIDETRA, userName, callback);
    }

    // ------------------------------------------------------------------ sms codes

    /**
     * 多酷手机流程的短信验证码（命令 66）。option：1 注册，2 登录，3 注册升级，4 升级。113：已发送
     */
    public static void sendPhoneVerifyCode(Context context, String phone, String option, ICallback<Void> callback) {
        JSONObject params = new JSONObject();
        put(params, "mobileNo", phone);
        // A null or empty option is sent as "0".
        put(params, "option", TextUtils.isEmpty(option) ? "0" : option);
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // The access token is added only when one exists, so the same call works both before and
        // after login.
        if (!TextUtils.isEmpty(accessToken)) {
            put(params, "AccessToken", accessToken);
        }
        // The callback gets only the code and description; its data type is Void.
        send(context, AccountRequest.create(context, 66, 4, params, AccountRequest.<Void>none()), callback);
    }

    /**
     * requestVerifyCode, requestPhoneVerifyCode, requestPhoneVerifycode and sendRegisterVerifyCode
     * all send the same command 66 request.
     */
    public static void requestVerifyCode(Context context, String phone, String option, ICallback<Void> callback) {
        sendPhoneVerifyCode(context, phone, option, callback);
    }

    public static void requestPhoneVerifyCode(Context context, String phone, String option,
            ICallback<Void> callback) {
        sendPhoneVerifyCode(context, phone, option, callback);
    }

    public static void requestPhoneVerifycode(Context context, String phone, String option,
            ICallback<Void> callback) {
        sendPhoneVerifyCode(context, phone, option, callback);
    }

    public static void sendRegisterVerifyCode(Context context, String phone, String option,
            ICallback<Void> callback) {
        sendPhoneVerifyCode(context, phone, option, callback);
    }

    // ------------------------------------------------------------------ guest upgrade

    /**
     * 游客以百度账号（SAPI 登录后的 BDUSS）升级（命令 50，带游客 AccessToken）
     */
    public static void upgrade(Context context, String userName, String bduss, ICallback<Object> callback) {
        JSONObject params = new JSONObject();
        put(params, "BDUSS", bduss);
        // Besides what loginByBaiduSession sends, this also sends the current access token and
        // UserName. With nobody logged in the token is null, and put then leaves AccessToken out.
        put(params, "AccessToken", BDPlatformPassportContext.getInstance().getAccessToken());
        put(params, "UserName", userName);
        LoginParser parser = new LoginParser(context, UID_TYPE_BAIDU, userName, false, false);
        parser.bduss = bduss;
        send(context, AccountRequest.create(context, 50, 4, params, parser), callback);
    }

    public static void upgradeByPhone(Context context, String phone, String bduss, ICallback<Object> callback) {
        // upgradeByPhone passes the phone number as the user name; upgradeVisitor is a plain
        // alias.
        upgrade(context, phone, bduss, callback);
    }

    public static void upgradeVisitor(Context context, String userName, String bduss, ICallback<Object> callback) {
        upgrade(context, userName, bduss, callback);
    }

    /**
     * 游客以多酷账号 + 密码升级（命令 75）
     */
    public static void upgradeAccount(Context context, String account, String password, ICallback<Object> callback) {
        JSONObject params = new JSONObject();
        // The guest's access token is read at call time. The reply is parsed as a login, so on
        // success the upgraded account replaces the guest as login user.
        put(params, "AccessToken", BDPlatformPassportContext.getInstance().getAccessToken());
        put(params, "userName", account);
        put(params, "password", password);
        sendLogin(context, 75, params, UID_TYPE_BRIDETRA, account, callback);
    }

    /**
     * 游客以多酷手机号 + 验证码升级（命令 71）
     */
    public static void upgradeGuestByPhone(Context context, String phone, String code, ICallback<Object> callback) {
        JSONObject params = new JSONObject();
        put(params, "mobileNo", phone);
        put(params, "code", code);
        put(params, "AccessToken", BDPlatformPassportContext.getInstance().getAccessToken());
        // Same pattern as upgradeAccount, but with a phone number and SMS code.
        sendLogin(context, 71, params, UID_TYPE_BRIDETRA, phone, callback);
    }

    public static void upgradeByPhoneRegister(Context context, String phone, String code,
            ICallback<Object> callback) {
        upgradeGuestByPhone(context, phone, code, callback);
    }

    // ------------------------------------------------------------------ visitor bind

    /**
     * 游客绑定：向手机或邮箱发验证码（命令 21）
     */
    public static boolean sendVerifyCode(Context context, String bindUserName, ICallback<Void> callback) {
        // Uses the login user's access token. sendBindCode below takes the token from the caller
        // instead.
        return sendBindUserName(context, 21, bindUserName, BDPlatformPassportContext.getInstance().getAccessToken(),
                callback);
    }

    /**
     * 非百度账号绑定：向手机或邮箱发验证码（命令 38）
     */
    public static boolean sendBindCode(Context context, String bindUserName, String accessToken,
            ICallback<Void> callback) {
        return sendBindUserName(context, 38, bindUserName, accessToken, callback);
    }

    private static boolean sendBindUserName(Context context, int cmd, String bindUserName, String accessToken,
            ICallback<Void> callback) {
        // When there is no token, false is returned and the callback is never called, so callers
        // must handle false themselves.
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        put(params, "AccessToken", accessToken);
        put(params, "BindUserName", bindUserName);
        send(context, AccountRequest.create(context, cmd, 4, params, AccountRequest.<Void>none()), callback);
        return true;
    }

    /**
     * 游客绑定为正式账号（命令 22）
     */
    public static boolean bindGuest(Context context, String bindUserName, String code, String password,
            ICallback<Object> callback) {
        return bind(context, 22, bindUserName, code, password,
                BDPlatformPassportContext.getInstance().getAccessToken(), callback);
    }

    /**
     * 非百度账号绑定（命令 39）
     */
    public static boolean bindAccount(Context context, String bindUserName, String code, String password,
            String accessToken, ICallback<Object> callback) {
        return bind(context, 39, bindUserName, code, password, accessToken, callback);
    }

    private static boolean bind(Context context, int cmd, String bindUserName, String code, String password,
            String accessToken, ICallback<Object> callback) {
        // Goes through sendLogin, so a successful bind makes the bound account the login user,
        // with type 0 unless the reply says otherwise and the bind user name as fallback name.
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        put(params, "AccessToken", accessToken);
        put(params, "BindUserName", bindUserName);
        put(params, "BindCode", code);
        put(params, "PassWord", password);
        sendLogin(context, cmd, params, UID_TYPE_BAIDU, bindUserName, callback);
        return true;
    }

    // ------------------------------------------------------------------ bind phone

    public static boolean getBindPhoneVerifyCode(Context context, String phone, ICallback<Void> callback) {
        // The three public variants differ only in SecurityType ("0", "1", "2") and in whether a
        // proof code is passed.
        return sendBindPhoneCode(context, phone, "0", null, callback);
    }

    public static boolean getBindPhoneVerifyCodeByEmail(Context context, String phone, String emailCode,
            ICallback<Void> callback) {
        return sendBindPhoneCode(context, phone, "1", emailCode, callback);
    }

    public static boolean getBindPhoneVerifyCodeByOldPhone(Context context, String phone, String oldPhoneCode,
            ICallback<Void> callback) {
        return sendBindPhoneCode(context, phone, "2", oldPhoneCode, callback);
    }

    /**
     * 绑定手机：向新手机发验证码（命令 10）。SecurityType 0 直接，1 已验证邮箱，2 已验证旧手机
     */
    private static boolean sendBindPhoneCode(Context context, String phone, String securityType,
            String securityCode, ICallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        put(params, "AccessToken", accessToken);
        put(params, "PhoneNo", phone);
        put(params, "SecurityType", securityType);
        // SecurityCode is left out entirely for type "0", because the code argument is null there.
        if (securityCode != null) {
            put(params, "SecurityCode", securityCode);
        }
        send(context, AccountRequest.create(context, 10, 4, params, AccountRequest.<Void>none()), callback);
        return true;
    }

    public static boolean bindPhone(Context context, String phone, String code, ICallback<Void> callback) {
        return submitBindPhone(context, phone, code, "0", null, callback);
    }

    public static boolean bindPhoneByEmail(Context context, String phone, String code, String emailCode,
            ICallback<Void> callback) {
        return submitBindPhone(context, phone, code, "1", emailCode, callback);
    }

    public static boolean bindPhoneByOldPhone(Context context, String phone, String code, String oldPhone,
            String oldPhoneCode, ICallback<Void> callback) {
        // The old-phone variant sends only oldPhoneCode with SecurityType "2".
        return submitBindPhone(context, phone, code, "2", oldPhoneCode, callback);
    }

    /**
     * 绑定手机：提交（命令 11）。成功后登录用户记为已绑定手机
     */
    private static boolean submitBindPhone(final Context context, String phone, String code, String securityType,
            String securityCode, final ICallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        put(params, "AccessToken", accessToken);
        put(params, "PhoneNo", phone);
        put(params, "PhoneCode", code);
        put(params, "SecurityType", securityType);
        if (securityCode != null) {
            put(params, "SecurityCode", securityCode);
        }
        // The parser changes local state on success: the current login user is flagged and its
        // record saved again, so hasBindPhoneNum turns true without a new login. It returns null
        // for every code, so the callback data is always null.
        send(context, AccountRequest.create(context, 11, 4, params, new AccountRequest.Parser<Void>() {
            @Override
            public Void parse(int resultCode, JSONObject data) {
                LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
                // If the user logged out while the request was running, getLoginUser is null and
                // nothing is saved.
                if (resultCode == 0 && user != null) {
                    user.setHasPhoneNum(true);
                    BDPlatformPassportContext.getInstance().saveUserLoginRecord(context, user);
                }
                return null;
            }
        }), callback);
        return true;
    }

    /**
     * 取绑定的密保邮箱（命令 16）
     */
    public static boolean sendEmailVerifyCode(Context context, ICallback<SecurityInfo> callback) {
        return querySecurityInfo(context, 16, SecurityInfo.TYPE_EMAIL, callback);
    }

    /**
     * 取已绑定的旧手机（命令 18）
     */
    public static boolean requestVerifyCode(Context context, ICallback<SecurityInfo> callback) {
        return querySecurityInfo(context, 18, SecurityInfo.TYPE_PHONE, callback);
    }

    private static boolean querySecurityInfo(Context context, int cmd, final int infoType,
            ICallback<SecurityInfo> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        put(params, "AccessToken", accessToken);
        send(context, AccountRequest.create(context, cmd, 4, params, new AccountRequest.Parser<SecurityInfo>() {
            @Override
            public SecurityInfo parse(int resultCode, JSONObject data) throws JSONException {
                // A non-zero code gives null data. On code 0, a missing or empty SecurityInfo
                // throws from required, which counts as a parse failure.
                if (resultCode != 0) {
                    return null;
                }
                SecurityInfo info = new SecurityInfo();
                // infoType comes from the caller, not the reply: 16 gives an email entry and 18 a
                // phone entry.
                info.setInfoType(infoType);
                info.setInfo(required(data, "SecurityInfo"));
                return info;
            }
        }), callback);
        return true;
    }

    /**
     * 校验邮箱验证码（命令 17）
     */
    public static boolean verifyEmailCode(Context context, String code, ICallback<Void> callback) {
        return submitSecurityCode(context, 17, code, callback);
    }

    /**
     * 校验旧手机验证码（命令 19）
     */
    public static boolean verifyPhoneCode(Context context, String code, ICallback<Void> callback) {
        return submitSecurityCode(context, 19, code, callback);
    }

    private static boolean submitSecurityCode(Context context, int cmd, String code, ICallback<Void> callback) {
        // Sends the code for checking against the login user's access token; the answer is only a
        // code.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        put(params, "AccessToken", accessToken);
        put(params, "SecurityCode", code);
        send(context, AccountRequest.create(context, cmd, 4, params, AccountRequest.<Void>none()), callback);
        return true;
    }

    // ------------------------------------------------------------------ real name

    /**
     * 查询实名认证状态（命令 55）
     */
    public static void queryAuthenticateState(Context context, String accessToken, String from,
            ICallback<AuthenticateState> callback) {
        JSONObject params = new JSONObject();
        // The token comes from the caller, so the state can be queried for a session that is not
        // the current login user.
        put(params, "AccessToken", accessToken);
        put(params, "From", from);
        send(context, AccountRequest.create(context, 55, 4, params, new AccountRequest.Parser<AuthenticateState>() {
            @Override
            public AuthenticateState parse(int resultCode, JSONObject data) throws JSONException {
                if (resultCode != 0) {
                    return null;
                }
                AuthenticateState state = new AuthenticateState();
                // IsRealNameAuth is the only required field. The others use optString, so a
                // missing field becomes an empty string.
                state.setState(required(data, "IsRealNameAuth"));
                state.setBaiduOauthId(data.optString("BaiduOauthID"));
                state.setAuthInfo(data.optString("AuthInfo"));
                state.setAuthUrl(data.optString("RealNameAuthUrl"));
                state.setEnterCashier(data.optString("IsEnterCashier"));
                return state;
            }
        }), callback);
    }

    /**
     * 提交实名认证（命令 53）
     */
    public static void submitAuthenticate(Context context, String realName, String idCard,
            ICallback<AuthenticateState> callback) {
        JSONObject params = new JSONObject();
        put(params, "AccessToken", BDPlatformPassportContext.getInstance().getAccessToken());
        put(params, "RealName", realName);
        put(params, "IdCard", idCard);
        send(context, AccountRequest.create(context, 53, 4, params, new AccountRequest.Parser<AuthenticateState>() {
            @Override
            public AuthenticateState parse(int resultCode, JSONObject data) {
                // Nothing is required here: a success reply without IsRealNameAuth gives an empty
                // state string rather than a parse failure.
                if (resultCode != 0) {
                    return null;
                }
                AuthenticateState state = new AuthenticateState();
                state.setState(data.optString("IsRealNameAuth"));
                state.setBaiduOauthId(data.optString("BaiduOauthID"));
                return state;
            }
        }), callback);
    }

    // ------------------------------------------------------------------ game update

    /**
     * 查询游戏更新信息（命令 105）：上报本包的包名与版本，答复各字段为字符串
     */
    public static void queryGameUpdateInfo(Context context, ICallback<GameUpdateModel> callback) {
        JSONObject params = new JSONObject();
        put(params, "PackageName", context.getPackageName());
        // If the app's own package cannot be looked up, the version is sent as "0" with an empty
        // name, and the request still goes out.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put(params, "VersionCode", String.valueOf(info.versionCode));
            put(params, "VersionName", info.versionName);
        } catch (Exception e) {
            put(params, "VersionCode", "0");
            put(params, "VersionName", "");
        }
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            put(params, "AccessToken", accessToken);
        }
        send(context, AccountRequest.create(context, 105, 4, params, new AccountRequest.Parser<GameUpdateModel>() {
            @Override
            public GameUpdateModel parse(int resultCode, JSONObject data) throws JSONException {
                if (resultCode != 0) {
                    return null;
                }
                GameUpdateModel model = new GameUpdateModel();
                // update is the only required field. Every other field is copied as a string and
                // is empty when missing, so callers must parse numbers such as filesize
                // themselves.
                model.setUpdate(required(data, "update"));
                model.setUpdateDes(data.optString("updateDes"));
                model.setIsdiff(data.optString("isdiff"));
                model.setPatchSize(data.optString("patchSize"));
                model.setForce(data.optString("force"));
                model.setPackageName(data.optString("packageName"));
                model.setIconUrl(data.optString("iconUrl"));
                model.setSname(data.optString("sname"));
                model.setVersionCode(data.optString("versionCode"));
                model.setVersionName(data.optString("versionName"));
                model.setFilesize(data.optString("filesize"));
                model.setDownloadUrl(data.optString("downloadUrl"));
                model.setMd5(data.optString("md5"));
                model.setDocid(data.optString("docid"));
                model.setQuickSwitch(data.optString("quickSwitch"));
                return model;
            }
        }), callback);
    }

    // ------------------------------------------------------------------ urls

    public static void getAgreementUrl(Context context, ICallback<String> callback) {
        // Goes straight to BasicConfigLoader, without the ActionRunner pre-steps that the request
        // methods use.
        new BasicConfigLoader().getBaiduPassportReigster_Url(context, UICallback.wrap(callback));
    }

    public static void fetchAgreementUrl(Context context, ICallback<String> callback) {
        getAgreementUrl(context, callback);
    }

    /**
     * 找回密码地址，accountType：0 百度，1 多酷，2 91
     */
    public static void fetchUrl(Context context, int accountType, ICallback<String> callback) {
        // Also bypasses ActionRunner; accountType is passed to the loader unchanged.
        new BasicConfigLoader().getRetrieveAccountPasswordUrl(context, accountType, UICallback.wrap(callback));
    }

    // ------------------------------------------------------------------ local state

    /**
     * 老 SDK 遗留的登录类型：1 老多酷登录态，2 本机存有老 91 凭据，0 无
     */
    public static int getLoginType(Context context) {
        // The order matters: an old session id in SdkConfig2 wins over stored 91 credentials.
        // Example: with both present the result is 1.
        if (!TextUtils.isEmpty(SdkConfig2.sessionId)) {
            return UID_TYPE_BRIDETRA;
        }
        if (AccountUtils.readCredential(context) != null) {
            return UID_TYPE_91;
        }
        return UID_TYPE_BAIDU;
    }

    /**
     * 默认登录页：0 百度，1 多酷，2 91（服务端配置 loginTypeDefault）
     */
    public static int getLoginMode(Context context) {
        try {
            // A missing or non-numeric loginTypeDefault falls back to 0. Numbers outside 0 to 2
            // are returned as they are.
            return Integer.parseInt(ConstantSetting.getInstance().getLoginTypeDefault());
        } catch (Exception e) {
            return UID_TYPE_BAIDU;
        }
    }

    /**
     * 0：已登录的正式账号，1：未登录，2：游客
     */
    public static int checkAccountState(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return 1;
        }
        // The guest check comes after the null check, so a logged-out state is never reported as
        // guest.
        if (user.isGuest()) {
            return 2;
        }
        return 0;
    }

    /**
     * 本机是否已有账号记录。location：1 内部存储，2 外部存储，3 两者
     */
    public static void checkUpgradeState(final Context context, final int location,
            ICallback<Boolean> callback) {
        runLocal(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // location is passed through unchanged; the callback gets the Boolean from
                // existPassport.
                return BDPlatformPassportContext.getInstance().existPassport(context, location);
            }
        }, callback);
    }

    /**
     * 取可自动登录的账号记录，没有时回调 null
     */
    public static void getPassport(final Context context, final ICallback<BDPlatformPassport> callback) {
        // Builds the CallbackTask directly instead of using runLocal, so that the inner callback
        // can replace the result code.
        new CallbackTask<BDPlatformPassport>(new Callable<BDPlatformPassport>() {
            @Override
            public BDPlatformPassport call() throws Exception {
                return BDPlatformPassportContext.getInstance().loadAutoLoginPassport(context);
            }
        }, new ICallback<BDPlatformPassport>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, BDPlatformPassport passport) {
                // CallbackTask reports a null value as a failure code; here no passport is a plain
                // answer.
                UICallback.wrap(callback).onCallback(0, resultDesc, passport);
            }
        }).start();
    }

    /**
     * 删除一条账号记录
     */
    public static void deleteAccount(final Context context, final AutoLoginToken token) {
        // Runs in the background with no callback, so callers cannot learn when, or whether, the
        // record is gone.
        runLocal(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                BDPlatformPassportContext.getInstance().deletePassport(context, token);
                return Boolean.TRUE;
            }
        }, null);
    }

    /**
     * 抹掉当前登录用户的自动登录票据（保留账号记录）
     */
    public static void eraseLoginUserAutoLoginSign(final Context context, ICallback<Void> callback) {
        // The user is captured before the task starts, so the token invalidated is the one current
        // at call time, even if the login user changes meanwhile.
        final LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null || user.getAutoLoginToken() == null) {
            // With no login user or no token, -1 is answered at once and no task is started.
            UICallback.wrap(callback).onCallback(-1, null, null);
            return;
        }
        runLocal(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Only the auto-login token is marked invalid. The account record stays, so the
                // account can still be listed for manual login.
                BDPlatformPassportContext.getInstance().setAutoLoginTokenInvalid(context,
                        user.getAutoLoginToken(), ClientInfo.getInstance());
                return Boolean.TRUE;
            }
        }, new ICallback<Boolean>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Boolean data) {
                // The Boolean result is dropped; only the code and description are passed on.
                UICallback.wrap(callback).onCallback(resultCode, resultDesc, null);
            }
        });
    }

    public static BindPhoneUser getBindPhoneUser(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        // A user without an auto-login token counts as not logged in here, as it does in
        // getModifyPasswordUser.
        if (user == null || user.getAutoLoginToken() == null) {
            return null;
        }
        return BindPhoneUser.newInstance(user);
    }

    public static boolean hasBindPhoneNum(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        // Reads the flag that submitBindPhone sets after a successful bind.
        return user != null && user.isHasPhoneNum();
    }

    /**
     * 修改密码页的用户；未登录时为 null
     */
    public static LoginAccount getModifyPasswordUser() {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null || user.getAutoLoginToken() == null) {
            return null;
        }
        return LoginAccount.fromLoginUser(user);
    }

    /**
     * 登出：通知服务端（命令 9），清掉登录用户和保活任务。没有登录用户时返回 false
     */
    public static boolean logout(Context context) {
        // The token is read before clearLoginState runs, and the request params are built from it,
        // so clearing the local state does not change the request.
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (!BDPlatformPassportContext.getInstance().isLogined()) {
            return false;
        }
        // The server is told only when there is a token. The local state is cleared either way
        // once isLogined is true, and the request has no callback, so its outcome is not awaited.
        if (!TextUtils.isEmpty(accessToken)) {
            JSONObject params = new JSONObject();
            put(params, "AccessToken", accessToken);
            send(context, AccountRequest.create(context, 9, 4, params, AccountRequest.<Void>none()), null);
        }
        clearLoginState(context);
        return true;
    }

    /**
     * 登出后回调（如百度密码修改后）
     */
    public static void logout(Context context, ICallback<Void> callback) {
        // Always answers 0, even when nobody was logged in and logout returned false.
        logout(context);
        UICallback.wrap(callback).onCallback(0, null, null);
    }

    /**
     * 只清本地登录态，不通知服务端
     */
    public static void clearLoginState(Context context) {
        // Clears the keep-alive task that parseUser started, then the login user. Neither step
        // contacts the server.
        ProtocolContext.getInstance().setKeepAliveTask(null);
        BDPlatformPassportContext.getInstance().logoutUser(context);
    }

    // ------------------------------------------------------------------ 002 screens

    /**
     * 默认账号类型（百度）
     */
    public static final int DEFAULT_ACCOUNT_TYPE = UID_TYPE_BAIDU;

    /**
     * 账号类型优先顺序（设置里的 uidprefertype）
     */
    public static int getAccountType(Context context) {
        // Reads the uidprefertype setting through BDPlatformPassportContext.
        return BDPlatformPassportContext.getInstance().getUIDPreferType(context);
    }

    /**
     * 002 的登录界面按 UserSession / SessionInfo 读回调数据：登录成功的 LoginUser、须升级的 LoginContext
     * 换成这两个类型，其他数据原样交回
     */
    public static ICallback<Object> toSession(final ICallback<Object> callback) {
        // A null callback stays null, so paths that take no callback stay that way.
        if (callback == null) {
            return null;
        }
        return new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                // Example: a LoginUser becomes UserSession.from(user) and a LoginContext becomes
                // SessionInfo.from(context), with code and description unchanged. Null data and
                // any other type pass through as they are.
                if (data instanceof LoginUser) {
                    data = UserSession.from((LoginUser) data);
                } else if (data instanceof LoginContext) {
                    data = SessionInfo.from((LoginContext) data);
                }
                callback.onCallback(resultCode, resultDesc, data);
            }
        };
    }

    /**
     * 账号 + 密码登录（命令 49），回调数据为 UserSession / SessionInfo
     */
    public static void login(Context context, String userName, String password, ICallback<Object> callback) {
        loginWithPassword(context, userName, password, toSession(callback));
    }

    /**
     * 已保存账号的自动登录（命令 61），回调数据为 UserSession / SessionInfo
     */
    public static ActionHandle loginWithSession(Context context, String accountName, AutoLoginToken token,
            ICallback<Object> callback) {
        return autoLogin(context, accountName, token, toSession(callback));
    }

    /**
     * 游客自动登录（命令 62），回调数据为 UserSession / SessionInfo
     */
    public static ActionHandle guestLogin(Context context, String accountName, AutoLoginToken token,
            ICallback<Object> callback) {
        return guestAutoLogin(context, accountName, token, toSession(callback));
    }

    /**
     * 游客登录，回调数据为 UserSession / SessionInfo
     */
    public static void guestLogin(Context context, ICallback<Object> callback) {
        loginAsGuest(context, toSession(callback));
    }

    /**
     * 百度 SSO 取到的登录信息换登录（命令 31，通用登录：SSO 的 JSON 原样为参数）
     */
    public static ActionHandle ssoLogin(Context context, JSONObject content, ICallback<Object> callback) {
        // The SSO JSON object itself is used as the params, so it is sent as given, and a null
        // content sends an empty object. No fallback account name is set.
        JSONObject params = content == null ? new JSONObject() : content;
        return send(context, AccountRequest.create(context, 31, 4, params,
                new LoginParser(context, UID_TYPE_BAIDU, null, false, false)), toSession(callback));
    }

    /**
     * 百度账号以 BDUSS 登录（命令 50），回调数据为 UserSession / SessionInfo
     */
    public static void loginWithBduss(Context context, String userName, String bduss, ICallback<Object> callback) {
        loginByBaiduSession(context, userName, bduss, toSession(callback));
    }

    /**
     * 第三方登录（命令 47），回调数据为 UserSession / SessionInfo
     */
    public static void loginByThirdParty(Context context, String platformType, String query,
            ICallback<Object> callback) {
        thirdPartyLogin(context, platformType, query, toSession(callback));
    }

    /**
     * 须升级的账号以百度账号（SAPI 登录后的 BDUSS）升级（命令 50，AccessToken 为须升级结果带回的令牌）。
     * 成功时登录用户照常保存，回调一个 SessionInfo：答复带提示（AlertMessageTitle/Body）时为其 credentials；
     * 须再升级时也为 SessionInfo
     */
    public static void bindBySms(Context context, SessionInfo upgradeInfo, String bduss,
            ICallback<Object> callback) {
        JSONObject params = new JSONObject();
        // A null bduss is sent as an empty string, but parser.bduss below stays null, so the saved
        // user gets the reply's BDUSS or null.
        put(params, "BDUSS", bduss == null ? "" : bduss);
        // With no upgradeInfo, AccessToken is null and put leaves the key out.
        put(params, "AccessToken", upgradeInfo == null ? null : upgradeInfo.getUserName());
        String name = upgradeInfo == null ? null : upgradeInfo.getToken();
        LoginParser parser = new LoginParser(context, UID_TYPE_BAIDU, name, false, false) {
            @Override
            public Object parse(int resultCode, JSONObject data) throws JSONException {
                // super.parse has already made the user the login user, saved the record and
                // started the keep-alive before the result is converted.
                Object result = super.parse(resultCode, data);
                // Upgrade codes and failures return whatever super.parse gave. A LoginContext is
                // then turned into a SessionInfo by toSession.
                if (resultCode != 0 || !(result instanceof LoginUser)) {
                    return result;
                }
                LoginUser user = (LoginUser) result;
                SessionInfo info = new SessionInfo();
                info.setUserName(user.getAccessToken());
                info.setToken(user.getAccountName());
                // The token is never null here, because parseUser always sets one before
                // returning.
                info.setUserType(user.getAutoLoginToken().getAutoLoginUidType());
                String title = data.optString("AlertMessageTitle");
                String body = data.optString("AlertMessageBody");
                // Credentials is set only when the title or the body is nonempty; otherwise the
                // SessionInfo has none.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
                    Credentials credentials = new Credentials();
                    credentials.setUid(title);
                    credentials.setSign(body);
                    info.setCredentials(credentials);
                }
                return info;
            }
        };
        parser.bduss = bduss;
        send(context, AccountRequest.create(context, 50, 4, params, parser), toSession(callback));
    }

    public static void bindByMobile(Context context, SessionInfo upgradeInfo, String bduss,
            ICallback<Object> callback) {
        // Same as bindBySms.
        bindBySms(context, upgradeInfo, bduss, callback);
    }

    /**
     * 本机保存的账号记录，按类型（0 百度，1 多酷，2 91）；后台读取，主线程回调
     */
    public static void getAccountList(final Context context, final int uidType,
            ICallback<List<BDPlatformPassport>> callback) {
        runLocal(new Callable<List<BDPlatformPassport>>() {
            @Override
            public List<BDPlatformPassport> call() throws Exception {
                // uidType selects the kind of records read. Failures and null lists reach the
                // callback through CallbackTask.
                return BDPlatformPassportContext.getInstance().loadManualLoginPassport(context, uidType);
            }
        }, callback);
    }

    /**
     * 取第三方（OAuth）登录页的地址与回调地址（命令 7）
     */
    public static void requestThirdPartyLogin(Context context, final String platformType,
            ICallback<ThirdPartyConfig> callback) {
        JSONObject params = new JSONObject();
        put(params, "ThirdPlatformType", platformType);
        put(params, "OAuthVersion", "2");
        // Mode 0, like autoLogin. Both URLs are required, so a success reply missing either one
        // fails parsing.
        send(context, AccountRequest.create(context, 7, 0, params, new AccountRequest.Parser<ThirdPartyConfig>() {
            @Override
            public ThirdPartyConfig parse(int resultCode, JSONObject data) throws JSONException {
                if (resultCode != 0) {
                    return null;
                }
                ThirdPartyConfig config = new ThirdPartyConfig();
                // The type is echoed from the argument, not taken from the reply.
                config.setType(platformType);
                config.setUrl(required(data, "LoginUrl"));
                config.setCallback(required(data, "CallbackUrl"));
                return config;
            }
        }), callback);
    }

    /**
     * 修改密码（命令 13）。没有登录用户时不发请求，返回 false
     */
    public static boolean modifyPassword(Context context, String oldPassword, String newPassword,
            ICallback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // No token means no request and no callback; the caller sees only false.
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        put(params, "AccessToken", accessToken);
        put(params, "OldPassword", oldPassword);
        put(params, "NewPassword", newPassword);
        send(context, AccountRequest.create(context, 13, 4, params, AccountRequest.<Void>none()), callback);
        return true;
    }

    /**
     * 保存 002 的登录会话（账号记录与登录标记）
     */
    public static void saveSession(Context context, UserSession session) {
        // Delegates the whole save to LoginManager; nothing in this class is touched.
        LoginManager.getInstance().saveSession(context, session);
    }

    /**
     * 老账号须升级时，作废本地该类型、该名字的账号记录
     */
    public static void saveAccountField(Context context, int uidType, String accountName) {
        // Deletes the stored passport for this type and name, the same call LoginParser makes on a
        // 41100 or 34100 reply.
        BDPlatformPassportContext.getInstance().deletePassport(context, uidType, accountName);
    }

    // ------------------------------------------------------------------ helpers

    private static void put(JSONObject object, String key, Object value) {
        // Lets the many builders above skip try/catch; an exception is only logged. Under
        // org.json, putting a null value removes the key, so null arguments are simply not sent.
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 必填字段，缺少时抛 JSONException（按解析失败处理）
     */
    static String required(JSONObject data, String key) throws JSONException {
        // optString(key, null) turns a missing key into null. Examples: {"update":"1"} gives "1";
        // an empty value, a missing key or null data throws.
        String value = data == null ? null : data.optString(key, null);
        if (TextUtils.isEmpty(value)) {
            throw new JSONException("missing field: " + key);
        }
        return value;
    }

    private static boolean isLoginContextCode(int resultCode) {
        // A linear scan over twelve codes. Example: 36100 gives true and 36005 gives false, so an
        // expired guest token ends with null data.
        for (int code : LOGIN_CONTEXT_CODES) {
            if (code == resultCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析登录结果：成功时为 LoginUser（已保存为登录用户和账号记录），须升级/绑定时为 LoginContext
     */
    static class LoginParser implements AccountRequest.Parser<Object> {
        private final Context context;
        private final int uidType;
        private final String accountName;
        private final boolean guest;
        /**
         * Only autoLogin sets this. It makes parseUser save the record and check the token before
         * the user becomes the login user.
         */
        private final boolean checkAutoLogin;
        /**
         * The fallback for the saved user's Baidu BDUSS when the reply has none.
         */
        String bduss;
        /**
         * Copied onto the saved user; only thirdPartyLogin sets it.
         */
        boolean thirdParty;
        /**
         * Set only for guest auto-login. It drives the 36005 and 36100 handling in parse.
         */
        AutoLoginToken guestToken;

        LoginParser(Context context, int uidType, String accountName, boolean guest, boolean checkAutoLogin) {
            // Keeps the application context for the later saves; context must not be null.
            this.context = context.getApplicationContext();
            this.uidType = uidType;
            this.accountName = accountName;
            this.guest = guest;
            this.checkAutoLogin = checkAutoLogin;
        }

        @Override
        public Object parse(int resultCode, JSONObject data) throws JSONException {
            // Code 0 always goes to parseUser, so a success reply missing the required fields
            // throws instead of returning null.
            if (resultCode == 0) {
                return parseUser(data);
            }
            // 36005 is not in LOGIN_CONTEXT_CODES, so after the token is marked invalid the parse
            // falls through and returns null.
            if (resultCode == 36005 && guestToken != null) {
                // 游客票据过期
                BDPlatformPassportContext.getInstance().setAutoLoginTokenInvalid(context, guestToken,
                        ClientInfo.getInstance());
            }
            // A listed code with null data also returns null, and then no local record is deleted.
            if (isLoginContextCode(resultCode) && data != null) {
                // Guest records whose token type is 0 are kept, and only other types are deleted.
                // Example: a stored type 1 guest gets removed on 36100.
                if (resultCode == 36100 && guestToken != null && guestToken.getAutoLoginUidType() != 0) {
                    BDPlatformPassportContext.getInstance().deletePassport(context, guestToken);
                }
                // Needs a nonempty accountName. Logins with a null name, such as the general
                // login, delete nothing.
                if ((resultCode == 41100 || resultCode == 34100) && !TextUtils.isEmpty(accountName)) {
                    // 老账号须升级：本地记录作废
                    BDPlatformPassportContext.getInstance().deletePassport(context, uidType, accountName);
                }
                LoginContext loginContext = new LoginContext();
                // The access token of the reply is kept so the upgrade or bind step can act on
                // that session.
                loginContext.setAccessToken(data.optString("AccessToken"));
                loginContext.setAccountName(accountName);
                loginContext.setAccountType(uidType);
                LoginGuide guide = new LoginGuide();
                guide.setTitle(data.optString("AlertMessageTitle"));
                guide.setContent(data.optString("AlertMessageBody"));
                loginContext.setGuide(guide);
                return loginContext;
            }
            // Any other non-zero code gives null data; the caller still gets the code and
            // description.
            return null;
        }

        private LoginUser parseUser(JSONObject data) throws JSONException {
            AutoLoginToken token = new AutoLoginToken();
            // Example: AccountIDType "1" gives 1, while a missing or non-numeric value gives the
            // parser's uidType.
            token.setAutoLoginUidType(parseInt(data.optString("AccountIDType"), uidType));
            // Both AccountID and AutoLoginSign are required. Missing either fails the whole login
            // before any state is saved.
            token.setAutoLoginUid(required(data, "AccountID"));
            token.setAutoLoginSign(required(data, "AutoLoginSign"));

            LoginUser user = new LoginUser();
            user.setAutoLoginToken(token);
            user.setAccessToken(data.optString("AccessToken", null));
            String name = data.optString("AccountName", null);
            // The reply's AccountName wins; otherwise the name the caller typed is used, which may
            // be null.
            user.setAccountName(TextUtils.isEmpty(name) ? accountName : name);
            user.setDisplayName(data.optString("DisplayName", null));
            user.setCpUid(data.optString("CpUid", null));
            user.setBaiduAccessToken(data.optString("BaiduAccessToken", null));
            user.setBaiduOauthUid(data.optString("BaiduOauthID", null));
            String serverBduss = data.optString("BDUSS", null);
            user.setBaiduBduss(TextUtils.isEmpty(serverBduss) ? bduss : serverBduss);
            // A guest parser forces guest even if IsGuest is "0". Otherwise only the exact string
            // "1" counts, as with the two flags below.
            user.setGuest(guest || "1".equals(data.optString("IsGuest")));
            user.setHasPhoneNum("1".equals(data.optString("HasPhoneNum")));
            user.setBind91Email("1".equals(data.optString("Bind91Email")));
            user.setThirdParty(thirdParty);
            user.setUeda(data.optString("Ueda", null));

            // 自动登录规则：开启找回密码时，未绑定手机的账号的自动登录票据作废
            if (checkAutoLogin) {
                // The record is saved before the check, so it is written even when the check then
                // rejects the token.
                BDPlatformPassportContext.getInstance().saveUserLoginRecord(context, user);
                if (!AutoLoginHelper.checkAutoLoginValid(context, user)) {
                    // TokenInvalidException is a JSONException, so it leaves parse like any parse
                    // error, and the three steps below are skipped.
                    throw new TokenInvalidException();
                }
            }

            // Order: login user first, then the login record, then a keep-alive task built from
            // this user's access token.
            ProtocolContext.getInstance().updateLoginUser(context, user);
            ProtocolContext.getInstance().saveLoginRecord(context, user);
            ProtocolContext.getInstance().startKeepAlive(context, new KeepAliveTask(user.getAccessToken()));
            return user;
        }

        private static int parseInt(String value, int defaultValue) {
            // A null or non-numeric value returns the default instead of throwing.
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    /**
     * 自动登录票据不再有效
     */
    static class TokenInvalidException extends JSONException {
        TokenInvalidException() {
            // The message equals the resource name that tokenInvalidText looks up.
            super("bdp_error_token_invalid");
        }
    }

    static String tokenInvalidText(Context context) {
        int resId = ResourceHelper.getStringId(context, "bdp_error_token_invalid");
        // An id of 0 means the string resource is missing, and null is returned then.
        return resId == 0 ? null : context.getString(resId);
    }
}
