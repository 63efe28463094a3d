/*
 * Singleton facade that carries out the SDK's account, payment, phone-binding, anti-addiction and
 * analytics calls. init must run first: it checks the manifest, stores mContext, sets up
 * ProtocolContext and the static SdkConfig2 fields, clears any session and starts the stat
 * recorders. Most UI flows follow one pattern: they build an Intent for AssistActivity with flags
 * and extras, register a CallbackInvoker that pairs the caller's callback with the target activity
 * class through the static AssistActivity.setInvoker, and then start AssistActivity. Query methods
 * pass an adapting callback to AccountActions or BaiduBeanOrderRequester and return true only if a
 * request was issued, not if it succeeded. Login state is read from the BDPlatformPassportContext
 * singleton each time and is never cached here.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.BindPhoneUser;
import com.baidu.platformsdk.account.LoginAccount;
import com.baidu.platformsdk.account.authenticate.model.AuthenticateState;
import com.baidu.platformsdk.account.cloudGame.CloudAccountManager;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.pay.coder.BeanBalanceResult;
import com.baidu.platformsdk.pay.coder.OrderStatusResult;
import com.baidu.platformsdk.pay.model.AccountBalance;
import com.baidu.platformsdk.pay.model.PayUser;
import com.baidu.platformsdk.protocol.ChannelManager;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.AccountSettings;
import com.baidu.platformsdk.utils.ApplicationInitializer;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.MiitHelper;
import com.baidu.platformsdk.utils.ResourceStrings;
import com.baidu.platformsdk.utils.ToastUtils;
import com.bun.miitmdid.core.JLibrary;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * 账号中心SDK入口封装
 * 
 */
public final class BDPlatformSDKHolder {

	public final static int AUTH_RESULT_CODE_IGNORE = 0;

	public final static int AUTH_RESULT_CODE_CANCEL = 1;

	/**
	 * Context saved by init. getLoginUserInternal uses it when passed a null context, and
	 * getSupportScheme always reads it, so both depend on init having run.
	 */
	private Context mContext;

	/**
	 * Holder-class idiom: the JVM builds the instance lazily and only once, on the first
	 * getInstance call, with no explicit locking.
	 */
	private static class BDPlatformSDKHolderInstance {
		final static BDPlatformSDKHolder instance = new BDPlatformSDKHolder();
	}

	/**
	 * 检查Provider与Service是否在manifest当中声明
	 * 
	 * @param context
	 */
	private static void checkManifest(Context context) {

		// The arrays start empty, not null. If the package lookup throws NameNotFoundException,
		// the provider loop finds nothing and the provider check throws before the service check
		// is reached.
		ProviderInfo[] providers = new ProviderInfo[0];
		ServiceInfo[] Services = new ServiceInfo[0];

        boolean ProviderFlag = false;
		boolean servicefalg = false;
		try {
			// Two lookups, one per flag, each filling its own array.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SERVICES);
					Services = packageInfo.services;

					packageInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(),
									PackageManager.GET_PROVIDERS);
					providers = packageInfo.providers;


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // PackageInfo holds null when the package declares no entries of that kind, so a null
        // array skips the check instead of failing it.
        if (providers != null) {
			for (ProviderInfo providerInfo : Arrays.asList(providers)) {
				// The match is on the exact fully qualified class name; a subclass or a renamed
				// entry does not count.
				if (providerInfo.name.equals("com.baidu.platformsdk.BDGameFileProvider")) {
					ProviderFlag = true;
				}
			}
			if (!ProviderFlag) {
				throw new RuntimeException(
						"Provider: com.baidu.platformsdk.BDGameFileProvider Deficiency");
			}
		}

		// Runs only if the provider check passed or was skipped, so at most one of the two errors
		// is reported per call.
		if (Services != null) {
			for (ServiceInfo ServiceInfo : Arrays.asList(Services)) {
				if (ServiceInfo.name.equals("com.baidu.operationsdk.BDGameService")) {
					servicefalg = true;
				}
			}
			if (!servicefalg) {
				throw new RuntimeException(
						"Service: com.baidu.operationsdk.BDGameService Deficiency");
			}
	    }

	}

	/**
	 * 检查游戏资源完整性
	 *
	 * @param context
	 */
	private static void checkAssets(Context context) {
	    // Opens the asset only to prove it exists. A missing file becomes a RuntimeException, and
	    // the finally block closes any stream that was opened.
	    AssetManager assets = context.getAssets();
		InputStream data = null;

		try {
			data = assets.open("data.bin");
		} catch (IOException e) {
			throw new RuntimeException(
					"please check this file in assets: data.bin");
		} finally {
			closeStream(data);
		}


	}

	/**
	 * Null-safe close; a close failure is printed and swallowed so that it cannot hide the
	 * caller's result.
	 */
	private static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected static BDPlatformSDKHolder getInstance() {
		return BDPlatformSDKHolderInstance.instance;
	}

	/**
	 * Fixed version string; init also logs it and passes the same literal to ActionRecorder as the
	 * app version.
	 */
	protected String getSDKVersion() {
		return "4.4.4";
	}

	/**
	 * Call order matters: checkManifest can throw, which leaves mContext set but ProtocolContext
	 * and the recorders uninitialized.
	 */
	protected void init(Context context, BDPlatformSetting settings) {
    	Log.d("GameService", "Uidprefertype =" + settings.getUidprefertype());
		mContext = context;
		checkManifest(context);

		// ProtocolContext is initialized with the app ID, key and passport context before its
		// setters run; the setters then receive the channel, the package name and the uid prefer
		// type in that order.
		ProtocolContext.getInstance().init(context, settings.getAppID(),
				settings.getAppKey(), BDPlatformPassportContext.getInstance());
		ProtocolContext.getInstance().setPackageName(settings.getChannel());
		ProtocolContext.getInstance().setUserId(context.getPackageName());
		ProtocolContext.getInstance().setPlatformType(settings.getUidprefertype());
		// The domain is stored before the log line below, which reads it to print debug or online.
		SdkConfig2.domain = settings.getDomain();
		LogUtils.info(
				"BaiduPlatformSDK",
				"The status is: 4.3.0"
						+ " "
						+ (SdkConfig2.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG ? "debug"
								: "online") + " " + "20190613channle: " + settings.getChannel() + " appid: "  + settings.getAppID());
		SdkConfig2.orientation = settings.getOrientation(); // 横竖屏设置
		// Clearing the session and access token and resetting LoginActivity's alive flag makes a
		// repeated init start from a logged-out state.
		SdkConfig2.clearSession();
		SdkConfig2.accessToken = null;
		LoginActivity.ressetAliveFlag();

		TagRecorder.init(context);
		LogUtils.info("BaiduPlatformSDK", "Version: " + getSDKVersion());
		// StatService gets its context before it is started. If startStatService throws
		// MtaSDkException, ActionRecorder.init is skipped, but the init event is still recorded at
		// the end.
		StatService.setContext(context);
		try {
			StatService.startStatService(context, SdkConfig2.extraParams, "3.4.7");
			// Builds the app version passed to ActionRecorder; the result is the literal "4.4.4".
			StringBuffer appVersionCodeBuffer=new StringBuffer();
			appVersionCodeBuffer.append("4.4.4");
			ActionRecorder.getInstance(context).init(
					getChannel(context),
					SdkConfig2.extraParams, appVersionCodeBuffer.toString());

		} catch (MtaSDkException e) {
			e.printStackTrace();
		}
		ActionRecorder.getInstance(context).record("init");

	}

    /**
     * Ignores the context and returns the static debug flag.
     */
    protected boolean debugIsExternalUrlWorking(Context context) {


		return SdkConfig2.debugEnabled;
	}

    /**
     * The context is not used; the tag and its data go straight to BiRecorder.
     */
    protected void setTagRecorder(Context context, String tag,
			Hashtable<String, String> tagData) {
		BiRecorder.record(tag, tagData);
	}

    /**
     * Action code 0 routes AssistActivity to ConcertActivity for login. changeAccount uses 1 and
     * pay uses 2 with the same target.
     */
    protected void login(Context context, final ICallback<Void> callback) {
		Intent intent = new Intent(context, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("intent_key_action", 0);
		AssistActivity.setInvoker(new CallbackInvoker(callback,
				ConcertActivity.class));
		context.startActivity(intent);
	}

	/**
	 * 私有静默登录接口，请不要开放接口给外部使用
	 *
	 * @param context
	 * @param callback
	 */
    protected void loginPrivate(Context context, final ICallback<Void> callback) {
		// Silent login: the autologin extra is true and LoginActivity is the target instead of
		// ConcertActivity.
		Intent intent = new Intent(context, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bundle_key_autologin", true);

		AssistActivity.setInvoker(new CallbackInvoker(callback,
				LoginActivity.class));
		context.startActivity(intent);
	}

	/**
	 *
	 * 防沉迷流程
	 *
	 * @param context
	 * @param isCheckWayLogin
	 * @param callback
	 */
    protected void authenticatePrivate(Context context,
			final boolean isCheckWayLogin, final ICallback<Void> callback) {

		// isCheckWayLogin is forwarded as an extra to AuthenticateActivity; the caller's callback
		// receives the result through the invoker.
		Intent intent = new Intent(context, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("intent_key_is_check_way_login",
				isCheckWayLogin);
		AssistActivity.setInvoker(new CallbackInvoker(callback,
				AuthenticateActivity.class));
		context.startActivity(intent);
	}

	/**
	 * 查询游戏更新信息
	 * 
	 * @param context
	 * @param callback
	 * @return boolean true for call back sucessful
	 */
    protected boolean queryGameUpdateInfo(Context context,
			final ICallback<GameUpdateModel> callback) {
		// A null callback returns false with no request sent. The true return below means the
		// request was issued.
		if (callback == null) {
			return false;
		}
		AccountActions.queryGameUpdateInfo(context,
				new ICallback<GameUpdateModel>() {
					@Override
					public void onCallback(final int resultCode,
							final String resultDesc, GameUpdateModel result) {
						// On any non-zero code the model is replaced with null, so callers can
						// rely on a non-null result only when the code is 0.
						if (resultCode == 0) {
							callback.onCallback(resultCode, resultDesc, result);
						} else {
							callback.onCallback(resultCode, resultDesc, null);
						}
					}
				});
		return true;
	}

	/**
	 * 防沉迷认证，认证失败时通知登录态失效
	 */
    protected void Authenticate(final Activity context,
			final ICallback<Void> callback) {
		// The caller's callback runs only on code 0. Any other code invalidates the login through
		// the passport context using the bdp_account_authenticate_failed key, and the callback is
		// not invoked.
		authenticatePrivate(context, true, new ICallback<Void>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, Void data) {
				if (resultCode == 0) {
					callback.onCallback(resultCode, resultDesc, data);
				} else {
					BDPlatformPassportContext.getInstance()
							.notifyLoginStateInvalid(context,
									"bdp_account_authenticate_failed");
				}
			}
		});
	}

	/**
	 * 查询登录用户的防沉迷认证状态
	 * 
	 * @param context
	 * @param callback
	 * @return boolean true for call back sucessful
	 */
    protected boolean queryLoginUserAuthenticateState(Context context,
			final ICallback<Integer> callback) {
		// Returns false without a request when there is no callback or no logged-in user; the
		// user's access token is taken at call time.
		if (callback == null) {
			return false;
		}
		LoginUser loginUser = BDPlatformPassportContext.getInstance()
				.getLoginUser();
		if (loginUser == null) {
			return false;
		}
		AccountActions.queryAuthenticateState(context, loginUser.getAccessToken(),
				"0", new ICallback<AuthenticateState>() {
					@Override
					public void onCallback(int resultCode, String resultDesc,
							AuthenticateState result) {
						if (resultCode == 0) {
							try {
								// The state arrives as a string and is parsed, so "1" is delivered
								// as 1. A non-numeric state or a null result is caught and
								// reported as code -2 with null data.
								int state = Integer.valueOf(result
										.getState());
								callback.onCallback(resultCode, resultDesc,
										Integer.valueOf(state));
							} catch (Exception e) {
								callback.onCallback(-2,
										null, null);
							}

						} else {
							// A failed request still delivers data: -1 stands for an unknown state
							// next to the server's code.
							callback.onCallback(resultCode, resultDesc,
									Integer.valueOf(-1));
						}
					}
				});
		return true;
	}

	/**
	 * 切换账号
	 * 
	 * @param context
	 * @param callback
	 */
    protected void changeAccount(Context context, final ICallback<Void> callback) {

		Intent intent = new Intent(context, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("intent_key_action", 1);
		AssistActivity.setInvoker(new CallbackInvoker(callback,
				ConcertActivity.class));
		context.startActivity(intent);
	}

	/**
	 * 切换账号
	 * 
	 * @param context
	 * @param callback
	 */
    protected void changeAccountPrivate(Context context,
			final ICallback<Void> callback) {

		// Change account in LoginActivity: autologin is off and the change-account flag is on,
		// unlike loginPrivate.
		Intent intent = new Intent(context, AssistActivity.class);
		intent.putExtra("bundle_key_autologin", false);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bundle_key_changeaccount_flag", true);

		AssistActivity.setInvoker(new CallbackInvoker(callback,
				LoginActivity.class));
		context.startActivity(intent);
	}

    protected boolean isLogined(Context context) {
		return BDPlatformPassportContext.getInstance().isLogined();
	}

	/**
	 * 若已登录，则返回登录用户的uid，否则返回null
	 */
    protected String getLoginUid(Context context) {
		// Returns the cooperator uid, which pay compares against the order's cpUid.
		LoginUser loginUser = BDPlatformPassportContext.getInstance()
				.getLoginUser();
		if (loginUser != null) {
			return loginUser.getCpUid();
		}
		return null;
	}

	/**
	 * access_token
	 * 
	 * @param context
	 */
    protected String getLoginAccessToken(Context context) {
		LoginUser loginUser = BDPlatformPassportContext.getInstance()
				.getLoginUser();
		if (loginUser != null) {
			return loginUser.getAccessToken();
		}
		return null;
	}

    protected boolean logout(Context context) {
		return AccountActions.logout(context);
	}

	/**
	 * 适用于手机支付
	 * 
	 * @param context
	 * @param payOrderInfo
	 * @param callback
	 * @return boolean true for call back sucessful
	 */
    protected boolean pay(Context context, PayOrderInfo payOrderInfo,
			String cooperatorCallbackUrl, final ICallback<PayOrderInfo> callback) {
		// Every rejection returns false and reports -3002 with its own string resource. The login
		// check runs before the null check, so a logged-out call with a null order goes to the
		// callback instead of throwing.
		if (!BDPlatformSDK.getInstance().isLogined(context)) {
			if (callback != null) {
				callback.onCallback(-3002,
						context.getString(ResourceHelper.getStringId(context,
								"bdp_sdk_pay_error_unlogin")),
						payOrderInfo);
			}
			return false;
		}

		if (payOrderInfo == null) {
			throw new RuntimeException("BaiduPlatformSDK: payOrderInfo null");
		}

		if (!payOrderInfo.isCooperatorOrderSerialValid()) {
			if (callback != null) {
				callback.onCallback(
						-3002,
						context.getString(ResourceHelper.getStringId(context,
								"bdp_sdk_pay_error_5")),
						payOrderInfo);
			}
			return false;
		}
		// Rejects zero or negative totals, so later code can assume a positive price.
		if (payOrderInfo.getTotalPriceCent() <= 0) {
			if (callback != null) {
				callback.onCallback(
						-3002,
						context.getString(ResourceHelper.getStringId(context,
								"bdp_sdk_pay_error_7")),
						payOrderInfo);
			}
			return false;
		}

		// This branch passes null to the callback instead of the order, unlike the other
		// rejections.
		if (TextUtils.isEmpty(payOrderInfo.getProductName())) {
			if (callback != null) {
				callback.onCallback(
						-3002,
						context.getString(ResourceHelper.getStringId(context,
								"bdp_sdk_pay_error_2")),
						null);
			}
			return false;
		}

		long centPrice = payOrderInfo.getTotalPriceCent();

		// Upper bound in cents: 10000000 is accepted and 10000001 is rejected with error 3.
		if (centPrice > 10000000L) {
			if (callback != null) {
				callback.onCallback(
						-3002,
						context.getString(ResourceHelper.getStringId(context,
								"bdp_sdk_pay_error_3")),
						payOrderInfo);
			}
			return false;
		}

		int centRatio = payOrderInfo.getRatio();
		if (centPrice <= 0 && centRatio <= 0) {
			if (callback != null) {
				callback.onCallback(
						-3002,
						context.getString(ResourceHelper.getStringId(context,
								"bdp_sdk_pay_error_4")),
						payOrderInfo);
			}
			return false;
		}

		String cooperatorUid = payOrderInfo.getCpUid();
		String loginUid = getLoginUid(context);
		// The order's cpUid must be non-empty and equal the logged-in user's uid. An empty cpUid,
		// or a uid from another account, falls to error 6.
		if (!TextUtils.isEmpty(cooperatorUid)
				&& TextUtils.equals(cooperatorUid, loginUid)) {
			Intent intent = new Intent(context, AssistActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("intent_key_action", 2);
			intent.putExtra("intent_key_pay_order_info",
					payOrderInfo);
			// The callback URL passed by the caller travels as the debug-url extra to
			// ConcertActivity.
			intent.putExtra("intent_key_pay_debug_url",
					cooperatorCallbackUrl);
			AssistActivity.setInvoker(new CallbackInvoker(callback,
					ConcertActivity.class));
			context.startActivity(intent);
		} else {
			if (callback != null) {
				callback.onCallback(
						-3002,
						context.getString(ResourceHelper.getStringId(context,
								"bdp_sdk_pay_error_6")),
						payOrderInfo);
			}
			return false;
		}

		return true;
	}

	/**
	 * 适用于手机支付
	 *
	 * @param context
	 * @param payOrderInfo
	 * @param callback
	 * @return boolean true for call back sucessful
	 */
	protected boolean payPrivate(Context context, PayOrderInfo payOrderInfo,
								 String cooperatorCallbackUrl, final ICallback<PayOrderInfo> callback) {
        // Needs a PayUser from BaiduBeanOrderRequester; without one, error 1 is reported and
        // nothing is launched.
        PayUser payUser = BaiduBeanOrderRequester.getPayUser(context);
		if (payUser == null) {
			if (callback != null) {
				callback.onCallback(-3002,
						context.getString(ResourceHelper.getStringId(context,"bdp_sdk_pay_error_1")), payOrderInfo);
			}
			return false;
		}
		Intent intent = new Intent(context, AssistActivity.class);

		// The pay user, order and callback URL go to CashierDeskActivity under their own extra
		// keys, not the keys used by pay.
		intent.putExtra("user", payUser);
		intent.putExtra("order", payOrderInfo);
		intent.putExtra(
				"callback_extra",
				cooperatorCallbackUrl);
		AssistActivity.setInvoker(new CallbackInvoker(callback,
				CashierDeskActivity.class));
		context.startActivity(intent);

		return true;
	}

	/**
	 * 查询订单接口
	 */
    protected boolean queryPayOrderStatus(Context context, String orderSerial,
			final ICallback<OrderStatus> fCallback) {
		// Only logged-in, non-guest users can query. The return value is the requester's own
		// boolean, and the status delivered is null whenever the result object is null.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user != null && !user.isGuest()) {
			return BaiduBeanOrderRequester.queryOrderStatus(context,
                    orderSerial, new ICallback<OrderStatusResult>() {
						@Override
						public void onCallback(int resultCode,
								String resultDesc, OrderStatusResult result) {
							OrderStatus status = null;
							if (result != null) {
								status = result.getOrderStatus();
							}
							if (fCallback != null) {
								fCallback.onCallback(resultCode, resultDesc,
										status);
							}

						}
					});
		} else {
			return false;
		}
	}

    protected String getChannel(Context context) {
		// A new ChannelManager is built and refreshed on every call, so the channel is re-read
		// each time instead of being cached.
		ChannelManager channelManager = new ChannelManager();
		channelManager.refreshChannel(context);
		return channelManager.getChannel(context);
	}

	protected BDPlatformUser getLoginUserInternal(Context context) {
        // A null context falls back to the one from init. The passport user is converted with the
        // application context so that no Activity is held.
        if (context == null) {
			context = mContext;
		}
		LoginUser loginUser = BDPlatformPassportContext.getInstance()
				.getLoginUser();
		if (loginUser != null) {
			return loginUser.toPlatformUser(context.getApplicationContext());
		}
		return null;
	}

	/**
	 * 访客升级为完整账号
	 *
	 * @param context
	 * @param callback
	 * @param upgradeType
	 */
    protected boolean guestToFullMember(Context context,
			final ICallback<Void> callback, final int upgradeType) {
		// Only a logged-in guest can upgrade; upgradeType is forwarded as UPGRADE_TYPE to
		// VisitorBindActivity.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user != null && user.isGuest()) {
			Intent intent = new Intent(context, AssistActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("UPGRADE_TYPE", upgradeType);
			AssistActivity.setInvoker(new CallbackInvoker(callback,
					VisitorBindActivity.class));
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 非百度账号转换为百度账号
	 * 
	 * @param context
	 * @param callback
	 * @return boolean true for call back sucessful
	 */
    protected boolean convertToBaiduAccount(Context context,
			final ICallback<Void> callback) {

		// Applies to a logged-in non-guest whose type is not UserType.Baidu; it reuses
		// VisitorBindActivity with UPGRADE_TYPE fixed at 0.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user != null && !user.isGuest()
				&& user.getUserType() != BDPlatformUser.UserType.Baidu) {
			Intent intent = new Intent(context, AssistActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("UPGRADE_TYPE", 0);
			AssistActivity.setInvoker(new CallbackInvoker(callback,
					VisitorBindActivity.class));
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 帐号中心入口，修改密码
	 * 
	 * @param context
	 */
    protected boolean modifyPassword(Context context) {
		// Guests and third-party users cannot change a password here, and neither can anyone when
		// AccountActions has no modify-password user.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest() || user.isThirdPartyUser()) {
			return false;
		}
		final LoginAccount modifyPasswordUser = AccountActions.getModifyPasswordUser();
		if (modifyPasswordUser == null) {
			return false;
		}
		// For accounts where isBaiduAccount is true, only a hint toast is shown and true is
		// returned; no screen is opened.
		if (modifyPasswordUser.isBaiduAccount()) {
			ToastUtils.show(context, ResourceStrings.getString(context,
					"bdp_hint_modify_pass"));
			return true;
		} else if (modifyPasswordUser.isBaiduAccount()) {
			return true;
		}
		else {
			// Other accounts get the native ModifyPasswordActivity with the account as an extra.
			// No result callback is registered.
			Log.i("CallBackActivity", "modifyPassword：native ");
			Intent intent = new Intent(context, AssistActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("bundle_key_user",
					modifyPasswordUser);
			AssistActivity.setInvoker(new CallbackInvoker(null,
					ModifyPasswordActivity.class));
			context.startActivity(intent);
			return true;
		}
	}

	/**
	 * 浮窗展示，当前仅记录日志
	 * 
	 * @param context
	 * @param downOnOff
	 */
    protected boolean showFloatWindow(boolean hasSuspendWin, int downOnOff,
			String bindPhoneNumText, String baiduBeanNumText,
			Context context, final ICallback<Void> fCallback) {

        // Only downOnOff is logged; the other arguments are not read, and the method always
        // returns true.
        Log.i("GameService", "downOnOff== " + downOnOff);
		return true;
	}

	/**
	 * 检查是否已经绑定手机号
	 * 
	 * @param context
	 *            Activity
	 * @return boolean
	 */
    protected boolean hasBindPhoneNum(Context context) {
		return AccountActions.hasBindPhoneNum(context);
	}

	/**
	 * 更换绑定手机号
	 *
	 * @param context
	 */
    protected boolean bindPhoneNumChange(Context context,
			final ICallback<Void> fCallback) {
		// Changing the binding requires an existing phone number. For users where isBaiduUser is
		// true, it shows a toast and returns true without opening a screen.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest()) {
			return false;
		}

		BindPhoneUser bindPhoneUser = AccountActions.getBindPhoneUser(context);
		if (bindPhoneUser == null) {
			return false;
		}

		// 需要检查是否已经绑定手机号
		if (!bindPhoneUser.isHasPhoneNum()) {
			return false;
		}

		if (bindPhoneUser.isBaiduUser()) {
			ToastUtils.show(context, ResourceStrings.getString(context,
					"bdp_hint_rebind_mobile"));
			return true;
		} else {
			return startBindPhoneNum(context, bindPhoneUser, fCallback);
		}
	}

	/**
	 * 绑定手机号
	 * 
	 * @param context
	 */
    protected boolean bindPhoneNum(Context context,
			final ICallback<Void> fCallback) {
		// The mirror of bindPhoneNumChange: it refuses when a number is already bound.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest()) {
			return false;
		}

		BindPhoneUser bindPhoneUser = AccountActions.getBindPhoneUser(context);
		if (bindPhoneUser == null) {
			return false;
		}

		// 需要检查是否已经绑定手机号
		if (bindPhoneUser.isHasPhoneNum()) {
			return false;
		}

		if (bindPhoneUser.isBaiduUser()) {
			ToastUtils.show(context, ResourceStrings.getString(context,
					"bdp_hint_bind_mobile"));
			return true;
		} else {
			return startBindPhoneNum(context, bindPhoneUser, fCallback);
		}
	}

	/**
	 * 游戏运营商绑定手机号
	 * 
	 * @param context
	 */
    protected boolean bindPhoneNum(Context context) {
		// Same checks as the callback overload, but no callback is registered for the bind screen.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest()) {
			return false;
		}

		BindPhoneUser bindPhoneUser = AccountActions.getBindPhoneUser(context);
		if (bindPhoneUser == null) {
			return false;
		}

		// 需要检查是否已经绑定手机号
		if (bindPhoneUser.isHasPhoneNum()) {
			return false;
		}

		if (bindPhoneUser.isBaiduUser()) {
			ToastUtils.show(context, ResourceStrings.getString(context,
					"bdp_hint_bind_mobile"));
			return true;
		} else {
			return startBindPhoneNum(context, bindPhoneUser, null);
		}
	}

	

	/**
	 * 已经绑定手机号，更换绑定手机号
	 * 
	 * @param context
	 *            Activity
	 */
    protected boolean changeBindPhoneNum(Context context) {
		// Same checks as bindPhoneNumChange, with no callback and extra logging of the isBaiduUser
		// flag.
		Log.i("GameService",
				"BDPlatformSDKHolder.changeBindPhoneNum");
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest()) {
			return false;
		}

		BindPhoneUser bindPhoneUser = AccountActions.getBindPhoneUser(context);
		if (bindPhoneUser == null) {
			return false;
		}

		// 需要检查是否已经绑定手机号
		if (!bindPhoneUser.isHasPhoneNum()) {
			return false;
		}

		Log.i("GameService",
				"BDPlatformSDKHolder==user.isBaiduUser()"
						+ bindPhoneUser.isBaiduUser());

		if (bindPhoneUser.isBaiduUser()) {
			ToastUtils.show(context, ResourceStrings.getString(context,
					"bdp_hint_rebind_mobile"));
			return true;
		} else {
			return startBindPhoneNum(context, bindPhoneUser, null);
		}
	}

	/**
	 * 绑定手机验证
	 * 
	 * @param context
	 * @param bindPhoneUser
	 */
	private boolean startBindPhoneNum(Context context,
			final BindPhoneUser bindPhoneUser, final ICallback<Void> fCallback) {

		Log.i("GameService",
				"BDPlatformSDKHolder.BindPhoneActivity");
		// Shared launcher for every bind and rebind path; fCallback may be null, and it returns
		// true once the activity is started.
		Intent intent = new Intent(context, AssistActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("bundle_key_user", bindPhoneUser);
		AssistActivity.setInvoker(new CallbackInvoker(fCallback,
				BindPhoneActivity.class));
		context.startActivity(intent);

		return true;

	}

	/**
	 * 未使用，直接返回true
	 * 
	 * @param context
	 * @param bdBindType
	 */
	private boolean startBaiduBindPhoneNum(final Context context,
			final int bdBindType, final ICallback<Void> fCallback) {

		return true;
	}

	/**
	 * request account balance
	 * 
	 * @param context
	 * @param beans
	 * @param fCallback
	 *            return result==null mean failed
	 * @return boolean true for call back sucessful
	 */
    protected boolean queryBaiduBeanBalance(Context context, long beans,
			final ICallback<Double> fCallback) {
		// Guests and logged-out users get false with no request; otherwise the requester's boolean
		// is returned.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest()) {
			return false;
		}
		return BaiduBeanOrderRequester.queryBalance(context,
                beans, new ICallback<BeanBalanceResult>() {
					@Override
					public void onCallback(int resultCode, String resultDesc,
							BeanBalanceResult result) {
						Double balance = null;

						// The balance is the amount divided by the exchange ratio in double
						// arithmetic: an amount of 1500 with a ratio of 100 gives 15.0. A null
						// result delivers a null balance.
						if (result != null) {
							AccountBalance accountBalance = result.getAccountBalance();
							balance = (double) accountBalance.getBalanceAmount()
									/ accountBalance.getExchangeRatio();
						}

						if (fCallback != null) {
							fCallback.onCallback(resultCode, resultDesc,
									balance);
						}
					}
				});
	}

	/**
	 * open the beans consume list
	 * 
	 * @param context
	 * @return true if the page was opened
	 */
    protected boolean enterBaiduBeanConsumeDetailedList(Context context) {
		// Logged-in non-guests only; the detail page is opened with no result callback.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest()) {
			return false;
		}

		Intent intent = new Intent(context, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AssistActivity.setInvoker(new CallbackInvoker(null, BaiduBeanDetailActivity.class));
		context.startActivity(intent);

		return true;
	}

	/**
	 * open the order detail list
	 * 
	 * @param context
	 * @return true if the page was opened
	 */
    protected boolean enterConsumeDetailedList(Context context) {
		// Same guard and launch pattern as the bean list, targeting OrderDetailActivity.
		BDPlatformUser user = getLoginUserInternal(context);
		if (user == null || user.isGuest()) {
			return false;
		}

		Intent intent = new Intent(context, AssistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AssistActivity.setInvoker(new CallbackInvoker(null, OrderDetailActivity.class));
		context.startActivity(intent);
		return true;
	}

	/**
	 * 销毁账号中心，在退出游戏时调用
	 * 
	 * @param context
	 */
    protected void destory(Context context) {
		// Teardown order: passport state first, then the LoginActivity flag, the tag recorder and
		// the static SdkConfig2 fields.
		BDPlatformPassportContext.getInstance().destory(context);
		LoginActivity.ressetAliveFlag();
		TagRecorder.destroy();
		SdkConfig2.reset();
	}

    protected void setLoginStateInvalid(Context context) {
		BDPlatformPassportContext.getInstance().setLoginStateInvalid(context);
	}

    protected void setLoginStateInvalidListener(LoginStateInvalidListener listener) {
		BDPlatformPassportContext.getInstance().setLoginStateInvalidListener(listener);
	}

    protected void setMessageListener(MessageListener listener) {
		BDPlatformPassportContext.getInstance().setMessageListener(listener);
	}

    protected void eraseLoginUserAutoLoginSign(final Context context,
			final ICallback<Void> fCallback) {
		AccountActions.eraseLoginUserAutoLoginSign(context, fCallback);
	}

    protected void setAutoLogin(Context context, boolean autoLogin) {
		BDPlatformPassportContext.setAutoLogin(context, autoLogin);
	}

    /**
     * Stores the old user name and session ID in static config fields, where any reader of
     * SdkConfig2 can see them.
     */
    protected void setBridetraOldToken(String userName, String sessionId) {
		SdkConfig2.userName = userName;
		SdkConfig2.sessionId = sessionId;
	}

	/**
	 * tag with event id
	 *
	 * @param context
	 * @param tagCode
	 */
    protected void onTag(Context context, int tagCode) {
		// The integer code is mapped to a tag through TagCodes before it is recorded.
		TagRecorder.onTag(context, TagCodes.getTag(tagCode));
	}

    protected void mtaRecord(Context context, String eventName) {
        ActionRecorder.getInstance(context).record(eventName);
	}
	
    /**
     * Ignores the context and reports whether registration is enabled in ConstantSetting.
     */
    protected boolean isLoginRelayOnDKSDK(Context context) {
		return ConstantSetting.getInstance().isRegisterEnabled();
	}

	/**
	 * 在Application中初始化
	 */
	protected void initApplication(final Application application){
		// ApplicationInitializer runs first, then JLibrary.InitEntry before MiitHelper asks for
		// device IDs. An exception in that block is printed and does not stop the cloud-account
		// listener registration.
		ApplicationInitializer.getInstance().init(application);
		try {
			JLibrary.InitEntry(application);
			MiitHelper.AppIdsUpdater _listener = new MiitHelper.AppIdsUpdater() {
				@Override
				public void OnIdsAvalid(@NonNull String oaid) {
					// Only a non-empty OAID is saved, so an empty answer leaves any stored value
					// in place.
					if (!TextUtils.isEmpty(oaid)) {
						DisplayUtils.saveOaid(oaid,application);
					}
				}
			};
			MiitHelper miitHelper = new MiitHelper(_listener);
			miitHelper.getDeviceIds(application);
		}catch (Exception e){
			e.printStackTrace();
		}

		CloudAccountManager.getInstance().registerActionListener(application);
	}
	public void setChangeAccountListener(final ICallback<Void> fCallback){
		// Wraps the caller's callback and forwards each change-account event to it unchanged.
		BDPlatformPassportContext.getInstance().setChangeAccountCallback(new ICallback<Void>() {
			@Override
			public void onCallback(int resultCode, final String resultDesc, Void result) {
				fCallback.onCallback(resultCode,resultDesc,result);
			}
		});
	}
	public String getCuid(Context context) {
        // Never returns null: a thrown exception or a null CUID both come back as an empty string.
        String cuid = "";
		try {
            cuid = CommonParam.getCUID(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cuid == null) {
            cuid = "";
		}
		return cuid;
	}
	public String getSupportScheme(Context context) {
		String supportScheme = "";
		// Reads through mContext from init, not the context argument; a null scheme becomes an
		// empty string.
		supportScheme = AccountSettings.getSupportScheme(mContext);
		if(supportScheme == null){
			supportScheme = "";
		}
		return supportScheme;
	}

	/* 获取oAid、设备Id*/
	public static String getDeviceID(Context context){
		return DisplayUtils.getDeviceId(context);
	}
	public static String getOaid(Context context){
		// Reads through DisplayUtils, the same helper that initApplication's listener uses to save
		// the OAID.
		return DisplayUtils.getOaid(context);
	}
}
