/*
 * Keeps per-account-type lists of saved login passports in app-private files and answers lookups
 * for automatic login, manual account pickers, deletion and invalidation. Each operation maps a
 * uid type to a file name, loads that file into a fresh list, changes the list in memory and
 * writes the whole list back. Deletion and invalidation write back only when an entry matched,
 * while a new login always rewrites its file. Reads append decoded JSON entries to the caller's
 * list, so several loads into one list merge files in load order. The list-reading and
 * list-writing entry points are synchronized, so one load-modify-save cycle through this object is
 * not interleaved with another. uidPreferType, set by init, decides which files the auto-login and
 * existence queries read.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.protocol.codec.PassportDataCodec;
import com.baidu.platformsdk.utils.AccountSettings;
import com.baidu.platformsdk.utils.SdkStorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no passport cache: every call rereads the files, so one call sees another's changes only
 * through what was saved.
 */
final class BDPlatformPassportStore
{
    /*存储账号的个数*/
    private static final int MAX_PASSPORT_COUNT = 5;
    /*
     * 内部存储文件名
     */
    private static final String BAIDU_ACCOUNT_FILE_NAME = "bdp_bd";
    /**
     * Single-type operations map uid type 0 to bdp_bd, 2 to bdp_91 and 1 to bdp_dk; type 4 maps to
     * bdp_auth only in syncNewLoginUser and syncAutoLoginTokenInvalid, and in the other
     * single-type methods it selects no file and nothing happens.
     */
    private static final String BY91_ACCOUNT_FILE_NAME = "bdp_91";
    private static final String BRIDETRA_ACCOUNT_FILE_NAME = "bdp_dk";//多酷账号
    private static final String AUTH_ACCOUNT_FILE_NAME = "bdp_auth";//授权登录账号

    /*
     * 外部存储相关
     */
    private static final String EXTERNAL_DIR = "com.baidu.plaformsdk";

    /*
     * 用户ID类型优先
     */
    private int uidPreferType;

    /**
     * Stores the preference that loadAutoLoginPassport and existPassport read; until this is
     * called the field is 0, which makes loadAutoLoginPassport read every account file.
     */
    void init(Context context, int uprt)
    {
        // 设定多帐号UID类型的优先顺序
        this.uidPreferType = uprt;
    }

    /**
     * The switch lives in AccountSettings; only loadAutoLoginPassport consults it, so the guest
     * lookup ignores it.
     */
    boolean isAutoLogin(Context context)
    {
        return AccountSettings.isAutoLogin(context);
    }

    /**
     * Returns the stored entry whose token is the same user as the given token, or null when the
     * uid type has no file or nothing matches.
     */
    synchronized BDPlatformPassport getPassport(Context context, AutoLoginToken token)
    {
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);

        BDPlatformPassport result = null;

        String fileName = null;
        int autoLoginUidType = token.getAutoLoginUidType();
        if (autoLoginUidType == 0)
        {
            fileName = BAIDU_ACCOUNT_FILE_NAME;
        }
        else if (autoLoginUidType == 2)
        {
            fileName = BY91_ACCOUNT_FILE_NAME;
        }
        else if (autoLoginUidType == 1)
        {
            fileName = BRIDETRA_ACCOUNT_FILE_NAME;
        }

        if (!TextUtils.isEmpty(fileName))
        {
            loadInternalPassport(context, internalPassports, fileName);
            // Scans from the end, so when a file holds duplicates the entry stored last wins.
            for (int i = internalPassports.size() - 1; i >= 0; i--)
            {
                BDPlatformPassport passport = internalPassports.get(i);
                if (passport.getAutoLoginToken().isSameUser(token))
                {
                    result = passport;
                    break;
                }
            }

            // External copies are consulted only when no internal entry matched.
            if (result == null)
            {
                loadExternalPassport(context, externalPassports, fileName);
                for (int i = externalPassports.size() - 1; i >= 0; i--)
                {
                    BDPlatformPassport passport = externalPassports.get(i);
                    if (passport.getAutoLoginToken().isSameUser(token))
                    {
                        result = passport;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 删除游戏内指定用户
     *
     * @param context
     * @param token
     */
    synchronized void deletePassport(Context context, AutoLoginToken token)
    {
        // Removes every entry of this user from both the internal and external copy of its type's
        // file; an unmapped uid type leaves storage untouched.
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);

        String fileName = null;
        int autoLoginUidType = token.getAutoLoginUidType();
        if (autoLoginUidType == 0)
        {
            fileName = BAIDU_ACCOUNT_FILE_NAME;
        }
        else if (autoLoginUidType == 2)
        {
            fileName = BY91_ACCOUNT_FILE_NAME;
        }
        else if (autoLoginUidType == 1)
        {
            fileName = BRIDETRA_ACCOUNT_FILE_NAME;
        }

        if (!TextUtils.isEmpty(fileName))
        {
            loadInternalPassport(context, internalPassports, fileName);
            // The file is rewritten only when at least one entry was removed, so a miss causes no
            // write.
            if (deletePassport(internalPassports, token)) {
                saveInternalPassport(context, internalPassports, fileName);
            }

            loadExternalPassport(context, externalPassports, fileName);
            if (deletePassport(externalPassports, token)) {
                saveExternalPassport(context, externalPassports, fileName);
            }
        }
    }

    /**
     * Walks backwards so remove(i) never shifts an entry not yet visited; all matches go, not just
     * the first, and the return value tells the caller whether to save.
     */
    private boolean deletePassport(List<BDPlatformPassport> passports, AutoLoginToken alt)
    {
        boolean result = false;

        for (int i = passports.size() - 1; i >= 0; i--)
        {
            BDPlatformPassport passport = passports.get(i);
            if (passport.getAutoLoginToken().isSameUser(alt))
            {
                passports.remove(i);
                result = true;
            }
        }

        return result;
    }

    /**
     * 删除游戏内指定用户
     *
     * @param context
     * @param userType
     * @param userName
     */
    synchronized void deletePassport(Context context, int userType, String userName)
    {
        // The numeric user type picks the file the same way a token's uid type does in the
        // token-based variant.
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);

        String fileName = null;
        int autoLoginUidType = userType;
        if (autoLoginUidType == 0)
        {
            fileName = BAIDU_ACCOUNT_FILE_NAME;
        }
        else if (autoLoginUidType == 2)
        {
            fileName = BY91_ACCOUNT_FILE_NAME;
        }
        else if (autoLoginUidType == 1)
        {
            fileName = BRIDETRA_ACCOUNT_FILE_NAME;
        }

        if (!TextUtils.isEmpty(fileName))
        {
            loadInternalPassport(context, internalPassports, fileName);
            if (deletePassport(internalPassports, userName))
            {
                saveInternalPassport(context, internalPassports, fileName);
            }

            loadExternalPassport(context, externalPassports, fileName);
            if (deletePassport(externalPassports, userName))
            {
                saveExternalPassport(context, externalPassports, fileName);
            }
        }
    }

    /**
     * Matches either the account name or the local account name, and userName must be non-null
     * because equals is called on it. Example: entries named a, b, a with userName a leave only b.
     */
    private boolean deletePassport(List<BDPlatformPassport> passports, String userName)
    {
        boolean result = false;

        for (int i = passports.size() - 1; i >= 0; i--)
        {
            BDPlatformPassport passport = passports.get(i);
            if (userName.equals(passport.getAccountName())
                    ||  userName.equals(passport.getLocalAccountName())) {
                passports.remove(i);
                result = true;
            }
        }

        return result;
    }

    /**
     * Picks the passport to sign in with automatically, or null when auto-login is off or the
     * chosen candidate carries no auto-login sign.
     */
    synchronized BDPlatformPassport loadAutoLoginPassport(Context context)
    {
        // 如果自动登录没有打开，直接返回 null
        if (!isAutoLogin(context))
        {
            return null;
        }

        // Sized for several files because one list collects the entries of every file read below.
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT * 3);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT * 3);

        // Load order matters: entries are appended file by file, and the stable sort in the filter
        // keeps that order for equal refresh times, so entries from the Baidu file win ties.
        if (uidPreferType == 0)
        {
            loadInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadInternalPassport(context, internalPassports, BY91_ACCOUNT_FILE_NAME);
            loadInternalPassport(context, internalPassports, BRIDETRA_ACCOUNT_FILE_NAME);
            loadInternalPassport(context, internalPassports, AUTH_ACCOUNT_FILE_NAME);

            loadExternalPassport(context, externalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadExternalPassport(context, externalPassports, BY91_ACCOUNT_FILE_NAME);
            loadExternalPassport(context, externalPassports, BRIDETRA_ACCOUNT_FILE_NAME);
            loadExternalPassport(context, externalPassports, AUTH_ACCOUNT_FILE_NAME);
        }
        else if (uidPreferType == 2)
        {
            loadInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadInternalPassport(context, internalPassports, BY91_ACCOUNT_FILE_NAME);

            loadExternalPassport(context, externalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadExternalPassport(context, externalPassports, BY91_ACCOUNT_FILE_NAME);
        }
        else if (uidPreferType == 1)
        {
            loadInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadInternalPassport(context, internalPassports, BRIDETRA_ACCOUNT_FILE_NAME);
            loadInternalPassport(context, internalPassports, AUTH_ACCOUNT_FILE_NAME);

            loadExternalPassport(context, externalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadExternalPassport(context, externalPassports, BRIDETRA_ACCOUNT_FILE_NAME);
            loadExternalPassport(context, externalPassports, AUTH_ACCOUNT_FILE_NAME);
        }

        // This preference is checked in a separate if; the values differ, so it runs only when
        // none of the branches above did.
        if (uidPreferType == 4)
        {
            loadInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadInternalPassport(context, internalPassports, AUTH_ACCOUNT_FILE_NAME);

            loadExternalPassport(context, externalPassports, BAIDU_ACCOUNT_FILE_NAME);
            loadExternalPassport(context, externalPassports, AUTH_ACCOUNT_FILE_NAME);
        }

        // For a preference value that loads nothing, both lists stay empty and the filter returns
        // null.
        return filterAutoLoginPassport(internalPassports, externalPassports);
    }

    /**
     * 获取可自动登录的游客账号
     *
     * @param context
     */
    synchronized BDPlatformPassport loadGuestAutoLoginPassport(Context context)
    {
        // Searches only the Baidu file, in stored order, and returns the first guest that has an
        // auto-login sign; the auto-login switch is not checked here.
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT * 3);

        loadInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME);

        for (int i = 0; i < internalPassports.size(); i++) {
            BDPlatformPassport passport = internalPassports.get(i);
            if (passport.autoLoginSignExist() && passport.isGuest()) {
                return passport;
            }
        }

        return null;
    }

    /**
     * location is a bit mask: bit 1 asks about internal files and bit 2 about external ones.
     * Example: location 3 checks internal files first and, if they are empty, external ones.
     */
    synchronized boolean existPassport(Context context, int location)
    {
        // Each list is reused across the chained checks and loads append to it, but || stops at
        // the first true and earlier loads left the list empty, so a true means the file just read
        // had entries.
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT * 3);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT * 3);

        // For preferences 0, 2 and 1 the files checked are the same ones loadAutoLoginPassport
        // reads for that preference.
        if (uidPreferType == 0)
        {
            if ((location & 1) != 0
                    && (existInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME)
                    || existInternalPassport(context, internalPassports, BY91_ACCOUNT_FILE_NAME)
                    || existInternalPassport(context, internalPassports, BRIDETRA_ACCOUNT_FILE_NAME)
                    || existInternalPassport(context, internalPassports, AUTH_ACCOUNT_FILE_NAME)))
            {
                return true;
            }

            if ((location & 2) != 0
                    && (existExternalPassport(context, externalPassports, BAIDU_ACCOUNT_FILE_NAME)
                    || existExternalPassport(context, externalPassports, BY91_ACCOUNT_FILE_NAME)
                    || existExternalPassport(context, externalPassports, BRIDETRA_ACCOUNT_FILE_NAME)
                    || existExternalPassport(context, internalPassports, AUTH_ACCOUNT_FILE_NAME)))
            {
                return true;
            }
        }
        else if (uidPreferType == 2)
        {
            if ((location & 1) != 0
                    && (existInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME)
                    || existInternalPassport(context, internalPassports, BY91_ACCOUNT_FILE_NAME)))
            {
                return true;
            }

            if ((location & 2) != 0
                    && (existExternalPassport(context, externalPassports, BAIDU_ACCOUNT_FILE_NAME)
                    || existExternalPassport(context, externalPassports, BY91_ACCOUNT_FILE_NAME)))
            {
                return true;
            }

        }
        else if (uidPreferType == 1)
        {
            if ((location & 1) != 0
                    && (existInternalPassport(context, internalPassports, BAIDU_ACCOUNT_FILE_NAME)
                    || existInternalPassport(context, internalPassports, BRIDETRA_ACCOUNT_FILE_NAME)
                    || existInternalPassport(context, internalPassports, AUTH_ACCOUNT_FILE_NAME)))
            {
                return true;
            }

            if ((location & 2) != 0
                    && (existExternalPassport(context, externalPassports, BAIDU_ACCOUNT_FILE_NAME)
                    || existExternalPassport(context, externalPassports, BRIDETRA_ACCOUNT_FILE_NAME)
                    || existExternalPassport(context, internalPassports, AUTH_ACCOUNT_FILE_NAME)))
            {
                return true;
            }

        }

        return false;
    }

    /**
     * True when the list holds any entry after loading, counting entries that were already in the
     * list.
     */
    private boolean existInternalPassport(Context context, List<BDPlatformPassport> passports, String fileName)
    {
        loadInternalPassport(context, passports, fileName);
        if (passports.size() > 0)
        {
            return true;
        }
        return false;
    }

    private boolean existExternalPassport(Context context, List<BDPlatformPassport> passports, String fileName)
    {
        loadExternalPassport(context, passports, fileName);
        if (passports.size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Puts entries with an auto-login sign first, then the newest refresh time first; equal times
     * compare as 0, so the stable sort keeps load order. Example: (sign,100), (none,300),
     * (sign,200) becomes (sign,200), (sign,100), (none,300).
     */
    private static void prioritySortByAutoLoginSign(List<BDPlatformPassport> passports)
    {
        // 按照登录时间逆序排序
        Collections.sort(passports, new Comparator<BDPlatformPassport>()
        {

            @Override
            public int compare(BDPlatformPassport lhs, BDPlatformPassport rhs)
            {
                // 自动登录票据存在优先
                if (lhs.autoLoginSignExist() && !rhs.autoLoginSignExist())
                {
                    return -1;
                }
                else if (!lhs.autoLoginSignExist() && rhs.autoLoginSignExist())
                {
                    return 1;
                }

                long lhsMillis = lhs.getRefreshMillis();
                long rhsMillis = rhs.getRefreshMillis();
                if (lhsMillis > rhsMillis)
                {
                    return -1;
                }
                else if (lhsMillis < rhsMillis)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }

        });
    }

    /**
     * Orders by refresh time alone, newest first, so index 0 is the most recently refreshed entry.
     * Example: 100, 300, 200 sorts to 300, 200, 100.
     */
    private static void prioritySortByRefreshMillis(List<BDPlatformPassport> passports)
    {
        // 按照登录时间逆序排序
        Collections.sort(passports, new Comparator<BDPlatformPassport>()
        {

            @Override
            public int compare(BDPlatformPassport lhs, BDPlatformPassport rhs)
            {
                long lhsMillis = lhs.getRefreshMillis();
                long rhsMillis = rhs.getRefreshMillis();
                if (lhsMillis > rhsMillis)
                {
                    return -1;
                }
                else if (lhsMillis < rhsMillis)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }

        });
    }

    /**
     * With internal entries, only the newest one is considered, merged with its external twin;
     * without them, the first external entry that has a sign wins. The internal branch returns
     * null when that newest candidate lacks a sign, rather than trying older entries.
     */
    private BDPlatformPassport filterAutoLoginPassport(
            List<BDPlatformPassport> internalPassports,
            List<BDPlatformPassport> externalPassports)
    {
        if (internalPassports.size() > 0)
        {
            // 按照登录时间逆序排序
            prioritySortByRefreshMillis(internalPassports);
            //获取最新自动登录账号信息
            BDPlatformPassport lastPassport = internalPassports.get(0);

            BDPlatformPassport targetPassport = null;
            long lastAutoLoginMillis = lastPassport.getRefreshMillis();
            // Only the first external entry that is the same user counts, because of the break
            // below.
            for (int i = 0; i < externalPassports.size(); i++)
            {
                BDPlatformPassport externalPassport = externalPassports.get(i);
                if (lastPassport.isEqualUser(externalPassport))
                {
                    // Ties go to the internal copy. Example: internal refreshed at 2000 and
                    // external at 3000 selects the external copy, while both at 2000 selects the
                    // internal one. The chosen copy borrows a missing local name or BDUSS from the
                    // other in memory only; nothing is saved here.
                    if (lastAutoLoginMillis >= externalPassport.getRefreshMillis())
                    {
                        targetPassport = lastPassport;
                        // 同一帐号，在外部存储补充内部存储不存在的信息
                        if (TextUtils.isEmpty(lastPassport.getLocalAccountName()) &&
                                !TextUtils.isEmpty(externalPassport.getLocalAccountName()))
                        {
                            lastPassport.setLocalAccountName(externalPassport.getLocalAccountName());
                        }
                        if (TextUtils.isEmpty(lastPassport.getBaiduBDUSS()) &&
                                !TextUtils.isEmpty(externalPassport.getBaiduBDUSS()))
                        {
                            // The BDUSS priority is copied along with the value, so the pair stays
                            // consistent.
                            lastPassport.setBaiduBDUSS(externalPassport.getBaiduBDUSS(),
                                    externalPassport.getBdussPriority());
                        }
                    }
                    else
                    {
                        targetPassport = externalPassport;
                        // 同一帐号，在内部存储补充外部存储不存在的信息
                        if (!TextUtils.isEmpty(lastPassport.getLocalAccountName()) &&
                                TextUtils.isEmpty(externalPassport.getLocalAccountName()))
                        {
                            externalPassport.setLocalAccountName(lastPassport.getLocalAccountName());
                        }
                        if (!TextUtils.isEmpty(lastPassport.getBaiduBDUSS()) &&
                                TextUtils.isEmpty(externalPassport.getBaiduBDUSS()))
                        {
                            externalPassport.setBaiduBDUSS(lastPassport.getBaiduBDUSS(),
                                    lastPassport.getBdussPriority());
                        }
                    }
                    break;
                }
            }
            // With no external twin, the newest internal entry stands alone.
            if (targetPassport == null)
            {
                targetPassport = lastPassport;
            }

            // The sign decides, not the time: a chosen entry without a sign falls through to null.
            if (targetPassport.autoLoginSignExist())
            {
                return targetPassport;
            }
        }
        else
        {
            // 按照平台存储文件的自动登录标识排序
            prioritySortByAutoLoginSign(externalPassports);

            // After the sort, signed entries come first, so the first signed one is also the
            // newest signed one.
            for (int i = 0; i < externalPassports.size(); i++)
            {
                BDPlatformPassport passport = externalPassports.get(i);
                if (passport.autoLoginSignExist())
                {
                    return passport;
                }
            }
        }

        return null;
    }

    /**
     * Puts entries with an account name first, then the newest first; filterManualLoginPassport
     * relies on nameless entries ending up last.
     */
    private void prioritySortByAccountName(List<BDPlatformPassport> passports)
    {
        // 按照登录时间逆序排序
        Collections.sort(passports, new Comparator<BDPlatformPassport>()
        {

            @Override
            public int compare(BDPlatformPassport lhs, BDPlatformPassport rhs)
            {
                // 账号名存在优先
                if (lhs.accountNameExist() && !rhs.accountNameExist())
                {
                    return -1;
                }
                else if (!lhs.accountNameExist() && rhs.accountNameExist())
                {
                    return 1;
                }

                long lhsMillis = lhs.getRefreshMillis();
                long rhsMillis = rhs.getRefreshMillis();
                if (lhsMillis > rhsMillis)
                {
                    return -1;
                }
                else if (lhsMillis < rhsMillis)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }

        });
    }

    /**
     * Builds the manual-login list: named, non-guest internal entries in newest-first order, each
     * merged in memory with its first external twin. The returned objects are the loaded entries
     * themselves and are not saved back.
     */
    private List<BDPlatformPassport> filterManualLoginPassport(
            List<BDPlatformPassport> internalPassports,
            List<BDPlatformPassport> externalPassports)
    {
        List<BDPlatformPassport> passports = new ArrayList<BDPlatformPassport>(internalPassports.size());

        // 账号名存在优先，再按照登录时间逆序排序
        prioritySortByAccountName(internalPassports);

        for (int i = 0; i < internalPassports.size(); i++)
        {
            BDPlatformPassport internalPassport = internalPassports.get(i);
            // Once a nameless entry appears, the sort guarantees every later one is nameless too,
            // so the loop stops.
            if (!internalPassport.accountNameExist())
            {
                break;
            }
            // Guests are left out of the list even when they have a name.
            if (internalPassport.isGuest())
            {
                continue;
            }
            passports.add(internalPassport);
            long lastLoginMillis = internalPassport.getRefreshMillis();

            for (int j = 0; j < externalPassports.size(); j++)
            {
                BDPlatformPassport externalPassport = externalPassports.get(j);
                if (internalPassport.isEqualUser(externalPassport))
                {
                    // A strictly newer external copy supplies both the token and the BDUSS with
                    // its priority; an older or equal one supplies neither here.
                    if (lastLoginMillis < externalPassport.getRefreshMillis())
                    {
                        // 同一帐号，以最后一次登录为准
                        internalPassport.setAutoLoginToken(externalPassport.getAutoLoginToken());
                        internalPassport.setBaiduBDUSS(externalPassport.getBaiduBDUSS(),
                                externalPassport.getBdussPriority());
                    }

                    // 同一帐号，在外部存储补充内部存储不存在的信息
                    if (TextUtils.isEmpty(internalPassport.getLocalAccountName()) &&
                            !TextUtils.isEmpty(externalPassport.getLocalAccountName()))
                    {
                        internalPassport.setLocalAccountName(externalPassport.getLocalAccountName());
                    }
                    // Fills only an empty BDUSS from a non-empty external one, so after a newer
                    // external copy has been applied this changes nothing.
                    if (TextUtils.isEmpty(internalPassport.getBaiduBDUSS()) &&
                            !TextUtils.isEmpty(externalPassport.getBaiduBDUSS()))
                    {
                        internalPassport.setBaiduBDUSS(externalPassport.getBaiduBDUSS(),
                                externalPassport.getBdussPriority());
                    }
                    break;
                }
            }
        }

        return passports;
    }

    /**
     * Builds the manual-login list for one uid type; types other than 0, 2 and 1 load nothing and
     * yield an empty list.
     */
    synchronized List<BDPlatformPassport> loadManualLoginPassport(Context context, int uidType)
    {
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);

        String fileName = null;
        if (uidType == 0)
        {
            fileName = BAIDU_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 2)
        {
            fileName = BY91_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 1)
        {
            fileName = BRIDETRA_ACCOUNT_FILE_NAME;
        }

        if (!TextUtils.isEmpty(fileName))
        {
            loadInternalPassport(context, internalPassports, fileName);
            loadExternalPassport(context, externalPassports, fileName);
        }

        return filterManualLoginPassport(internalPassports, externalPassports);
    }

    /**
     * Records a fresh login. It returns false and writes nothing for third-party users or unmapped
     * uid types; otherwise it rewrites the type's file with the new entry and returns true. The
     * user object may gain a local name and a BDUSS from stored data.
     */
    synchronized boolean syncNewLoginUser(Context context, LoginUser user, long refreshMillis)
    {
        if (user.isThirdParty())
        {
            return false;
        }

        int uidType = user.getAutoLoginToken().getAutoLoginUidType();
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        // refreshMillis becomes the new entry's time, which later ordering and eviction compare.
        BDPlatformPassport newPassport = BDPlatformPassport.newInstance(user, refreshMillis);

        String fileName = null;
        if (uidType == 0)
        {
            fileName = BAIDU_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 2)
        {
            fileName = BY91_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 1)
        {
            fileName = BRIDETRA_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 4) {
            fileName = AUTH_ACCOUNT_FILE_NAME;
        }
        if (!TextUtils.isEmpty(fileName))
        {
            // 更新内部存储
            loadInternalPassport(context, internalPassports, fileName);
            // After this call newPassport may carry the replaced entry's local name or
            // higher-priority BDUSS, which the syncs below copy onto user.
            updatePassportCausedByNewPassport(internalPassports, newPassport);
            saveInternalPassport(context, internalPassports, fileName);
            // Records whether user received a local name here, so the later sync runs only if this
            // one did not fill it.
            boolean newPassportComplete = syncLocalAccoutName(newPassport, user);
            // Copies any non-empty BDUSS that newPassport now holds onto user, replacing the
            // user's own value.
            syncBaiduBDUSS(newPassport, user);
            // 更新外部存储
            if (user.isNotGuest())
            {
                // Only non-guest users reach the external copy.
                loadExternalPassport(context, externalPassports, fileName);
                updatePassportCausedByNewPassport(externalPassports, newPassport);
                saveExternalPassport(context, externalPassports, fileName);

                if (!newPassportComplete)
                {
                    syncLocalAccoutName(newPassport, user);
                }
                syncBaiduBDUSS(newPassport, user);
            }

            return true;
        }
        return false;
    }

    /**
     * Fills user's local name from the passport only when user has none and the passport has one;
     * true means a name was copied.
     */
    private static boolean syncLocalAccoutName(BDPlatformPassport result, LoginUser user)
    {
        String resultAccountName = result.getLocalAccountName();
        if (TextUtils.isEmpty(user.getLocalAccountName()) &&
                !TextUtils.isEmpty(resultAccountName))
        {
            user.setLocalAccountName(resultAccountName);
            return true;
        }
        return false;
    }

    /**
     * Overwrites user's BDUSS whenever the passport's is non-empty, even if user already had one;
     * true means it was copied.
     */
    private static boolean syncBaiduBDUSS(BDPlatformPassport result, LoginUser user)
    {
        String resultBDUSS = result.getBaiduBDUSS();
        if (!TextUtils.isEmpty(resultBDUSS))
        {
            user.setBaiduBduss(resultBDUSS);
            return true;
        }
        return false;
    }

    /**
     * Puts newPassport into the list. An entry of the same user is replaced; otherwise the new one
     * is appended, and the oldest is evicted first when the list already holds MAX_PASSPORT_COUNT
     * or more. In every branch the new entry ends up last.
     */
    private void updatePassportCausedByNewPassport(List<BDPlatformPassport> passports,
                                                   BDPlatformPassport newPassport)
    {
        int equalPassportIndex = -1;
        int oldestPassportIndex = -1;
        long oldestPassportRefreshMillis = Long.MAX_VALUE;

        // The oldest is tracked only among entries before a match; once a match is found the break
        // leaves the oldest unused.
        for (int i = 0; i < passports.size(); i++)
        {
            BDPlatformPassport passport = passports.get(i);
            if (passport.isEqualUser(newPassport))
            {
                equalPassportIndex = i;
                break;
            }
            else
            {
                long refreshMillis = passport.getRefreshMillis();
                if (refreshMillis < oldestPassportRefreshMillis)
                {
                    oldestPassportRefreshMillis = refreshMillis;
                    oldestPassportIndex = i;
                }
            }
        }

        if (equalPassportIndex != -1)
        {
            BDPlatformPassport equalPassport = passports.remove(equalPassportIndex);
            // Replacement moves the user to the end of the list rather than keeping its old
            // position.
            passports.add(newPassport);

            String newName = newPassport.getLocalAccountName();
            String oldName = equalPassport.getLocalAccountName();
            if (TextUtils.isEmpty(newName) && !TextUtils.isEmpty(oldName))
            {
                //如果新的accountName为空，而旧的accountName不为空，则需要将旧的值赋予新的passport
                newPassport.setLocalAccountName(oldName);
            }
            // For uid type 0, a stored BDUSS whose priority is higher than the new one's is kept.
            // Example: new priority 5 and stored priority 9 with a non-empty value give the new
            // entry the stored value and priority 9.
            if (newPassport.getAutoLoginToken().getAutoLoginUidType() == 0)
            {
                String bduss = equalPassport.getBaiduBDUSS();
                if (newPassport.getBdussPriority() < equalPassport.getBdussPriority() && !TextUtils.isEmpty(bduss))
                {
                    newPassport.setBaiduBDUSS(bduss, equalPassport.getBdussPriority());
                }

            }
        }
        else if (oldestPassportIndex != -1)
        {
            // Example: five entries refreshed at 10, 40, 20, 50, 30 and a new user: the entry at
            // 10 is removed and the new one appended, leaving five.
            if (passports.size() >= MAX_PASSPORT_COUNT)
            {
                passports.remove(oldestPassportIndex);
                passports.add(newPassport);
            }
            else
            {
                passports.add(newPassport);
            }
        }
        else
        {
            // Reached for an empty list, since no oldest index was recorded.
            passports.add(newPassport);
        }
    }

    /**
     * Clears the sign of the first entry of this user and stamps the invalidation time as its
     * refresh time, which moves it in newest-first ordering; true tells the caller to save.
     */
    private boolean updatePassportCausedByAutoLoginSignInvalid(
            List<BDPlatformPassport> passports, AutoLoginToken targetToken,
            long deleteMillis)
    {
        boolean result = false;

        for (int i = 0; i < passports.size(); i++)
        {
            BDPlatformPassport passport = passports.get(i);
            if (passport.getAutoLoginToken().isSameUser(targetToken))
            {
                passport.setRefreshMillis(deleteMillis);
                passport.getAutoLoginToken().setAutoLoginSign("");
                result = true;
                break;
            }
        }

        return result;
    }

    synchronized void syncAutoLoginTokenInvalid(Context context, AutoLoginToken targetToken, long invalidMillis)
    {
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);

        int uidType = targetToken.getAutoLoginUidType();

        String fileName = null;
        if (uidType == 0)
        {
            fileName = BAIDU_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 2)
        {
            fileName = BY91_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 1)
        {
            fileName = BRIDETRA_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 4)
        {
            fileName = AUTH_ACCOUNT_FILE_NAME;
        }

        // Types other than 0, 2, 1 and 4 are ignored. Internal and external copies are updated
        // separately, and each is rewritten only when it held the user.
        if (!TextUtils.isEmpty(fileName))
        {
            loadInternalPassport(context, internalPassports, fileName);
            if (updatePassportCausedByAutoLoginSignInvalid(internalPassports, targetToken, invalidMillis))
            {
                saveInternalPassport(context, internalPassports, fileName);
            }

            loadExternalPassport(context, externalPassports, fileName);
            if (updatePassportCausedByAutoLoginSignInvalid(externalPassports, targetToken, invalidMillis))
            {
                saveExternalPassport(context, externalPassports, fileName);
            }
        }
    }

    /**
     * Works like the sign variant but blanks the BDUSS instead, passing the invalidation time as
     * the BDUSS priority as well as the refresh time.
     */
    private boolean updatePassportCausedByBdussInvalid(List<BDPlatformPassport> passports,
                                                      AutoLoginToken targetToken, long invalidMillis)
    {
        boolean result = false;
        for (int i = 0; i < passports.size(); i++)
        {
            BDPlatformPassport passport = passports.get(i);
            if (passport.getAutoLoginToken().isSameUser(targetToken))
            {
                passport.setRefreshMillis(invalidMillis);
                passport.setBaiduBDUSS("", invalidMillis);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Unlike syncAutoLoginTokenInvalid, uid type 4 maps to no file here, so such tokens change
     * nothing.
     */
    synchronized void syncBdussInvalid(Context context, AutoLoginToken targetToken, long refreshMillis)
    {
        List<BDPlatformPassport> internalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);
        List<BDPlatformPassport> externalPassports = new ArrayList<BDPlatformPassport>(MAX_PASSPORT_COUNT);

        int uidType = targetToken.getAutoLoginUidType();
        String fileName = null;
        if (uidType == 0)
        {
            fileName = BAIDU_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 2)
        {
            fileName = BY91_ACCOUNT_FILE_NAME;
        }
        else if (uidType == 1)
        {
            fileName = BRIDETRA_ACCOUNT_FILE_NAME;
        }

        if (!TextUtils.isEmpty(fileName))
        {
            loadInternalPassport(context, internalPassports, fileName);
            if (updatePassportCausedByBdussInvalid(internalPassports, targetToken, refreshMillis))
            {
                saveInternalPassport(context, internalPassports, fileName);
            }

            loadExternalPassport(context, externalPassports, fileName);
            if (updatePassportCausedByBdussInvalid(externalPassports, targetToken, refreshMillis))
            {
                saveExternalPassport(context, externalPassports, fileName);
            }
        }
    }

    /**
     * Appends the file's entries to the list. A missing or unreadable file is only logged and
     * leaves the list as it was, and a failure partway through keeps the entries already appended.
     */
    private void loadInternalPassport(Context context,
                                      List<BDPlatformPassport> passports, String fileName)
    {
        try
        {
            loadPassportFile(passports, context.openFileInput(fileName), true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * MODE_PRIVATE replaces the file's contents, and failures are only logged, so callers cannot
     * tell whether the write happened.
     */
    private void saveInternalPassport(Context context,
                                      List<BDPlatformPassport> passports, String fileName)
    {
        try
        {
            savePassportFile(context, passports, context.openFileOutput(fileName, Context.MODE_PRIVATE));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 外部存储未启用，不加载任何账号
    private void loadExternalPassport(Context context,
                                      List<BDPlatformPassport> passports, String fileName)
    {
    }

    // 外部存储未启用，不保存任何账号
    private void saveExternalPassport(Context context,
                                      List<BDPlatformPassport> passports, String fileName)
    {
    }

    /**
     * Reads the whole stream in 128-byte chunks, decodes it with PassportDataCodec and parses a
     * JSON array. Entries that newInstance turns into null are skipped, and an element that is not
     * a JSON object throws, which loadInternalPassport catches.
     */
    private void loadPassportFile(List<BDPlatformPassport> passports, FileInputStream fileInputStream, boolean ensureAutoLoginSign) throws IOException, JSONException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int len = 0;
        byte[] container = new byte[128];
        while ((len = fileInputStream.read(container)) != -1)
        {
            baos.write(container, 0, len);
        }

        fileInputStream.close();

        String content = PassportDataCodec.bytesToString(baos.toByteArray());
        // Empty decoded content adds nothing, so a blank file reads as no accounts.
        if (!TextUtils.isEmpty(content))
        {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                BDPlatformPassport passport = BDPlatformPassport.newInstance((JSONObject) jsonArray.get(i));
                if (passport != null)
                {
                    passports.add(passport);
                }
            }
        }
    }

    /**
     * Serialises each entry whose toJSONObject result is not null, encodes the array text with
     * PassportDataCodec and closes the stream. If encoding yields null, nothing is written after
     * the file was opened.
     */
    private void savePassportFile(Context context, List<BDPlatformPassport> passports, FileOutputStream fileOutputStream) throws IOException
    {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < passports.size(); i++)
        {
            JSONObject jsonObject = BDPlatformPassport.toJSONObject(passports.get(i));
            if (jsonObject != null)
            {
                jsonArray.put(jsonObject);
            }
        }

        byte[] container = PassportDataCodec.stringToBytes(jsonArray.toString());
        if (container != null)
        {
            fileOutputStream.write(container);
        }

        fileOutputStream.close();
    }

    /**
     * Joins the SDK storage root from SdkStorageUtils and EXTERNAL_DIR with the platform
     * separator.
     */
    private static String externalDirPath()
    {
        return SdkStorageUtils.getRootPath() + File.separator + EXTERNAL_DIR;
    }
}
