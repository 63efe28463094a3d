/*
 * Wraps the BDPlatformSDK singleton behind static calls and turns its ICallback results into
 * IResponse results for the game. init builds a BDPlatformSetting from the game's
 * BDGameSDKSetting, starts the platform, hands over any stored old-account token, and installs a
 * message listener that records timeout statistics. Login and account-switch results go to
 * DKHelper.showSuspendWindowAfterLogin on success and to negative result codes otherwise. Pay
 * results are remapped to -30, -31, -32 or 0, while order and authentication queries pass codes
 * through unchanged. BDPSessionController registers itself as the platform's login-invalid
 * listener and forwards the event to a SessionInvalidListener.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;
import com.baidu.platformsdk.MessageListener;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.WelcomeUtils;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.util.Utils;

import java.util.HashMap;
import java.util.Hashtable;

public class BDPHelper {

	private BDPHelper() {

	}

	/**
	 * 新建baiduplatformSDK的设置
	 * 
	 * @param setting
	 * @return
	 */
	private static BDPlatformSetting newBDPlatformSetting(BDGameSDKSetting setting) {
		// Copies the app ID and key but takes the channel from Utils, not from the setting. Any
		// domain other than DEBUG, including null, selects the online domain. Any orientation
		// other than PORTRAIT, including null, selects landscape.
		BDPlatformSetting warper = new BDPlatformSetting();

		warper.setAppID(setting.getAppID());
		warper.setAppKey(setting.getAppKey());
		warper.setChannel(Utils.getChannel());

		if (BDGameSDKSetting.Domain.DEBUG.equals(setting.getDomain())) {
			warper.setDomain(com.baidu.platformsdk.BDPlatformSetting.Domain.DOMAIN_DEBUG);
		} else {
			warper.setDomain(com.baidu.platformsdk.BDPlatformSetting.Domain.DOMAIN_ONLINE);
		}

		if (BDGameSDKSetting.Orientation.PORTRAIT.equals(setting.getOrientation())) {
			warper.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			warper.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		return warper;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param setting
	 */
	public static void init(Context context, BDGameSDKSetting setting) {
		Log.i("BDPlatform", "Version: " + BDPlatformSDK.getInstance().getSDKVersion());
		BDPlatformSDK.getInstance().init(context, newBDPlatformSetting(setting));
		// Runs after init, so the old account's token goes to a platform instance that already
		// holds the setting.
		setBridetraOldToken();

		// 初始化时设置超时消息处理器
		BDPlatformSDK.getInstance().setMessageListener(new MessageListener() {

			// Records a "timeoutv" statistic with act turned into a string; a null url is stored
			// as an empty string, so both map keys are always present.
			public void onMessageCallback(int act, String url) {
				HashMap<String, String> valueMap = new HashMap<String, String>();
				valueMap.put("act", String.valueOf(act));
				valueMap.put("url", (url == null ? "" : url));
				DKClickStatistic.getInstance().addNewStatstic("timeoutv", valueMap);
			}
		});
	}

	static Intent serviceIntent = null;
	public static boolean isAidl = true;

	private static final long RESULT_TIMEOUT_MILLIS = 10 * 1000;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static ResultTimeout resultTimeout = null;

	private static class ResultTimeout implements Runnable {
		@Override
		public void run() {
			BDPHelper.resultTimeout = null;
		}
	}

	/**
	 * 设置多酷老接口帐号的令牌供服务端验证
	 */
	private static void setBridetraOldToken() {
		// The token is handed over only when old login info exists and its token is non-empty;
		// otherwise the platform receives nothing.
		SynLoginUserInfo userInfo = DKHelper.getDKOldPrivateLoginUserInfo();
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getDktoken())) {
			BDPlatformSDK.getInstance().setBridetraOldToken(userInfo.getUsername(), userInfo.getDktoken());
		}
	}

	public static interface OnServiceConnListener {
		/**
		 * 连接返回监听回调
		 * 
		 * @param isSuccess
		 */
		public void onServiceConnListener(boolean isSuccess);
	}

	/**
	 * Handles the platform's account-switch result. Code 0 shows the suspend window, which is also
	 * given cpResponser. Any other code is handled by reason: REASON_CHANGE_ACCOUNT ignores it,
	 * and REASON_FORCE_LOGIN logs out and reports -21. A reason outside these two does nothing.
	 */
	private static class ChangeAccountCallback implements ICallback<Void> {
		private IResponse<Void> cpResponser;
		private Context context;
		private int reason;

		private ChangeAccountCallback(Context context, int reason, IResponse<Void> cpResponser) {
			this.cpResponser = cpResponser;
			this.context = context;
			this.reason = reason;
		}

		public static ChangeAccountCallback newInstance(Context context, int reason, IResponse<Void> cpResponser) {
			return new ChangeAccountCallback(context, reason, cpResponser);
		}

		@Override
		public void onCallback(int resultCode, String tips, Void data) {
			Log.i("Changer", "onCallback arg0 :" + resultCode);
			if (resultCode == 0) {
				applySuccess();
			} else {
				applCancel(tips);
			}
		}

		private void applySuccess() {
			DKHelper.showSuspendWindowAfterLogin(context, cpResponser);
		}

		private void applCancel(String tips) {
			switch (reason) {
			case REASON_CHANGE_ACCOUNT:
				// silently do nothing
				break;
			// The user is logged out before the -21 report. The message comes from the
			// bd_game_login_user_cancel string, and the platform's tips are not used.
			case REASON_FORCE_LOGIN:
				BDPHelper.logout(context);
				if (null != cpResponser) {
					cpResponser.onResponse(-21,
							StringUtils.get(context, "bd_game_login_user_cancel"), null);
				}
				break;
			}
		}
	}

	/**
	 * 清楚登录用户自动登录标志
	 */
	public static void eraseLoginUserAutoLoginSign(Context context, ICallback<Void> callback) {
		BDPlatformSDK.getInstance().eraseLoginUserAutoLoginSign(context, callback);
	}

	/**
	 * Values passed as the reason to changeAccount; ChangeAccountCallback.applCancel checks them
	 * to decide what a failed switch does.
	 */
	public static final int REASON_CHANGE_ACCOUNT = 1;
	public static final int REASON_FORCE_LOGIN = 2;

	/**
	 * Each call wraps the caller's context, reason and responder in a new ChangeAccountCallback,
	 * so the result is handled according to that reason.
	 */
	public static void changeAccount(Context context, int reason, IResponse<Void> cpResponser) {
		BDPlatformSDK.getInstance().changeAccount(context, ChangeAccountCallback.newInstance(context, reason, cpResponser));
	}

	/**
	 * Maps platform login codes as follows: 0 shows the suspend window, -1002 reports -20 and
	 * -1001 reports -21, both with the platform's tips. Any other code produces no response at
	 * all. For cancel and fail, a null cpResponser is skipped.
	 */
	private static class LoginCallback implements ICallback<Void> {
		private IResponse<Void> cpResponser;
		private Context context;

		private LoginCallback(Context context, IResponse<Void> cpResponser) {
			this.cpResponser = cpResponser;
			this.context = context;
		}

		public static LoginCallback newInstance(Context context, IResponse<Void> cpResponser) {
			return new LoginCallback(context, cpResponser);
		}

		private void applySuccess() {
			DKHelper.showSuspendWindowAfterLogin(context, cpResponser);
		}

		private void applyCancel(String tips) {
			if (null != cpResponser) {
				cpResponser.onResponse(-20, tips, null);
			}
		}

		private void applyFail(String tips) {
			if (null != cpResponser) {
				cpResponser.onResponse(-21, tips, null);
			}
		}

		@Override
		public void onCallback(int resultCode, String tips, Void data) {
			if (resultCode == 0) {
				applySuccess();
			} else if (resultCode == -1002) {
				applyCancel(tips);
			} else if (resultCode == -1001) {
				applyFail(tips);
			}
		}

	}

	/**
	 * 进入登陆页面
	 * 
	 * @param context
	 * @param cpResponser
	 */
	public static void login(Context context, IResponse<Void> cpResponser) {

		// The version check runs first. On a mismatch the platform login never starts and -21 is
		// reported with a message that includes the platform SDK version. cpResponser is called
		// directly here, so it must not be null on this path.
		if (!checkSDKVersion(context)) {
			String tip = StringUtils.get(context, "bd_game_sdkversion_invalid_desc", BDPlatformSDK.getInstance().getSDKVersion());
			Log.e("login", tip);
			cpResponser.onResponse(-21, tip, null);
			return;
		}

		BDPlatformSDK.getInstance().login(context, LoginCallback.newInstance(context, cpResponser));
	}

	/**
	 * mta统计额外事件
	 * 
	 * @param str
	 */
	public static void mtaRecord(Context context, String str) {
		BDPlatformSDK.getInstance().mtaRecord(context, str);
	}

	/**
	 * 删除过期的日志文件
	 */
	public static void removeLogFile() {
		BDPlatformSDK.getInstance().removeLogFile();
	}

	/**
	 * Reads the app's own manifest meta-data "BDGameVersion" and returns true only when it equals
	 * the platform SDK version string exactly. Missing meta-data, a missing or empty value, or any
	 * difference shows a long toast and returns false. A value the manifest stores as a number is
	 * not a String, so Bundle.getString returns null and the check fails. NameNotFoundException
	 * returns false without a toast.
	 */
	private static boolean checkSDKVersion(Context context) {

		// 判断当前SDK版本和游戏配置的版本号是否一致
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			String bdgame_version = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("BDGameVersion");
			if (!TextUtils.isEmpty(bdgame_version) && bdgame_version.equals(BDPlatformSDK.getInstance().getSDKVersion())) {
				return true;
			}
			Toast.makeText(context, StringUtils.get(context, "bd_game_sdkversion_invalid"), Toast.LENGTH_LONG).show();
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 注销
	 * 
	 * @param context
	 */
	public static void logout(Context context) {
		BDPlatformSDK.getInstance().logout(context);
	}

	/**
	 * 销毁SDK占用的相关资源
	 * 
	 * @param context
	 */
	public static void destroy(Context context) {
		BDPlatformSDK.getInstance().destory(context);
	}

	/**
	 * 是否已登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogined(Context context) {
		return BDPlatformSDK.getInstance().isLogined(context);
	}

	/**
	 * 获取已登录的用户id
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginUid(Context context) {
		return BDPlatformSDK.getInstance().getLoginUid(context);
	}

	/**
	 * 登录的accesstoken
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginAccessToken(Context context) {
		return BDPlatformSDK.getInstance().getLoginAccessToken(context);
	}

	/**
	 * 获取Baidu存储的deviceID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		return BDPlatformSDK.getInstance().getDeviceID(context);
	}

	/**
	 * 获取OAID信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getOaid(Context context) {
		return BDPlatformSDK.getInstance().getOaid(context);
	}

	/**
	 * 获取的用户对象
	 * 
	 * @param context
	 * @return
	 */
	public static BDPlatformUser getLoginUser(Context context) {
		return BDPlatformSDK.getInstance().getLoginUserInternal(context);
	}

	/**
	 * 获取SDK版本信息
	 * 
	 * @return
	 */
	public static String getSDKVersion() {
		return BDPlatformSDK.getInstance().getSDKVersion();
	}

	public static void modifyPassword(Context context) {
		BDPlatformSDK.getInstance().modifyPassword(context);
	}

	/**
	 * 是否绑定手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasBindPhoneNum(Context context) {
		return BDPlatformSDK.getInstance().hasBindPhoneNum(context);
	}

	/**
	 * 获取渠道号
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context) {
		return BDPlatformSDK.getInstance().getChannel(context);
	}

	/**
	 * 进入充值记录
	 * 
	 * @param context
	 */
	public static void enterRechargeHistory(Context context) {
		BDPlatformSDK.getInstance().enterConsumeDetailedList(context);
	}

	/**
	 * 修改手机绑定
	 * 
	 * @param context
	 */
	public static void changeBindPhoneNum(Context context) {
		BDPlatformSDK.getInstance().changeBindPhoneNum(context);
	}

	public static void bindPhoneNum(Context context) {
		BDPlatformSDK.getInstance().bindPhoneNum(context);
	}

	/**
	 * Remaps pay results: -3001 becomes -30, -3002 becomes -31, 0 stays 0, and every other code
	 * becomes -32. For example, a platform code of -1 reaches the game as -32. The message and
	 * order data pass through unchanged, and nothing is reported when responser is null.
	 */
	private static class PayCallback implements ICallback<PayOrderInfo> {

		private IResponse<PayOrderInfo> responser;

		private PayCallback(IResponse<PayOrderInfo> responser) {

			this.responser = responser;
		}

		public static PayCallback newInstance(IResponse<PayOrderInfo> responser) {

			return new PayCallback(responser);
		}

		@Override
		public void onCallback(int rs, String message, PayOrderInfo data) {
			if (responser != null) {
				switch (rs) {
				case -3001:
					rs = -30;
					responser.onResponse(rs, message, data);
					return;
				case -3002:
					rs = -31;
					responser.onResponse(rs, message, data);
					return;
				case 0:
					rs = 0;
					responser.onResponse(rs, message, data);
					return;
				default:
					rs = -32;
					responser.onResponse(rs, message, data);
					return;
				}
			}
		}

	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param order
	 * @param debugCallbackUrl
	 *            测试环境下可指定游戏服务器回调url
	 * @param responser
	 * @return
	 */
	public static boolean pay(final Context context, final PayOrderInfo order, final String debugCallbackUrl, final IResponse<PayOrderInfo> responser) {
		// A guest user is not charged directly. The guest-to-full-member flow starts instead, and
		// true is returned at once without the order reaching the platform's pay. The order waits
		// in Guset2FullmemberWhenPay.
		boolean result = false;

		BDPlatformUser bdpuser = BDPlatformSDK.getInstance().getLoginUserInternal(context);
		// A null user (not logged in) falls through to the platform pay call, so the platform
		// decides what happens.
		if (null != bdpuser && bdpuser.isGuest()) {
			// 如果为游客，则 提示 转为正式帐号
			BDPlatformSDK.getInstance().guestToFullMember(context, new Guset2FullmemberWhenPay(context, order, debugCallbackUrl, responser), 3);
			return true;
		}

		result = BDPlatformSDK.getInstance().pay(context, order, debugCallbackUrl, PayCallback.newInstance(responser));
		return result;
	}

	/**
	 * 定义标签
	 * 
	 * @param context
	 * @param eventId
	 * @param tagMap
	 */
	public static void setTagRecorder(Context context, String eventId, Hashtable<String, String> tagMap) {
		// Any exception from the platform, such as one caused by a bad event id or map, is logged
		// and swallowed, so the caller never sees the failure.
		try {
			BDPlatformSDK.getInstance().setTagRecoder(context, eventId, tagMap);
		} catch (Exception e) {
			Log.e("bdp_ontag", "Exception: eventId or map is error", e);
		}
	}

	/**
	 * Receives the guest-upgrade result started by pay. On success it does not resume the payment;
	 * it asks BDPlatformPassportContext to notify a login again with the "bdp_account_login_again"
	 * key, and the responder gets no result from this callback. On any failure the responder
	 * receives -30 with the held order.
	 */
	private static class Guset2FullmemberWhenPay implements ICallback<Void> {

		private Context context;

		private PayOrderInfo payOrderInfo;

		private String debugCallbackUrl;

		private IResponse<PayOrderInfo> responser;

		Guset2FullmemberWhenPay(Context context, PayOrderInfo payOrderInfo, String debugCallbackUrl, IResponse<PayOrderInfo> responser) {
			this.context = context;
			this.payOrderInfo = payOrderInfo;
			this.debugCallbackUrl = debugCallbackUrl;
			this.responser = responser;
		}

		@Override
		public void onCallback(int rs, String message, Void data) {
			if (rs == 0) {
				BDPlatformPassportContext.getInstance().notifyLoginAgain(context, "bdp_account_login_again");
			} else {
				if (null != responser) {
					responser.onResponse(-30, message, payOrderInfo);
				}
			}
		}
	}

	/**
	 * 是否基于多酷SDK实现登陆
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLoginRelayOnDKSDK(Context context) {
		return BDPlatformSDK.getInstance().isLoginRelayOnDKSDK(context);
	}

	public static void showWelcomeUser(Context context) {
		// Takes the user from BDGameSDK.getLoginUser rather than from this class's getLoginUser.
		WelcomeUtils.show(context, BDGameSDK.getLoginUser(context));
	}

	/**
	 * Both switch branches pass the code through unchanged, so the only thing this callback
	 * decides is to skip a null responser.
	 */
	private static class QueryCallback implements ICallback<OrderStatus> {

		private IResponse<OrderStatus> responser;

		private QueryCallback(IResponse<OrderStatus> responser) {

			this.responser = responser;
		}

		public static QueryCallback newInstance(IResponse<OrderStatus> responser) {

			return new QueryCallback(responser);
		}

		@Override
		public void onCallback(int rs, String message, OrderStatus data) {
			if (responser != null) {
				switch (rs) {
				case 0:
					rs = 0;
					responser.onResponse(rs, message, data);
					return;
				default:
					responser.onResponse(rs, message, data);
					return;
				}
			}
		}

	}

	/**
	 * 查询订单状态
	 * 
	 * @param context
	 * @param orderNo
	 * @param responser
	 * @return
	 */
	public static boolean queryPayOrderStatus(Context context, String orderNo, IResponse<OrderStatus> responser) {
		boolean result = false;

		// The returned boolean is the platform's own result. The order status itself arrives later
		// through QueryCallback.
		result = BDPlatformSDK.getInstance().queryPayOrderStatus(context, orderNo, QueryCallback.newInstance(responser));
		return result;
	}

	/**
	 * register(true) makes this object the platform's single LoginStateInvalidListener, and
	 * register(false) clears that slot whichever listener is in it. onLoginStateInvalid passes the
	 * platform-supplied context, not the stored one, and drops info. resetSession marks the login
	 * state of the stored context as invalid.
	 */
	public static class BDPSessionController implements SessionController, LoginStateInvalidListener {
		private Context context;
		private SessionInvalidListener listener;

		public BDPSessionController(Context context, SessionInvalidListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void resetSession() {
			BDPlatformSDK.getInstance().setLoginStateInvalid(context);
		}

		@Override
		public void onLoginStateInvalid(Context context, String info) {
			if (null != listener) {
				listener.onSessionInvalid(context, this);
			}
		}

		@Override
		public void register(boolean isOn) {
			if (isOn) {
				BDPlatformSDK.getInstance().setLoginStateInvalidListener(this);
			} else {
				BDPlatformSDK.getInstance().setLoginStateInvalidListener(null);
			}
		}

		@Override
		public String getName() {
			return "91";
		}

	}

	public static void setAutoLogin(Context context, boolean isAutoLogin) {
		BDPlatformSDK.getInstance().setAutoLogin(context, isAutoLogin);
	}

	public static void onTag(Context context, int tag) {
		BDPlatformSDK.getInstance().onTag(context, tag);
	}

	public static void onResume(Activity activity) {
		SDKContext.getInstance().getAppKey();
	}

	public static void onPause(Activity activity) {
		SDKContext.getInstance().getAppKey();
	}

	/**
	 * Forwards the code, message and data unchanged and skips a null responder. newInstance fixes
	 * the type to Integer, the type that queryLoginUserAuthenticateState needs.
	 */
	private static class TCallback<T> implements ICallback<T> {

		private IResponse<T> responser;

		private TCallback(IResponse<T> responser) {

			this.responser = responser;
		}

		public static ICallback<Integer> newInstance(IResponse<Integer> responser) {

			return new TCallback<Integer>(responser);
		}

		@Override
		public void onCallback(int rs, String message, T data) {
			if (responser != null) {
				responser.onResponse(rs, message, data);
			}
		}
	}

	// 查询登录用户的认证状态
	public static boolean queryLoginUserAuthenticateState(Context context, IResponse<Integer> cpResponser) {
		return BDPlatformSDK.getInstance().queryLoginUserAuthenticateState(context, TCallback.newInstance(cpResponser));
	}

	public static boolean getGameUpdateInfo(Context context) {
		// A null callback is passed, so the caller sees only the platform's boolean return value.
		return BDPlatformSDK.getInstance().queryGameUpdateInfo(context, null);
	}

	/**
	 * Installs a platform-wide listener for account switches that start on the platform side. A
	 * new call replaces the listener at the platform.
	 */
	public static void setChangeAccountListener(Activity context, IResponse<Void> cpResponser) {
		BDPlatformSDK.getInstance().setChangeAccountListener(ChangeAccountListener.newInstance(context, cpResponser));
	}

	/**
	 * A success code shows the suspend window for the stored activity with the game's responder.
	 * Any other code reaches applCancel, which does nothing.
	 */
	private static class ChangeAccountListener implements ICallback<Void> {

		private IResponse<Void> cpResponser;
		private Activity activity;

		private ChangeAccountListener(Activity context, IResponse<Void> cpResponser) {
			this.activity = context;
			this.cpResponser = cpResponser;
		}

		public static ChangeAccountListener newInstance(Activity context, IResponse<Void> cpResponser) {

			return new ChangeAccountListener(context, cpResponser);
		}

		@Override
		public void onCallback(int resultCode, String tips, Void data) {
			Log.i("Changer", "onCallback arg0 :" + resultCode);
			if (resultCode == 0) {
				applySuccess();
			} else {
				applCancel(tips);
			}
		}

		private void applySuccess() {
			DKHelper.showSuspendWindowAfterLogin(activity, cpResponser);
		}

		private void applCancel(String tips) {
		}
	}

}
