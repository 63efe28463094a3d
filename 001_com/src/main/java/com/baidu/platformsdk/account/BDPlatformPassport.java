/*
 * Holds one stored passport: account name, local account name, refresh time, guest flag, an
 * auto-login token and a BDUSS string with a priority. One factory builds it from a LoginUser and
 * another from JSON, and toJSONObject writes it back using the same short keys. Both JSON
 * directions accept only uid types 0, 1, 2 and 4 and return null for anything else. Display names
 * prefer the local name to the account name, and phone numbers are masked.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.utils.PhoneUtils;

import org.json.JSONObject;

/**
 * 百度通行证用户实体类，可由 LoginUser 或 JSON 生成
 */
public class BDPlatformPassport {
  // 账户名称
  private String accountName;
  // 更新免登签名时间
  private long refreshMillis;

  /**
   * isEqualUser, toString and toJSONObject use this without a null check, so it must be set before
   * they run. Both factories set it.
   */
  private AutoLoginToken autoLoginToken;
  //是否为游客
  private boolean isGuest;

  private String localAccountName;

  /**
   * Paired with baiduBDUSS and changed only through setBaiduBDUSS. MIN_VALUE marks an absent
   * value, MAX_VALUE a value taken from a LoginUser, and a value loaded from JSON uses the refresh
   * time.
   */
  private long bdussPriority = Long.MIN_VALUE;
  private String baiduBDUSS;

  public AutoLoginToken getAutoLoginToken() {
    return autoLoginToken;
  }

  public String getBaiduBDUSS() {
    return baiduBDUSS;
  }

  public void setBaiduBDUSS(String bdUduss, long priority) {
    this.baiduBDUSS = bdUduss;
    this.bdussPriority = priority;
  }

  public long getBdussPriority() {
    return bdussPriority;
  }

  public boolean accountNameExist() {
    return !TextUtils.isEmpty(accountName);
  }

  public boolean autoLoginSignExist() {
    // True only when a token exists and its sign is non-empty.
    return autoLoginToken != null && !TextUtils.isEmpty(autoLoginToken.getAutoLoginSign());
  }

  public void setAutoLoginToken(AutoLoginToken autoLoginToken) {
    this.autoLoginToken = autoLoginToken;
  }


  public boolean isEqualUser(BDPlatformPassport passport) {
    // The argument must be non-null. Identity is decided entirely by AutoLoginToken.isSameUser.
    return autoLoginToken.isSameUser(passport.getAutoLoginToken());
  }


  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public long getRefreshMillis() {
    return refreshMillis;
  }

  public void setRefreshMillis(long refreshMillis) {
    this.refreshMillis = refreshMillis;
  }

  public boolean isGuest() {
    return isGuest;
  }

  public void setGuest(boolean guest) {
    isGuest = guest;
  }

  /**
   * {@code local_account_name} > {@code account_name}
   *
   * @return account string; "" if not exist
   */
  public String getAccurateAccountName() {
    // For example, a local name "" with an account name "abc" returns "abc". If both are empty or
    // null, the result is "".
    if (!TextUtils.isEmpty(localAccountName)) {
      return localAccountName;
    } else if (!TextUtils.isEmpty(accountName)) {
      return accountName;
    } else {
      return "";
    }
  }

  /**
   * obfuscated account name string,
   *        eg. 1387****400 or 用户名
   */
  public String getObfuscatedAccountName() {
    String name = getAccurateAccountName();
    // A name that PhoneUtils does not treat as a phone number, including "", is returned
    // unchanged.
    if (PhoneUtils.isPhoneNumber(name)) {
      return PhoneUtils.maskPhoneNumber(name);
    }
    return name;
  }

  @Override
  public String toString() {
    return "Passport {account:" + accountName + ", " + autoLoginToken.toString()
        + ", at:" + refreshMillis + "}";
  }

  /**
   * 实体转换
   */
  public static BDPlatformPassport newInstance(LoginUser loginUser, long refreshTime) {
    BDPlatformPassport bdPlatformPassportInfo = new BDPlatformPassport();
    bdPlatformPassportInfo.setAccountName(loginUser.getAccountName());
    bdPlatformPassportInfo.setRefreshMillis(refreshTime);
    bdPlatformPassportInfo.setAutoLoginToken(loginUser.getAutoLoginToken());
    bdPlatformPassportInfo.setGuest(loginUser.isGuest());
    bdPlatformPassportInfo.setLocalAccountName(loginUser.getLocalAccountName());
    // The BDUSS is copied only for uid type 0. For other types the field stays null with the
    // MIN_VALUE priority from its initializer.
    if (loginUser.getAutoLoginToken().getAutoLoginUidType() == 0) {
      String duduss = loginUser.getBaiduBduss();
      if (!TextUtils.isEmpty(duduss)) {
        // A non-empty value from a LoginUser gets Long.MAX_VALUE, the highest priority possible.
        bdPlatformPassportInfo.setBaiduBDUSS(duduss, Long.MAX_VALUE);

      } else {
        bdPlatformPassportInfo.setBaiduBDUSS(null, Long.MIN_VALUE);
      }

    }
    return bdPlatformPassportInfo;
  }


  public String getLocalAccountName() {
    return localAccountName;
  }

  public void setLocalAccountName(String localAccountName) {
    this.localAccountName = localAccountName;
  }


  private static final String ACCOUNT_NAME = "name";
  private static final String MILLIS = "sign_millis";
  private static final String AUTOLOGIN_SIGN = "sign";
  private static final String UID = "uid";
  private static final String UID_TYPE = "type";
  private static final String THIRD_PARTY = "t_p";
  private static final String LOCAL_ACCOUNT_NAME = "lname";
  /**
   * THIRD_PARTY is only ever written, as false. The parser never reads it.
   */
  private static final String GUEST = "g"; // 是否为游客
  private static final String BDUSS = "bs";

  public static BDPlatformPassport newInstance(JSONObject object) {
    BDPlatformPassport bdPlatformPassportInfo = new BDPlatformPassport();
    bdPlatformPassportInfo.setAccountName(object.optString(ACCOUNT_NAME, ""));
    bdPlatformPassportInfo.setRefreshMillis(object.optLong(MILLIS));
    bdPlatformPassportInfo.setGuest(object.optBoolean(GUEST, false));
    // A missing local name stays null, unlike the account name, which defaults to "".
    bdPlatformPassportInfo.setLocalAccountName(object.optString(LOCAL_ACCOUNT_NAME, null));
    String json = object.optString(BDUSS, "");

    if (TextUtils.isEmpty(json)) {
      //空bduss，优先级最低
      bdPlatformPassportInfo.setBaiduBDUSS(json, Long.MIN_VALUE);
    } else {
      //优先级取账户刷新时间
      bdPlatformPassportInfo.setBaiduBDUSS(json, bdPlatformPassportInfo.getRefreshMillis());
    }

    // 免登凭证
    AutoLoginToken autoLoginToken = new AutoLoginToken();

    // The token is attached before it is filled. It is the same object, so the setters below still
    // take effect.
    bdPlatformPassportInfo.setAutoLoginToken(autoLoginToken);
    autoLoginToken.setAutoLoginSign(object.optString(AUTOLOGIN_SIGN));
    autoLoginToken.setAutoLoginUid(object.optString(UID));

    // A missing "type" becomes -1. That case, and any value outside 0, 1, 2 and 4 such as 3,
    // discards the whole passport by returning null.
    int uid_type = object.optInt(UID_TYPE, -1);

    if (uid_type == -1) {
      return null;
    }
    if (uid_type == 0) {
      autoLoginToken.setAutoLoginUidType(0);
    } else if (uid_type == 1) {
      autoLoginToken.setAutoLoginUidType(1);
    } else if (uid_type == 2) {
      autoLoginToken.setAutoLoginUidType(2);
    } else if (uid_type == 4) {
      autoLoginToken.setAutoLoginUidType(4);
    } else {
      return null;
    }
    return bdPlatformPassportInfo;
  }


  public static JSONObject toJSONObject(BDPlatformPassport passport) {
    JSONObject object = new JSONObject();
    try {
      // Empty or null strings are written as "", so a reload sees "" rather than a missing key.
      object.put(ACCOUNT_NAME, TextUtils.isEmpty(passport.accountName) ? "" : passport.accountName);
      object.put(MILLIS, passport.refreshMillis);
      object.put(UID, passport.autoLoginToken.getAutoLoginUid());
      object.put(AUTOLOGIN_SIGN,
          TextUtils.isEmpty(passport.autoLoginToken.getAutoLoginSign()) ? "" : passport.autoLoginToken.getAutoLoginSign());
      object.put(THIRD_PARTY, false);
      object.put(GUEST, passport.isGuest);
      object.put(LOCAL_ACCOUNT_NAME,
          TextUtils.isEmpty(passport.localAccountName) ? "" : passport.localAccountName);
      object.put(BDUSS, TextUtils.isEmpty(passport.baiduBDUSS) ? "" : passport.baiduBDUSS);
      int type;
      // This applies the same accepted set as the parser, so a passport that cannot be read back
      // is not written.
      int uid_type = passport.getAutoLoginToken().getAutoLoginUidType();
      if (uid_type == 0) {
        type = 0;
      } else if (uid_type == 1) {
        type = 1;
      } else if (uid_type == 2) {
        type = 2;
      } else if (uid_type == 4) {
        type = 4;
      } else {
        return null;
      }
      object.put(UID_TYPE, type);
    } catch (Exception e) {
      e.printStackTrace();
      object = null;
    }
    return object;
  }

}
