/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * The passport: its configuration, the account service and the current session.
 *
 * A run or a test stands in for the user through a few hooks: {@link #addAccount} registers an
 * account, {@link #getSentSmsCode} reads the SMS code the service "texted" to a phone,
 * {@link #getCaptchaAnswer} reads the text of the captcha image, and {@link #setNextWebResult}
 * chooses how the next (or the open) SapiWebView page ends.
 */
public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiAccountService accountService = new SapiAccountService(this);
    private SapiConfiguration configuration;
    private SapiAccount session;
    private WebResult nextWebResult;
    private WeakReference<SapiWebView> waitingPage;

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(SapiConfiguration config) {
        configuration = config;
    }

    /**
     * The configuration given to {@link #init}; null before.
     */
    public synchronized SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    /**
     * The signed-in account, or null.
     */
    public synchronized SapiAccount getSession() {
        return session;
    }

    /**
     * One value of the signed-in account: "bduss", "uid" or "username"; null when no one is
     * signed in or for any other key.
     */
    public synchronized String getSession(String key) {
        if (session == null) {
            return null;
        }
        if ("bduss".equals(key)) {
            return session.bduss;
        } else if ("uid".equals(key)) {
            return session.uid;
        } else if ("username".equals(key)) {
            return session.username;
        }
        return null;
    }

    /**
     * Ends the session on this device. The account's BDUSS stays valid at the service.
     */
    public synchronized void logout() {
        session = null;
    }

    synchronized void setSession(SapiAccount account) {
        session = account;
    }

    // ---- hooks for a run or a test, standing in for the user -------------------------------

    /**
     * Registers an account (phone and password may be null; a null name gets a made-up one) and
     * returns it with its new uid and BDUSS. It does not sign in. A taken name is refused with
     * IllegalArgumentException.
     */
    public SapiAccount addAccount(String username, String password, String phone) {
        return accountService.addAccount(username, password, phone);
    }

    /**
     * Whether a password login of this account must first be confirmed on a verification page
     * (the login then answers onProxyActionRequired).
     */
    public void setProxyActionRequired(String username, boolean required) {
        accountService.setProxyActionRequired(username, required);
    }

    /**
     * The last SMS code the service sent to the phone number and that was not used yet; null if
     * none.
     */
    public String getSentSmsCode(String phone) {
        return accountService.getSentSmsCode(phone);
    }

    /**
     * The text shown in the last captcha image; null if none was made.
     */
    public String getCaptchaAnswer() {
        return accountService.getCaptchaAnswer();
    }

    /**
     * Chooses how the next SapiWebView page ends, or the page that is open and waiting. A page
     * waits until a result is chosen; each result ends one page.
     */
    public void setNextWebResult(WebResult result) {
        SapiWebView page;
        synchronized (this) {
            nextWebResult = result;
            page = waitingPage == null ? null : waitingPage.get();
        }
        if (page != null) {
            deliverTo(page);
        }
    }

    /**
     * Called by a page once it is shown: it ends at once if a result was chosen, else it waits.
     */
    void pageShown(SapiWebView page) {
        synchronized (this) {
            waitingPage = new WeakReference<SapiWebView>(page);
        }
        deliverTo(page);
    }

    private void deliverTo(final SapiWebView page) {
        final WebResult result;
        synchronized (this) {
            if (nextWebResult == null || waitingPage == null || waitingPage.get() != page) {
                return;
            }
            result = nextWebResult;
            nextWebResult = null;
            waitingPage = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                page.finishPage(result);
            }
        });
    }

    /**
     * How a SapiWebView page ends, as the user would end it.
     */
    public static final class WebResult {

        final SapiAccount account;
        final String phone;
        final String password;
        final int errorCode;
        final String errorMsg;

        private WebResult(SapiAccount account, String phone, String password, int errorCode,
                String errorMsg) {
            this.account = account;
            this.phone = phone;
            this.password = password;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        /**
         * Login, registration and login-confirmation pages: the user signs in as this account
         * (an account the service does not know yet is registered).
         */
        public static WebResult signIn(SapiAccount account) {
            return new WebResult(account, null, null, 0, null);
        }

        /**
         * Phone-binding pages: the user binds this number to the page's account.
         */
        public static WebResult bindPhone(String phone) {
            return new WebResult(null, phone, null, 0, null);
        }

        /**
         * Password pages: the user sets this password; for the forgotten-password page, of this
         * account (the modify page changes the account of its BDUSS).
         */
        public static WebResult newPassword(SapiAccount account, String password) {
            return new WebResult(account, null, password, 0, null);
        }

        /**
         * Any page: it fails with this code (0 becomes -1) and message, or the user gives up.
         */
        public static WebResult failure(int errorCode, String errorMsg) {
            return new WebResult(null, null, null, errorCode == 0 ? -1 : errorCode, errorMsg);
        }

        boolean failed() {
            return errorCode != 0;
        }
    }
}
