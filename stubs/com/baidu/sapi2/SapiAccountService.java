/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetRegCodeCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.LoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.LoginDTO;
import com.baidu.sapi2.dto.PhoneRegDTO;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.FastRegResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetRegCodeResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.result.PhoneRegResult;
import com.baidu.sapi2.result.SapiResult;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account service. Each call answers through the callback it is handed: onStart at once,
 * then, posted on the main thread as a server reply would be, the outcome and onFinish.
 *
 * Rules: three wrong passwords in a row, or three SMS codes sent to one phone without a login,
 * make the service ask for a captcha ({@link #getCaptchaKey} is then not empty) until a login
 * succeeds. SMS codes are six digits and can be used once. Phone numbers are eleven digits
 * starting with 1.
 */
public class SapiAccountService {

    private static final int CAPTCHA_AFTER = 3;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final SapiAccountManager manager;
    private final SecureRandom random = new SecureRandom();
    private final List<Record> accounts = new ArrayList<Record>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Integer> smsSent = new HashMap<String, Integer>();
    private final Map<String, Record> proxyLogins = new HashMap<String, Record>();
    private long nextUid = 1000001;
    private int wrongPasswords;
    private String captchaKey = "";
    private String captchaAnswer;

    /** An account as the service stores it. */
    private static final class Record {
        final SapiAccount account;
        String password;
        String phone;
        boolean proxyActionRequired;

        Record(SapiAccount account) {
            this.account = account;
        }
    }

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    // ---- password login ------------------------------------------------------------------

    /**
     * Signs in with a user name or phone number and a password.
     */
    public void login(final LoginCallback callback, final LoginDTO dto) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                LoginResult result = new LoginResult();
                synchronized (SapiAccountService.this) {
                    if (!captchaPassed(dto.captcha)) {
                        fill(result, SapiResult.RESULT_CODE_CAPTCHA_REQUIRED, "请输入正确的验证码");
                        callback.onCaptchaRequired(result);
                        return;
                    }
                    Record byName = dto.loginType == LoginDTO.LoginType.PHONE ? null : findByName(dto.account);
                    Record byPhone = dto.loginType == LoginDTO.LoginType.USERNAME ? null : findByPhone(dto.account);
                    if (byName != null && byPhone != null && byName != byPhone) {
                        fill(result, SapiResult.RESULT_CODE_LOGIN_TYPE_CONFLICT, "请选择帐号类型");
                        callback.onLoginTypeConflict(result);
                        return;
                    }
                    Record record = byName != null ? byName : byPhone;
                    if (record == null || record.password == null || !record.password.equals(dto.password)) {
                        wrongPasswords++;
                        if (wrongPasswords >= CAPTCHA_AFTER) {
                            askForCaptcha();
                            fill(result, SapiResult.RESULT_CODE_CAPTCHA_REQUIRED, "请输入验证码");
                            callback.onCaptchaRequired(result);
                        } else {
                            fill(result, SapiResult.RESULT_CODE_WRONG_PASSWORD, "用户名或密码错误");
                            callback.onFailure(result);
                        }
                        return;
                    }
                    if (record.proxyActionRequired) {
                        String url = "about:blank#sapi-login-proxy-" + randomHex(8);
                        proxyLogins.put(url, record);
                        fill(result, SapiResult.RESULT_CODE_PROXY_ACTION, "请完成安全验证");
                        result.action = new LoginResult.Action("安全验证", url);
                        callback.onProxyActionRequired(result);
                        return;
                    }
                    signedIn(record);
                    fill(result, SapiResult.RESULT_CODE_SUCCESS, "登录成功");
                }
                callback.onSuccess(result);
            }
        });
    }

    // ---- captcha -------------------------------------------------------------------------

    /**
     * The key of the captcha the service asks for; empty when it asks for none.
     */
    public synchronized String getCaptchaKey() {
        return captchaKey;
    }

    /**
     * Makes a new captcha image for the current key. Fails when no captcha is asked for.
     */
    public void getCaptcha(final SapiCallback<GetCaptchaResult> callback) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                GetCaptchaResult result = new GetCaptchaResult();
                String text;
                synchronized (SapiAccountService.this) {
                    if (captchaKey.length() == 0) {
                        fill(result, SapiResult.RESULT_CODE_CAPTCHA_REQUIRED, "无需验证码");
                        text = null;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < 4; i++) {
                            sb.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
                        }
                        captchaAnswer = sb.toString();
                        text = captchaAnswer;
                    }
                }
                if (text == null) {
                    callback.onFailure(result);
                    return;
                }
                result.captchaImage = drawCaptcha(text);
                fill(result, SapiResult.RESULT_CODE_SUCCESS, "");
                callback.onSuccess(result);
            }
        });
    }

    // ---- SMS login -----------------------------------------------------------------------

    /**
     * Sends a login SMS code to the phone of an account; captcha is the answer to the captcha
     * when one is asked for.
     */
    public void getDynamicPwd(final GetDynamicPwdCallback callback, final String phone, final String captcha) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                GetDynamicPwdResult result = new GetDynamicPwdResult();
                synchronized (SapiAccountService.this) {
                    if (!isPhone(phone)) {
                        fill(result, SapiResult.RESULT_CODE_BAD_PHONE, "请输入正确的手机号");
                        callback.onFailure(result);
                        return;
                    }
                    Integer sent = smsSent.get(phone);
                    if (sent != null && sent >= CAPTCHA_AFTER && captchaKey.length() == 0) {
                        askForCaptcha();
                    }
                    if (!captchaPassed(captcha)) {
                        fill(result, SapiResult.RESULT_CODE_CAPTCHA_REQUIRED, "请输入验证码");
                        callback.onCaptchaRequired(result);
                        return;
                    }
                    if (findByPhone(phone) == null) {
                        fill(result, SapiResult.RESULT_CODE_NO_ACCOUNT, "该手机号未注册");
                        callback.onFailure(result);
                        return;
                    }
                    sendSmsCode(phone);
                    fill(result, SapiResult.RESULT_CODE_SUCCESS, "验证码已发送");
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Signs in the account of the phone with the SMS code sent to it.
     */
    public void dynamicPwdLogin(final DynamicPwdLoginCallback callback, final String phone, final String smsCode) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                DynamicPwdLoginResult result = new DynamicPwdLoginResult();
                synchronized (SapiAccountService.this) {
                    Record record = findByPhone(phone);
                    if (record == null) {
                        fill(result, SapiResult.RESULT_CODE_NO_ACCOUNT, "该手机号未注册");
                        callback.onFailure(result);
                        return;
                    }
                    if (!useSmsCode(phone, smsCode)) {
                        fill(result, SapiResult.RESULT_CODE_WRONG_SMS_CODE, "短信验证码错误");
                        callback.onFailure(result);
                        return;
                    }
                    signedIn(record);
                    fill(result, SapiResult.RESULT_CODE_SUCCESS, "登录成功");
                }
                callback.onSuccess(result);
            }
        });
    }

    // ---- registration --------------------------------------------------------------------

    /**
     * Sends a registration SMS code to a phone that has no account yet.
     */
    public void getRegCode(final GetRegCodeCallback callback, final String phone) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                GetRegCodeResult result = new GetRegCodeResult();
                synchronized (SapiAccountService.this) {
                    if (!isPhone(phone)) {
                        fill(result, SapiResult.RESULT_CODE_BAD_PHONE, "请输入正确的手机号");
                        callback.onFailure(result);
                        return;
                    }
                    if (findByPhone(phone) != null) {
                        fill(result, SapiResult.RESULT_CODE_PHONE_EXISTS, "该手机号已注册");
                        callback.onPhoneNumberExist(result);
                        return;
                    }
                    sendSmsCode(phone);
                    fill(result, SapiResult.RESULT_CODE_SUCCESS, "验证码已发送");
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Registers an account for the phone with the SMS code sent to it and signs it in.
     */
    public void phoneReg(final SapiCallback<PhoneRegResult> callback, final PhoneRegDTO dto) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                PhoneRegResult result = new PhoneRegResult();
                synchronized (SapiAccountService.this) {
                    if (!isPhone(dto.phoneNumber)) {
                        fill(result, SapiResult.RESULT_CODE_BAD_PHONE, "请输入正确的手机号");
                        callback.onFailure(result);
                        return;
                    }
                    if (findByPhone(dto.phoneNumber) != null) {
                        fill(result, SapiResult.RESULT_CODE_PHONE_EXISTS, "该手机号已注册");
                        callback.onFailure(result);
                        return;
                    }
                    if (!useSmsCode(dto.phoneNumber, dto.regCode)) {
                        fill(result, SapiResult.RESULT_CODE_WRONG_SMS_CODE, "短信验证码错误");
                        callback.onFailure(result);
                        return;
                    }
                    Record record = newRecord(null);
                    record.phone = dto.phoneNumber;
                    signedIn(record);
                    fill(result, SapiResult.RESULT_CODE_SUCCESS, "注册成功");
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * One-tap registration: a new account with a user name the service makes up, signed in.
     */
    public void fastReg(SapiCallback<FastRegResult> callback) {
        fastReg(callback, 0);
    }

    /**
     * As {@link #fastReg(SapiCallback)}; timeoutSeconds is how long the caller waits for the
     * answer, which this in-memory service gives at once.
     */
    public void fastReg(final SapiCallback<FastRegResult> callback, int timeoutSeconds) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                FastRegResult result = new FastRegResult();
                synchronized (SapiAccountService.this) {
                    signedIn(newRecord(null));
                    fill(result, SapiResult.RESULT_CODE_SUCCESS, "注册成功");
                }
                callback.onSuccess(result);
            }
        });
    }

    // ---- account info --------------------------------------------------------------------

    /**
     * Reads the account behind a BDUSS.
     */
    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        callback.onStart();
        post(callback, new Runnable() {
            @Override
            public void run() {
                GetUserInfoResult result = new GetUserInfoResult();
                synchronized (SapiAccountService.this) {
                    Record record = findByBduss(bduss);
                    if (record == null) {
                        fill(result, SapiResult.RESULT_CODE_BDUSS_EXPIRED, "登录状态已失效，请重新登录");
                        callback.onBdussExpired(result);
                        return;
                    }
                    result.secureMobile = record.phone == null ? ""
                            : record.phone.substring(0, 3) + "****" + record.phone.substring(7);
                    fill(result, SapiResult.RESULT_CODE_SUCCESS, "");
                }
                callback.onSuccess(result);
            }
        });
    }

    // ---- used by the manager's hooks and the web pages -------------------------------------

    synchronized SapiAccount addAccount(String username, String password, String phone) {
        if (username != null && findByName(username) != null) {
            throw new IllegalArgumentException("user name taken: " + username);
        }
        Record record = newRecord(username);
        record.password = password;
        record.phone = phone;
        return record.account;
    }

    synchronized String getSentSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String getCaptchaAnswer() {
        return captchaAnswer;
    }

    /**
     * Signs in as the account the login or registration page chose, registering it if the
     * service does not know it.
     */
    synchronized void webSignIn(SapiAccount account) {
        Record record = findByUid(account.uid);
        if (record == null) {
            record = findByName(account.username);
        }
        if (record == null) {
            record = newRecord(account.username);
        }
        signedIn(record);
    }

    /**
     * Completes the login waiting on the confirmation page of this URL; false if none waits.
     */
    synchronized boolean completeProxyLogin(String url) {
        Record record = proxyLogins.remove(url);
        if (record == null) {
            return false;
        }
        signedIn(record);
        return true;
    }

    /**
     * Sets a new password for the account (named by uid or user name, or by BDUSS when the
     * account is null). The BDUSS changes with it, so the old one expires. False if the account
     * is unknown.
     */
    synchronized boolean changePassword(SapiAccount account, String bduss, String password) {
        Record record = account != null ? findByUid(account.uid) : findByBduss(bduss);
        if (record == null && account != null) {
            record = findByName(account.username);
        }
        if (record == null) {
            return false;
        }
        record.password = password;
        record.account.bduss = randomHex(32);
        return true;
    }

    /**
     * Binds the phone to the account of the BDUSS. Answers 0 when bound,
     * {@link SapiResult#RESULT_CODE_PHONE_EXISTS} when another account holds the number,
     * {@link SapiResult#RESULT_CODE_BDUSS_EXPIRED} for an unknown BDUSS and
     * {@link SapiResult#RESULT_CODE_BAD_PHONE} for a bad number.
     */
    synchronized int bindPhone(String bduss, String phone) {
        Record record = findByBduss(bduss);
        if (record == null) {
            return SapiResult.RESULT_CODE_BDUSS_EXPIRED;
        }
        if (!isPhone(phone)) {
            return SapiResult.RESULT_CODE_BAD_PHONE;
        }
        Record holder = findByPhone(phone);
        if (holder != null && holder != record) {
            return SapiResult.RESULT_CODE_PHONE_EXISTS;
        }
        record.phone = phone;
        return SapiResult.RESULT_CODE_SUCCESS;
    }

    synchronized void setProxyActionRequired(String username, boolean required) {
        Record record = findByName(username);
        if (record != null) {
            record.proxyActionRequired = required;
        }
    }

    // ---- inside ----------------------------------------------------------------------------

    /**
     * Runs the reply on the main thread, then onFinish.
     */
    private static void post(final SapiCallback<?> callback, final Runnable reply) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    reply.run();
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    private static void fill(SapiResult result, int code, String msg) {
        result.setResultCode(code);
        result.setResultMsg(msg);
    }

    private Record newRecord(String username) {
        String uid = String.valueOf(nextUid++);
        SapiAccount account = new SapiAccount(uid,
                username != null && username.length() > 0 ? username : "sapi_" + uid, randomHex(32));
        Record record = new Record(account);
        accounts.add(record);
        return record;
    }

    private void signedIn(Record record) {
        wrongPasswords = 0;
        captchaKey = "";
        captchaAnswer = null;
        if (record.phone != null) {
            smsSent.remove(record.phone);
        }
        manager.setSession(record.account);
    }

    private void askForCaptcha() {
        captchaKey = randomHex(8);
        captchaAnswer = null;
    }

    /**
     * True when no captcha is asked for, or the answer matches the last image (any case).
     */
    private boolean captchaPassed(String answer) {
        return captchaKey.length() == 0
                || (captchaAnswer != null && answer != null && captchaAnswer.equalsIgnoreCase(answer.trim()));
    }

    private void sendSmsCode(String phone) {
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        Integer sent = smsSent.get(phone);
        smsSent.put(phone, sent == null ? 1 : sent + 1);
    }

    private boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private Record findByName(String username) {
        for (Record record : accounts) {
            if (record.account.username.equals(username)) {
                return record;
            }
        }
        return null;
    }

    private Record findByPhone(String phone) {
        for (Record record : accounts) {
            if (record.phone != null && record.phone.equals(phone)) {
                return record;
            }
        }
        return null;
    }

    private Record findByUid(String uid) {
        for (Record record : accounts) {
            if (record.account.uid.equals(uid)) {
                return record;
            }
        }
        return null;
    }

    private Record findByBduss(String bduss) {
        for (Record record : accounts) {
            if (record.account.bduss.equals(bduss)) {
                return record;
            }
        }
        return null;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static byte[] drawCaptcha(String text) {
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(28);
        canvas.drawText(text, 12, 30, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
