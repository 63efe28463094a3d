/*
 * Provides static helpers shared across the SDK. These cover storing serialized objects and images
 * in files, reading a login record left on external storage, caching the channel id in
 * preferences, and assorted package, network, display and size-formatting queries. The file
 * methods are synchronized on the class, so within this process a save and a read never overlap.
 * All path fields are built once when the class loads. CACH_DIR calls
 * DKPlatformInternal.getInstance().getSDKContext() at that moment, so the SDK context must exist
 * before any member of this class is touched. Reading the login record tries the newer file first
 * and falls back to the older one, and each file has its own parser.
 */
package com.bridetra.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.db.UserDaoNew;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.platformsdk.resource.ResourceUtil;

public class Utils {
    private static MyLogger mLogger = MyLogger.getLogger(Utils.class.getName());

    /**
     * Returns the app's internal cache directory and logs it first; the string has no trailing
     * separator, so readFile callers using it must append one themselves.
     */
    public static String getSavePath(Context context) {
        File saveFile = context.getCacheDir();
        mLogger.d(saveFile.toString());
        return saveFile.toString();
    }

    /**
     * Each call builds a new AES object, so no cipher state is carried between calls.
     */
    public static String encodeString(String source) {
        AES aes = new AES();
        return aes.aesEncrypt(source);
    }

    public static String decodeString(String source) {
        // The String copy throws NullPointerException on a null source, so null fails before any
        // decryption is attempted.
        String sourceString = new String(source);
        AES aes = new AES();
        return aes.aesDecrypt(sourceString);
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * Starts from the localized dk_default_game_name resource, so a name is still returned when
     * the package lookup fails; on success the manifest label replaces it.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String applicationName = context.getString(ResourceUtil
                .getStringId(context, "dk_default_game_name"));
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            applicationName = (String) packageInfo.applicationInfo
                    .loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public static String getGameVersion() {
        return PhoneHelper.getAppVersionName();
    }

    public static String getGameVersionCode() {
        return PhoneHelper.getAppVersionCode();
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public static String getChannel() {
        // Preferences act as a cache: once a channel id is stored, later calls return it without
        // asking BDGameSDK again.
        SharedPreferences sp = DKPlatformInternal.getInstance().getSDKContext().getSharedPreferences("channelid", Context.MODE_PRIVATE);
        String channelid = sp.getString("channelid", null);
        if (channelid == null) {
            channelid = BDGameSDK.getChannel(DKPlatformInternal.getInstance().getSDKContext());
            // A null or empty channel from the SDK is replaced by a fixed default, so the method
            // never returns null or empty on this path.
            if (channelid == null || channelid.equals(""))
                channelid = "13744";
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("channelid", channelid);
            // commit writes synchronously on the caller's thread, so the value is on disk before
            // the method returns.
            editor.commit();
            return channelid;
        }
        return channelid;
    }

    /**
     * Shared folder on external storage for the login record; userInfo2.txt holds the current
     * format and userInfo.txt the older one, which is only read as a fallback.
     */
    private static String mUserInfoDir = Environment.getExternalStorageDirectory() + "/bridetra/sdk/";
    private static String mUserInfoPath = mUserInfoDir + "userInfo2.txt";
    private static String mUserInfoOldPath = mUserInfoDir + "userInfo.txt";
    /**
     * Ends with a separator, so it can be passed straight to readFile, which concatenates path and
     * name.
     */
    public static String CACH_DIR = DKPlatformInternal.getInstance().getSDKContext().getFilesDir().getAbsolutePath() + "/bridetra/sdk/cache/";
    public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/bridetra/sdk/download/";
    /**
     * Relative form of DOWNLOAD_DIR, with no storage root and no trailing slash.
     */
    public static String DOWNLOAD_PUBLIC_DIR = "bridetra/sdk/download";
    public static String UPLOAD_DIR = Environment.getExternalStorageDirectory() + "/bridetra/sdk/upload/";
    /**
     * Bare file names; callers join them to a directory such as CACH_DIR.
     */
    public static String logoInfoFile_landscape = "logoinfo_landscape.txt";
    public static String logoInfoFile_portrait = "logoinfo_portrait.txt";
    public static String adInfoFile = "adinfo.txt";

    /**
     * Writes object with Java serialization to savePath/fileName, creating directories and
     * overwriting any existing file. It does nothing when external storage is not mounted,
     * whatever savePath points to. The object and everything it references must be Serializable;
     * otherwise the write throws, the error is only logged, and the file may be left truncated.
     */
    public static synchronized void savefile(String savePath, String fileName,
                                             Object object) {

        // 判断存储卡是否可用
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(savePath);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            File saveFile = new File(dir, fileName);
            FileOutputStream fout = null;
            ObjectOutputStream oos = null;
            try {
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }

                fout = new FileOutputStream(saveFile);
                oos = new ObjectOutputStream(fout);
                oos.writeObject(object);
                oos.close();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing again in finally releases the file handle when writeObject throws before
                // the closes in the try block run.
                if (fout != null) {
                    try {
                        oos.close();
                        fout.close();
                        oos = null;
                        fout = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Unlike savefile, this joins filePath and fileName by plain concatenation, so filePath must
     * end with a separator. It returns null when the file is missing or deserialization fails, and
     * the caller must cast the result to the type that was saved.
     */
    public static synchronized Object readFile(String filePath, String fileName) {

        Object object = null;
        FileInputStream fin = null;
        ObjectInputStream ois = null;
        try {
            File saveFile = new File(filePath + fileName);
            if (saveFile.exists()) {
                fin = new FileInputStream(saveFile);
                ois = new ObjectInputStream(fin);
                object = ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the underlying FileInputStream.
            if (ois != null) {
                try {
                    ois.close();
                    ois = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return object;
    }

    /**
     * Writes the bytes only when the file does not exist yet, so an existing image with the same
     * name is never replaced; to refresh the content, callers must use a new name.
     */
    public static synchronized void savaImage(String savepath, String fileName, byte[] data) {
        File dir = new File(savepath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File saveFile = new File(dir, fileName);
        if (!saveFile.exists()) {
            FileOutputStream fout = null;
            try {
                saveFile.createNewFile();
                fout = new FileOutputStream(saveFile);
                fout.write(data);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                        fout = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null for a blank name or a missing or unopenable file; decodeStream also returns
     * null for data it cannot decode. Options such as inJustDecodeBounds are passed through
     * unchanged.
     */
    public static synchronized Bitmap readImage(String savepath, String fileName, BitmapFactory.Options options) {
        if (fileName == null || fileName.trim().length() <= 0) {
            return null;
        }
        FileInputStream fin = null;
        try {
            File file = new File(savepath, fileName);
            if (file.exists()) {
                fin = new FileInputStream(file);
                return BitmapFactory.decodeStream(fin, null, options);
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs even after the decoded bitmap is returned, so the stream is always closed.
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first non-loopback address of the first interface that has one, in enumeration
     * order; it may be IPv4 or IPv6. An empty string means no such address was found or
     * enumeration failed.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (final SocketException ex) {
            return "";
        }
        return "";

    }

    /**
     * 通过进程名判断程序是否在前台
     *
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only a process whose name equals the package name counts, so secondary processes named
        // with a suffix such as :remote are ignored.
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated as not in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取本地保存的登陆信息
     *
     * @return SynLoginUserInfo
     */
    public static SynLoginUserInfo getAutoLoginUserInfo() {
        // Null when the SDK context is not set yet; otherwise the last login from the user table,
        // which may itself be null.
        SynLoginUserInfo lastLoginUser = null;
        if (DKPlatformInternal.getInstance().getSDKContext() != null) {
            lastLoginUser = UserDaoNew.getInstance(
                    DKPlatformInternal.getInstance().getSDKContext())
                    .getLastLoginBaseUserInfo();
        }
        return lastLoginUser;
    }

    /**
     * Get LoginUserInfo For Luncher Or Other Game
     *
     * @return
     */
    public static SynLoginUserInfo getSyncLoginUserInfo() {
        // Reads the whole newer file, decrypts it and parses it; if that yields no record, the
        // older file is tried with its own parser.
        SynLoginUserInfo synLoginUserInfo = null;
        String info = "";
        if (new File(mUserInfoPath).exists()) {
            try {
                FileInputStream fin = new FileInputStream(mUserInfoPath);
                BufferedReader bre = new BufferedReader(new InputStreamReader(fin));
                String tempString = new String();
                while ((tempString = bre.readLine()) != null) {
                    // A CRLF is added after every line, including the last, before the text goes
                    // to the decrypter.
                    info += tempString + "\r\n";
                }
                fin.close();
                synLoginUserInfo = AEString2SynloginInfo(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs only when the newer file is absent or yielded no record.
        if (synLoginUserInfo == null && new File(mUserInfoOldPath).exists()) {
            try {
                FileInputStream fin = new FileInputStream(mUserInfoOldPath);
                BufferedReader bre = new BufferedReader(new InputStreamReader(fin));
                String tempString = new String();
                while ((tempString = bre.readLine()) != null) {
                    info += tempString + "\r\n";
                }
                fin.close();
                synLoginUserInfo = AEString2SynloginInfoOld(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return synLoginUserInfo;
    }

    /**
     * Decrypts the text and expects JSON with uid, token, username, bduserid, logintype and the
     * three postbaidu91/baidu91 fields. Any missing key or wrongly typed value makes the whole
     * result null. An empty decrypted string returns null without parsing.
     */
    private static SynLoginUserInfo AEString2SynloginInfo(String string) {
        SynLoginUserInfo loginInfo = null;
        AES aes = new AES();
        String decodeString = aes.aesDecrypt(string);
        if (!decodeString.equals("")) {
            loginInfo = new SynLoginUserInfo();
            try {
                JSONObject jObject = new JSONObject(decodeString);
                loginInfo.setDkuid(jObject.getString("uid"));
                loginInfo.setDktoken(jObject.getString("token"));
                loginInfo.setUsername(jObject.getString("username"));
                loginInfo.setBduid(jObject.getString("bduserid"));
                int logintype = jObject.getInt("logintype");
                // Maps 0 to visitor, 1 to bridetra, 2 to USER_LOGINTYPE_91 and 3 to
                // USER_LOGINTYPE_BAIDU; any other value leaves the type unset but keeps the
                // record.
                switch (logintype) {
                    case 1:
                        loginInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BRIDETRA);
                        break;
                    case 2:
                        loginInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_91);
                        break;
                    case 3:
                        loginInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU);
                        break;
                    case 0:
                        loginInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_VISITOR);
                        break;
                }
                loginInfo.setUid_91(jObject.getString("postbaidu91uid"));
                loginInfo.setToken_91(jObject.getString("postbaidu91token"));
                loginInfo.setRamseckey_91(jObject.getString("baidu91ramseckey"));
            } catch (JSONException e) {
                loginInfo = null;
                return loginInfo;
            }
        }
        return loginInfo;
    }

    /**
     * 为兼容老版本处理
     *
     * @param string
     * @return
     */
    private static SynLoginUserInfo AEString2SynloginInfoOld(String string) {
        // The older format carries no bduserid or 91 fields, and it numbers login types
        // differently from AEString2SynloginInfo.
        SynLoginUserInfo loginInfo = null;
        AES aes = new AES();
        String decodeString = aes.aesDecrypt(string);
        if (!decodeString.equals("")) {
            loginInfo = new SynLoginUserInfo();
            try {
                JSONObject jObject = new JSONObject(decodeString);
                loginInfo.setDkuid(jObject.getString("uid"));
                loginInfo.setDktoken(jObject.getString("token"));
                loginInfo.setUsername(jObject.getString("username"));
                int logintype = jObject.getInt("logintype");
                // Here 2 means USER_LOGINTYPE_BAIDU, while in the newer format 2 means
                // USER_LOGINTYPE_91; 3 rejects the record entirely, and other values keep it with
                // no type set.
                switch (logintype) {
                    case 1:
                        loginInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BRIDETRA);
                        break;
                    case 3:
                        loginInfo = null;
                        return loginInfo;
                    case 2:
                        loginInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU);
                        break;
                }
            } catch (JSONException e) {
                loginInfo = null;
                return loginInfo;
            }
        }
        return loginInfo;
    }

    /**
     * dip转换px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for positive values; for example, 9dp
        // at density 1.5 gives 13.5 + 0.5 = 14px. For negative values the cast truncates toward
        // zero.
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转换dip
     */
    public static int px2dip(Context context, float pxValue) {
        // Uses the same rounding in reverse; for example, 14px at density 1.5 gives 9.33 + 0.5 =
        // 9.83, which becomes 9dp.
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Collects user-installed apps plus system apps that have received an update; untouched system
     * apps are left out. GET_UNINSTALLED_PACKAGES also lists apps removed but with their data
     * kept.
     */
    public static Set<String> queryFilterAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> appInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Set<String> pkg = new HashSet<String>();
        for (ApplicationInfo appInfo : appInfos) {
            // FLAG_SYSTEM is a positive bit, so a masked value of zero or less means the bit is
            // clear.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                pkg.add(appInfo.packageName);
            } else if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                pkg.add(appInfo.packageName);
            }
        }
        return pkg;
    }

    /**
     * Copies only top-level keys: nested objects and arrays stay as JSONObject and JSONArray
     * values, and JSON null stays JSONObject.NULL. Malformed content throws JSONException, and
     * every resulting map is printed to standard output.
     */
    public static Map<String, Object> jsonToMap(String content) throws JSONException {

        //jsonObject
        JSONObject jsonObject = new JSONObject(content);
        //定义属性
        String key;

        //定义map
        Map<String, Object> valueMap = new HashMap<>();

        //定义迭代器
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            valueMap.put(key, jsonObject.get(key));
        }
        System.out.println(valueMap);
        return valueMap;
    }

    public static boolean isNeedLoginState(String url) {
        boolean isInSamePrefix = false;
        if (url != null) {
            if (url.contains("bridetra")
                    || url.contains("pageid=")) {
                isInSamePrefix = true;
            }
        }
        return isInSamePrefix;
    }

    /**
     * Reflects on the platform's internal dimen class to read the status_bar_height resource id,
     * then resolves it to pixels; -1 means the reflection or the lookup failed.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Falls back to "0" when the helper throws or returns empty, so callers always get a non-empty
     * version string.
     */
    public static String getUpdateApkVersion(Context context) {
        String ret = "";
        try {
            ret = PhoneHelper.getVersionName(context, "com.baidu.platformsdk.wxpay");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(ret)) {
            ret = "0";
        }
        return ret;
    }

    /**
     * NameNotFoundException is the only signal that the package is absent, and it is mapped to
     * false.
     */
    public static synchronized boolean isInstall(Context context, String pkg) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return (packageInfo != null);
    }

    /**
     * Returns silently when the package has no launch intent or the lookup throws;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void openApp(Context context, String pkg) {
        Intent intent = new Intent();
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Checks only the Wi-Fi network; it must be both available and connected, so Wi-Fi that is
     * still connecting returns false.
     */
    public static boolean isWifi(Context que) {
        ConnectivityManager con = (ConnectivityManager) que
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the integer BDPlatformType from the manifest meta-data. The result is 0 when the key
     * is missing, or when metaData is null, which throws and is caught.
     */
    public static int getUidprefertype() {
        int prefertype = 0;
        try {
            Context context = DKPlatformInternal.getInstance().getSDKContext();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            prefertype = appInfo.metaData.getInt("BDPlatformType", 0);
        } catch (PackageManager.NameNotFoundException e) {
            prefertype = 0;
        } catch (Exception e) {
            prefertype = 0;
        }
        return prefertype;
    }


    /**
     * Takes a size in bytes and steps up by 1024, keeping one decimal rounded half-up; for
     * example, 1536 gives 1.5KB. Below 1024 the raw double is printed, so 500 gives "500.0B"; a
     * negative size gives "0KB".
     */
    public static String formatFileSize(double size) {
        if (size < 0) {
            return "0KB";
        }
        double kb = size / 1024;

        if (kb < 1) {
            return size + "B";
        }

        double mb = kb / 1024;
        if (mb < 1) {
            // Double.toString is used first so BigDecimal starts from the short decimal form
            // rather than the double's full binary expansion.
            BigDecimal bd = new BigDecimal(Double.toString(kb));
            return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(mb));
            return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gb));
            return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        BigDecimal bd = new BigDecimal(tb);
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * Reads a vendor system-feature flag; any exception yields false.
     */
    public static boolean hasNotchInOppo(Context mContext) {
        boolean ret = false;
        try {
            ret = mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * serviceName must be the fully qualified class name, because it is compared to each service's
     * getClassName. Integer.MAX_VALUE asks for every running service; recent Android versions list
     * only the caller's own services.
     */
    public static boolean isRunService(Context mContext, String serviceName) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(
                Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceName.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
