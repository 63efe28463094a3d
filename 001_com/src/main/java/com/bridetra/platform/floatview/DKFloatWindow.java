/*
 * Shows a draggable floating button over the host activity as an application window, plus a second
 * bottom-centred window that acts as a drop target for hiding the button. Setup runs in a fixed
 * order: the constructor calls initSuspensionWindow, which registers the broadcast receiver,
 * builds the window parameters, adds the close target and then the button, and posts the first
 * slide-in. A login-ad callback then opens the message window, and that window's callback can open
 * the big-bubble popup. The touch listener handles dragging, snapping to a side, taps and drops
 * onto the close target. Idle runnables fade the button and then tuck it against its edge. Every
 * animator and idle runnable is recorded in animatorsList or callbackList so it can be cancelled
 * before the button view is rebuilt, and isDown stops idle work while a finger is down.
 */
package com.bridetra.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.BDPlatformUser.UserType;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.json.JSONManager;
import com.bridetra.platform.netresponse.TipsInfoResult;
import com.bridetra.platform.statistic.DKClickStatistic;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.util.DKDialogUtil;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.DownAndInstall;
import com.bridetra.platform.util.MyLogger;
import com.bridetra.platform.util.PermissionUtil;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.SharePreferenceUtil;
import com.bridetra.platform.util.ToastFactory;
import com.bridetra.platform.util.Utils;
import com.bridetra.platform.view.common.DKBaseSuspensionView;
import com.bridetra.platform.view.common.DKPopupWindowExtend;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Field initialisers create Handlers without an explicit Looper, so the class must be constructed
 * on a thread that has one, normally the activity's main thread.
 */
@SuppressLint("NewApi")
public class DKFloatWindow extends DKBaseSuspensionView {

	private Activity mActivity = null;
	private Display display = null;

	private RelativeLayout mLayout = null;
	private LayoutInflater layoutInflater;
	private WindowManager manager = null;
	private WindowManager.LayoutParams params;
	private DKPopupWindowExtend mPopupWindow;

	/**
	 * Only caches the last answer of getIsSuspensionWindowShow, which recomputes it from mLayout's
	 * visibility on every call.
	 */
	private boolean isSuspensionWindowShow = true;

	/**
	 * Message codes that handlerSuspenstionView switches on: ADD makes mLayout VISIBLE and REMOVE
	 * makes it GONE.
	 */
	private final int SUSPENSION_VIEW_ADD = 1;
	private final int SUSPENSION_VIEW_REMOVE = 2;
	private final int SUSPENSION_MIN_DISTENCE = 10;

	private FloatWindowReceiver floatWindowReceiver;

	/**
	 * Static, so it is shared by every instance; initData, initSuspensionView and
	 * refreshSuspensionView copy the red-dot and popup settings from it, and while it is null
	 * those fields keep their defaults.
	 */
	public static TipsInfoResult tipsInfoResult;
	/**
	 * Selects the "hint" variant of every button drawable; jumpToWebView clears it, but initData
	 * and refreshSuspensionView set it again from tipsInfoResult.
	 */
	private boolean reddot_notice = false;
	private String OperateUrl = "";
	private static final String TAG = DKFloatWindow.class.getSimpleName();
	private ObjectAnimator animator;
	/**
	 * Starts true so that no fade or tuck runs before StartDelayedHint clears it one second after
	 * the intro animation; the touch listener sets it true on ACTION_DOWN, and floatHint and
	 * CallBackCancel do nothing while it is true.
	 */
	private boolean isDown = true;
	/**
	 * startTranslateAnimation adds every ObjectAnimator here, and the idle runnables go into
	 * callbackList, so clearAnimators and clearCallBack can stop all of them before the image view
	 * is replaced.
	 */
	private ArrayList<ObjectAnimator> animatorsList = new ArrayList<ObjectAnimator>();
	private ArrayList<Runnable> callbackList = new ArrayList<Runnable>();

	/**
	 * Placeholder sizes in pixels; FirstAnimRunnable replaces them with the measured size of the
	 * image view, and they then serve as slide distances for the come-in, come-out and tuck
	 * animations.
	 */
	private int ivWidth = 140;
	private int ivHeigh = 140;
	/**
	 * Edge the button belongs to: getDrawableId maps 1 to the left, 2 to the top, 3 to the right
	 * and 4 to the bottom selector. In this file only touch-up (1 or 3) and setSuspensionShakeCome
	 * (1) assign it.
	 */
	private int reginType = 1;
	private TextView mTvLitleBubble;
	private RelativeLayout.LayoutParams paramTv;
	/**
	 * Set right after touch-up simulates a tap, so the snap block neither schedules a fade nor
	 * tucks the button; it is reset in that same block.
	 */
	private boolean isOnclick = false;

	private ViewGroup.LayoutParams ivLayoutparams;

	/**
	 * Inflated once in initSuspensionView and reused as the content of every big-bubble popup.
	 */
	private View mBigBubbleView = null;
	private TextView mTvBigBubbleContent;
	private TextView mTvBigBubbleClose;
	private TextView mTvBigBubbleGo;

	/**
	 * The pop_ and download_ fields below are copied from tipsInfoResult in initData; pop_type "1"
	 * or "2" decides whether a bubble appears, and pop_action decides what its button does.
	 */
	private String pop_type;
	private int reddot_number = 0;
	private String pop_action;
	private String pop_url = "";
	private String download_url;
	private String pop_message, pop_message_btn;
	private int pop_delay_time = 0;
	private String package_name, download_appname, download_game_id,
			download_size, download_game_icon_url;
	/**
	 * Kept so that the close and go handlers can remove the pending 5-second auto-dismiss before
	 * it fires.
	 */
	private CancelBigBubbleCallback bigBubbleCallback;
	/**
	 * Animation durations in milliseconds.
	 */
	private static final int IV_COME_OUT = 200;
	private static final int IV_COME_IN = 250;

	/**
	 * Read from shared preferences in initData; when it is empty the big bubble waits 3500 ms,
	 * otherwise it shows at once.
	 */
	private String actiontype;
	/**
	 * Status bar height in pixels, with 50 used when Utils reports -1; dragging stops moving up
	 * once the layout top is within statusHeight + 10.
	 */
	private int statusHeight;
	private ShakeHelper shakeHelper;

	/**
	 * True after the user chooses to hide the button in the close dialog; while set,
	 * refreshSuspensionView and the receiver do nothing and a shake rebuilds the button through
	 * setSuspensionShakeCome.
	 */
	private boolean isHint = false;

	/**
	 * Kept apart from handlerImageView so that onDestroy can drop the delayed message-window post
	 * separately.
	 */
	private Handler floatHandler;

	/**
	 * The unread count is not used; any message refresh simply rebuilds the button.
	 */
	public void initDksuspensionWindow(int unReadMsgCount) {
		refreshSuspensionView();
	}

	public void refreshGiftButton() {
		refreshSuspensionView();
	}

	/**
	 * initSuspensionWindow must run first because it creates the windows the shake callback later
	 * restores. The show statistic sends OperateUrl as set during that setup, or an empty string.
	 */
	public DKFloatWindow(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initSuspensionWindow();
		shakeHelper = new ShakeHelper(activity, new SHakeCallBack() {

			@Override
			public void callBack() {
				if (isHint) {
					setSuspensionShakeCome();
				}
			}
		});
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("actionname", "float_view_show");
		parms.put("url", OperateUrl == null ? "" : OperateUrl);
		DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", parms);
	}

	/**
	 * 0 means a guest in the click handler, 1 to 4 come from the user type in initData; with no
	 * logged-in user it keeps its previous value, which starts at 0.
	 */
	private int mLoginType;

	/**
	 * layoutInflater and params must be ready before initCloseLayout and initSuspensionView, which
	 * inflate layouts and add windows with them. NOT_FOCUSABLE together with NOT_TOUCH_MODAL
	 * leaves key focus and touches outside the button to the activity, and TYPE_APPLICATION
	 * attaches the window to the activity instead of a system overlay.
	 */
	public void initSuspensionWindow() {
		registFloatReceiver();
		manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		display = manager.getDefaultDisplay();
		params = new WindowManager.LayoutParams();
		params.gravity = Gravity.LEFT;
		// Shifts the button 104dp up from the position the left gravity would otherwise give it.
		params.y = -1 * Utils.dip2px(mActivity, 104);
		params.format = PixelFormat.TRANSLUCENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initCloseLayout();
		initSuspensionView();
		// Creates the red-dot bubble early and hidden, so mTvLitleBubble is non-null when
		// CallBackCancel later reads its width and height for margins.
		initLitleBubble(0, 0, 0, 0, 2, ResourceUtil.getDrawableId(mActivity,
				"dk_suspension_left_window_tvbg"));
		mTvLitleBubble.setVisibility(View.INVISIBLE);
	}

	private RelativeLayout closeLayout;
	private ImageView closeImageView;
	private WindowManager closeManager;
	private WindowManager.LayoutParams closeParams;
	private RelativeLayout.LayoutParams paramCloseIv;

	/**
	 * The close target is added to the window manager right away but kept INVISIBLE; a drag makes
	 * it visible and touch-up hides it again. setSuspensionShakeCome calls this again to add a
	 * fresh close window.
	 */
	private void initCloseLayout() {
		closeManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		closeParams = new WindowManager.LayoutParams();
		closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		closeParams.format = PixelFormat.TRANSLUCENT;
		closeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		closeParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		closeParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		closeParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		closeLayout = (RelativeLayout) layoutInflater.inflate(ResourceUtil.getLayoutId(mActivity,
				"dk_floatview_close"), null);
		closeImageView = (ImageView) closeLayout.findViewById(ResourceUtil.getId(mActivity,
				"dk_iv_icon"));
		closeLayout.setVisibility(View.INVISIBLE);
		closeManager.addView(closeLayout, closeParams);
	}

	/**
	 * Shows the big bubble only for pop_type "1" or "2", only when both the message and button
	 * text exist, and only if no bubble is already showing. Dismissing it schedules the idle fade,
	 * and a 5000 ms callback closes it if the user does nothing.
	 */
	private void showBigBubblePopwindow() {
		if (TextUtils.isEmpty(pop_type)) {
			return;
		}
		if (!"1".equals(pop_type) && !"2".equals(pop_type)) {
			return;
		}
		if (!TextUtils.isEmpty(pop_message) && !TextUtils.isEmpty(pop_message_btn)) {
			if (null == mPopupWindow || !mPopupWindow.isShowing()) {
				isPopupWindowShow = true;
				mPopupWindow = new DKPopupWindowExtend(mActivity, mBigBubbleView);
				mPopupWindow.setWidth(Utils.dip2px(mActivity, 224));
				mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setAnimationStyle(ResourceUtil.getStyleId(mActivity, "dk_floatbigbubble"));
				mPopupWindow.setFocusable(true);
				mPopupWindow
						.setOnDismissListener(new DKPopupWindowExtend.OnDismissListener() {

							@Override
							public void onDismiss() {
								handlerImageViewPostDelayed();
							}
						});
				setSuspensionBigBubbleLayout();

				// The popup is anchored to the current button image, 60dp to its right and 25dp
				// up.
				mPopupWindow.showAtLocation(ivSuspensionView, Gravity.LEFT,
						Utils.dip2px(mActivity, 60), Utils.dip2px(mActivity, -25));
				HashMap<String, String> parms = new HashMap<String, String>();
				parms.put("actionname", "pop_view_show");
				parms.put("pop_action", pop_action);
				// The reported url depends on pop_action: "2" sends pop_url, "3" sends
				// download_url, and anything else sends an empty string; the close and go handlers
				// repeat this mapping.
				if ("2".equals(pop_action)) {
					parms.put("url", pop_url == null ? "" : pop_url);
				} else if ("3".equals(pop_action)) {
					parms.put("url", download_url == null ? "" : download_url);
				} else {
					parms.put("url", "");
				}
				DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", parms);
				bigBubbleCallback = new CancelBigBubbleCallback();
				handlerImageView.postDelayed(bigBubbleCallback, 5000);
			}
		}
	}

	/**
	 * Hands the context and callback to the DKFloatMessageWindow singleton; its callback reaches
	 * showBigBubbleWindow through floatWindowCallbackListener.
	 */
	private void showFloatWindow(Context context,
			final FloatWindowCallbackListener callbackListener) {
		if (context == null) {
			return;
		}
		DKFloatMessageWindow dkFloatMessageWindow = DKFloatMessageWindow
				.getInstance();
		dkFloatMessageWindow.setContext(context);
		dkFloatMessageWindow.setCallbackListener(callbackListener);
		dkFloatMessageWindow.showFloatWindow();
	}

	/**
	 * Looks the bubble views up again on every show. Type "1" hides the close text and makes the
	 * button only close the bubble; type "2" lets both the button and the whole container run the
	 * action, while the close text only closes. Always returns true.
	 */
	public boolean setSuspensionBigBubbleLayout() {
		mTvBigBubbleContent = (TextView) mBigBubbleView
				.findViewById(ResourceUtil.getId(mActivity,
						"tv_float_big_bubble_content"));
		mTvBigBubbleClose = (TextView) mBigBubbleView
				.findViewById(ResourceUtil.getId(mActivity,
						"tv_float_big_bubble_close"));
		mTvBigBubbleGo = (TextView) mBigBubbleView
				.findViewById(ResourceUtil.getId(mActivity,
						"tv_float_big_bubble_go"));
		View ll_float_big_bubble_contain = (View) mBigBubbleView
				.findViewById(ResourceUtil.getId(mActivity,
						"ll_float_big_bubble_contain"));
		if ("1".equals(pop_type)) {
			mTvBigBubbleClose.setVisibility(View.INVISIBLE);
			mTvBigBubbleGo.setOnClickListener(closeBigBubbleListener);
			mTvBigBubbleContent.setText(pop_message);
			mTvBigBubbleGo.setText(pop_message_btn);
		} else if ("2".equals(pop_type)) {
			mTvBigBubbleContent.setText(pop_message);
			mTvBigBubbleGo.setText(pop_message_btn);
			mTvBigBubbleClose.setOnClickListener(closeBigBubbleListener);
			mTvBigBubbleGo.setOnClickListener(goBigBubbleListener);
			ll_float_big_bubble_contain.setOnClickListener(goBigBubbleListener);
		}
		return true;
	}

	/**
	 * The auto-dismiss is removed before anything else so it cannot fire later, and the close
	 * statistic is sent only if a bubble was actually showing.
	 */
	View.OnClickListener closeBigBubbleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handlerImageView.removeCallbacks(bigBubbleCallback);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				isPopupWindowShow = false;
				HashMap<String, String> parms = new HashMap<String, String>();
				parms.put("actionname", "pop_view_close");
				parms.put("pop_action", pop_action);
				if ("2".equals(pop_action)) {
					parms.put("url", pop_url == null ? "" : pop_url);
				} else if ("3".equals(pop_action)) {
					parms.put("url", download_url == null ? "" : download_url);
				} else {
					parms.put("url", "");
				}
				DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", parms);
			}
		}
	};

	/**
	 * Runs the action for pop_action ("2" opens pop_url in the web page, "3" launches or downloads
	 * the game), then closes the bubble and records the click.
	 */
	View.OnClickListener goBigBubbleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handlerImageView.removeCallbacks(bigBubbleCallback);
			// 如果有跳转地址就跳转
			if ("2".equals(pop_action)) {
				jumpToWebView(pop_url);

			} else if ("3".equals(pop_action)) {
				isGameInstill();
			}
			closePopwindow();
			HashMap<String, String> parms = new HashMap<String, String>();
			parms.put("actionname", "pop_view_click");
			parms.put("pop_action", pop_action);
			if ("2".equals(pop_action)) {
				parms.put("url", pop_url == null ? "" : pop_url);
			} else if ("3".equals(pop_action)) {
				parms.put("url", download_url == null ? "" : download_url);
			} else {
				parms.put("url", "");
			}
			DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", parms);
		}

		// If package_name has a launch intent the game is started and the method returns;
		// NameNotFoundException, or a missing launch intent, falls through to downloading once all
		// permissions are granted.
		private void isGameInstill() {
			if (TextUtils.isEmpty(package_name)) {
				return;
			}
			try {
				PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
						package_name, 0);
				if (packageInfo != null) {
					Intent intent = mActivity.getPackageManager()
							.getLaunchIntentForPackage(package_name);
					if (null != mActivity && intent != null) {
						mActivity.startActivity(intent);
						return;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 未安装或无法启动时下载
			PermissionUtil.applyPermission(mActivity,
					new PermissionUtil.OnApplyPermissionListener() {

						@Override
						public void onAfterApplyAllPermission(boolean result) {
							if (result) {
								// Constants.isDownloadNative chooses between the SDK's own
								// downloader and the system DownloadManager for download_url.
								if (Constants.isDownloadNative) {
									ToastFactory.showShortToast(mActivity,
											"已添加到下载管理器");
									BDGameSDK.downLoad(package_name,
											download_appname,
											download_game_id,
											download_size,
											download_url,
											download_game_icon_url);
								} else {
									DownAndInstall
											.startDownloadByDownLoadManager(
													mActivity,
													download_url);
								}
							}
						}
					});
		}

	};

	/**
	 * Does nothing before the layout exists or while the user has hidden the button. It cancels
	 * pending animators and callbacks before removing children, so no queued runnable animates a
	 * detached view, and resets the window to a 52dp square, which undoes any tucked size.
	 */
	public void refreshSuspensionView() {

		if (null == mLayout) {
			return;
		}
		if (isHint) {
			return;
		}
		initData();
		// 先将所有布局移除掉,然后再init
		mLayout.removeAllViews();
		clearAnimators();
		clearCallBack();
		params.width = Utils.dip2px(mActivity, 52);
		params.height = Utils.dip2px(mActivity, 52);
		manager.updateViewLayout(mLayout, params);
		ivSuspensionView = new ImageView(mActivity);
		// 是否显示红点
		if (tipsInfoResult != null) {
			Log.i("Changer", "OperateUrl : " + OperateUrl);
			// OperateUrl and the red-dot flag are read again here so the drawable chosen below
			// matches the latest tipsInfoResult.
			OperateUrl = tipsInfoResult.getOperateUrl();
			reddot_notice = tipsInfoResult.getReddot_flag() == 1;
		}
		// 二图切换
		if (!reddot_notice) {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_btn_selector"));
		} else {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_btn_hint_selector"));
		}
		// removeAllViews above also dropped the red-dot bubble; only the tuck paths in
		// CallBackCancel add one back.
		mLayout.addView(ivSuspensionView, ivLayoutparams);
		resourceId = getDrawableId();

		closePopwindow();

		// Restarts the idle cycle, so the rebuilt button fades after 2 s and then tucks.
		handlerImageViewPostDelayed();
		if (closeLayout != null) {
			closeLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Used for the H5-close broadcast; addView throws if the view is already attached, and that is
	 * caught and printed.
	 */
	public void addCloseLayout() {
		if (closeLayout != null) {
			try {
				closeManager.addView(closeLayout, closeParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used for the hot-game broadcast; removeView throws if the view is not attached, which is
	 * caught.
	 */
	public void removeCloseLayout() {
		if (closeLayout != null) {
			try {
				closeManager.removeView(closeLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * handlerImageView is created here and must exist before startAnim posts to it. The image
	 * stays INVISIBLE until FirstAnimRunnable measures and reveals it 500 ms later.
	 */
	public void initSuspensionView() {
		initData();
		mLayout = new RelativeLayout(mActivity);
		handlerImageView = new Handler();
		ivSuspensionView = new ImageView(mActivity);
		ivLayoutparams = new ViewGroup.LayoutParams(Utils.dip2px(mActivity, 52),
				Utils.dip2px(mActivity, 52));

		// 大气泡界面
		mBigBubbleView = layoutInflater.inflate(ResourceUtil.getLayoutId(mActivity,
				"dk_dialog_float_big_bubble"), null);
		if (0 == mLoginType) {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_window_visitor_hint"));
		}
		if (tipsInfoResult != null) {
			// 是否显示红点
			OperateUrl = tipsInfoResult.getOperateUrl();
			reddot_notice = tipsInfoResult.getReddot_flag() == 1;
		}
		if (!reddot_notice) {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_start_normal_01"));
		} else {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_start_normal_01"));
		}
		mLayout.setOnTouchListener(suspensionViewOnTouchListener);
		mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
		resourceId = getDrawableId();
		ivSuspensionView.setVisibility(View.INVISIBLE);

		mLayout.addView(ivSuspensionView, ivLayoutparams);
		manager.addView(mLayout, params);
		startAnim(mLayout);
		if (floatHandler == null) {
			floatHandler = new Handler();
		}
		// Chain of delays: after the login ad reports back, the message window opens 3 s later,
		// and its callback can in turn schedule the big bubble.
		DKDialogUtil.getInstance().showLoginAdView(mActivity,
				new LoginAdCallbackListener() {

					@Override
					public void callBack() {
						floatHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								showFloatWindow(mActivity, floatWindowCallbackListener);
							}
						}, 3 * 1000);
					}
				});
	}

	FloatWindowCallbackListener floatWindowCallbackListener = new FloatWindowCallbackListener() {

		@Override
		public void callBack() {

			showBigBubbleWindow();
		}
	};

	/**
	 * Example: with no stored actiontype the bubble is posted 3500 ms later; with any stored value
	 * it is posted with zero delay.
	 */
	private void showBigBubbleWindow() {
		int showDelay = 0;
		if (TextUtils.isEmpty(actiontype)) {
			showDelay = 3500;
		}
		ShowBigBubbleCallback showBigBubbleCallback = new ShowBigBubbleCallback();
		handlerImageView.postDelayed(showBigBubbleCallback, showDelay);
	}

	class ShowBigBubbleCallback implements Runnable {
		@Override
		public void run() {
			showBigBubblePopwindow();
		}

	}

	class CancelBigBubbleCallback implements Runnable {
		@Override
		public void run() {
			closePopwindow();
		}

	}

	/**
	 * Each call creates and adds a new TextView showing count, 12dp wide and 14dp high (52 - 40
	 * and 52 - 38), placed by the given pixel margins. setTextSize(6) is in scaled pixels.
	 */
	private void initLitleBubble(int left, int top, int right, int bottom,
			int count, int resourceId) {
		if (null == mLayout) {
			return;
		}
		mTvLitleBubble = new TextView(mActivity);
		mTvLitleBubble.setText("" + count);
		mTvLitleBubble.setTextSize(6);
		mTvLitleBubble.setTextColor(Color.parseColor("#ffffff"));
		mTvLitleBubble.setBackgroundResource(resourceId);
		mTvLitleBubble.setAlpha(0.6f);
		paramTv = new RelativeLayout.LayoutParams(Utils.dip2px(mActivity,
				IV_WIDTH_DP - 40), Utils.dip2px(mActivity, IV_WIDTH_DP - 38));
		mTvLitleBubble.setGravity(Gravity.CENTER);
		paramTv.setMargins(left, top, right, bottom);
		mLayout.addView(mTvLitleBubble, paramTv);

	}

	/**
	 * Returns early, leaving mLoginType and every tips field unchanged, when there is no login
	 * user or no user type. A logged-in guest of the first user type checked gets 0; the other
	 * types map to 2, 1 and 4. In DEBUG builds OperateUrl is not overwritten here.
	 */
	private void initData() {
		BDPlatformUser mUser = BDGameSDK.getLoginUser(DKPlatformInternal
				.getInstance().getSDKContext());
		if (mUser == null) {
			return;
		}
		UserType userType = mUser.getUserType();
		if (userType == null) {
			return;
		}
		if (userType == UserType.Baidu) {
			mLoginType = 3;
			if (BDGameSDK.isLogined() && mUser.isGuest()) {
				mLoginType = 0;
			}
		} else if (userType == UserType._91) {
			mLoginType = 2;
		} else if (userType == UserType.Bridetra) {
			mLoginType = 1;
		} else if (userType == UserType.Auth) {
			mLoginType = 4;
		}

		if (tipsInfoResult != null) {
			// 是否显示红点
			if (!Constants.DEBUG) {
				OperateUrl = tipsInfoResult.getOperateUrl();
			}
			reddot_notice = tipsInfoResult.getReddot_flag() == 1;

			reddot_number = tipsInfoResult.getReddot_number();
			package_name = tipsInfoResult.getPackage_name();
			pop_action = tipsInfoResult.getPop_action();
			pop_url = tipsInfoResult.getPop_url();
			download_url = tipsInfoResult.getDownload_url();
			pop_type = tipsInfoResult.getPop_type();
			pop_message = tipsInfoResult.getPop_message();
			pop_message_btn = tipsInfoResult.getPop_message_btn();
			pop_delay_time = tipsInfoResult.getPop_delay_time();
			download_appname = tipsInfoResult.getDownload_appname();
			download_game_id = tipsInfoResult.getDownload_game_id();
			download_size = tipsInfoResult.getDownload_size();
			download_game_icon_url = tipsInfoResult.getDownload_game_icon_url();
		}
		actiontype = SharePreferenceUtil.getInstance(mActivity).getString(
				"dk_actionanno_actiontype");
		statusHeight = Utils.getStatusHeight(mActivity);
		if (statusHeight == -1) {
			statusHeight = 50;
		}
	}

	/**
	 * 悬浮窗首次出现的闪现动画
	 * */
	class FirstAnimRunnable implements Runnable {

		/**
		 * Runs 500 ms after setup so the image view has been laid out and getWidth/getHeight
		 * return real sizes. It slides the view in from -width to 0 over 250 ms, swaps to a frame
		 * animation (the cast assumes the resource is an animation list) and, one second later,
		 * lets idle effects begin.
		 */
		@Override
		public void run() {
			ivSuspensionView.setVisibility(View.VISIBLE);
			ivWidth = ivSuspensionView.getWidth();
			ivHeigh = ivSuspensionView.getHeight();
			startTranslateAnimation(ivSuspensionView, "x", -ivWidth, 0, 250,
					new OvershootInterpolator(), new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (!reddot_notice) {
								ivSuspensionView
										.setImageResource(
												ResourceUtil
														.getAnimId(mActivity, "dk_float_frameanimation_nomal"));
							} else {
								ivSuspensionView
										.setImageResource(
												ResourceUtil
														.getAnimId(mActivity, "dk_float_frameanimation_nomal_hint"));
							}
							AnimationDrawable animationDrawable = (AnimationDrawable) ivSuspensionView
									.getDrawable();
							animationDrawable.start();
							StartDelayedHint runnable = new StartDelayedHint();
							handlerImageView.postDelayed(runnable, 1000);
						}
					});
		}
	}

	/**
	 * 开始悬浮窗的闪现动画
	 * 
	 * @param view
	 */
	private void startAnim(View view) {
		// The view argument is not used; only the presence of ivSuspensionView matters.
		if (ivSuspensionView != null) {
			FirstAnimRunnable runnable = new FirstAnimRunnable();
			handlerImageView.postDelayed(runnable, 500);
		}
	}

	/**
	 * 开始悬浮窗的显示半透明动画
	 * 
	 */
	class StartDelayedHint implements Runnable {

		/**
		 * Clearing isDown lets floatHint and CallBackCancel run. The fade is scheduled here only
		 * when no bubble type is set; otherwise the bubble's dismiss listener schedules it.
		 */
		@Override
		public void run() {
			isDown = false;
			if (TextUtils.isEmpty(pop_type)) {
				handlerImageViewPostDelayed();
			}
		}
	}

	/**
	 * Rebuilds a fresh 52dp image view and slides it in from the side given by reginType, from
	 * -ivWidth, -ivHeigh, +ivWidth or +ivHeigh back to 0; when the slide ends the idle fade is
	 * scheduled again.
	 */
	private void suspensionComeIn() {
		clearCallBack();
		clearAnimators();
		if (null == mLayout) {
			return;
		}
		mLayout.removeAllViews();
		params.width = Utils.dip2px(mActivity, 52);
		params.height = Utils.dip2px(mActivity, 52);
		manager.updateViewLayout(mLayout, params);
		ivSuspensionView = new ImageView(mActivity);
		setSuspensionBgImageNormal();
		mLayout.addView(ivSuspensionView, ivLayoutparams);
		AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				handlerImageViewPostDelayed();
			}
		};
		switch (reginType) {
		case 1:
			startTranslateAnimation(ivSuspensionView, "x", -ivWidth, 0,
					IV_COME_IN, new OvershootInterpolator(), listenerAdapter);

			break;

		case 2:
			startTranslateAnimation(ivSuspensionView, "y", -ivHeigh, 0,
					IV_COME_IN, new AccelerateDecelerateInterpolator(),
					listenerAdapter);
			break;
		case 3:
			startTranslateAnimation(ivSuspensionView, "x", ivWidth, 0,
					IV_COME_IN, new AccelerateDecelerateInterpolator(),
					listenerAdapter);
			break;
		case 4:
			startTranslateAnimation(ivSuspensionView, "y", ivHeigh, 0,
					IV_COME_IN, new AccelerateDecelerateInterpolator(),
					listenerAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Slides the current image off toward its edge by one width or height over 250 ms, cancelling
	 * earlier animators and callbacks first.
	 */
	private void suspensionComeOut() {
		clearCallBack();
		clearAnimators();
		AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		};
		switch (reginType) {
		case 1:
			startTranslateAnimation(ivSuspensionView, "x",
					ivSuspensionView.getX(), ivSuspensionView.getX() - ivWidth,
					250, new AccelerateDecelerateInterpolator(),
					listenerAdapter);
			break;

		case 2:
			startTranslateAnimation(ivSuspensionView, "y",
					ivSuspensionView.getY(),
					ivSuspensionView.getY() - ivHeigh, 250,
					new AccelerateDecelerateInterpolator(), listenerAdapter);
			break;
		case 3:
			startTranslateAnimation(ivSuspensionView, "x",
					ivSuspensionView.getX(), ivSuspensionView.getX() + ivWidth,
					250, new AccelerateDecelerateInterpolator(),
					listenerAdapter);
			break;
		case 4:
			startTranslateAnimation(ivSuspensionView, "y",
					ivSuspensionView.getY(),
					ivSuspensionView.getY() + ivWidth, 250,
					new AccelerateDecelerateInterpolator(), listenerAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Animates any float property ("x", "y" or "alpha") through its setter on the target. On API
	 * 11 and below nothing starts, so the listener never runs. Each animator is added to
	 * animatorsList for clearAnimators. The log line reads ivSuspensionView, so that field must be
	 * non-null.
	 */
	@SuppressLint("NewApi")
	private void startTranslateAnimation(Object targetX, String propertyName,
			float fromX, float toX, long during,
			TimeInterpolator interpolator, AnimatorListenerAdapter listener) {
		if (Build.VERSION.SDK_INT > 11) {
			animator = ObjectAnimator.ofFloat(targetX, propertyName, fromX, toX);
			animator.setDuration(during).setInterpolator(interpolator);
			if (null != listener) {
				animator.addListener(listener);
			}
			animatorsList.add(animator);
			animator.start();
			MyLogger.getLogger(TAG).i(
					"animator:" + fromX + ":" + toX + ":"
							+ ivSuspensionView.getWidth() + ":"
							+ ivSuspensionView.getHeight());
		}
	}

	/**
	 * Starts the guest-to-full-member flow, closes any bubble and restarts the idle fade.
	 */
	public void showVisitorChange() {
		guestToFullMember();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			isPopupWindowShow = false;
		}
		handlerImageViewPostDelayed();
	}

	private void guestToFullMember() {
		BDPlatformSDK.getInstance().guestToFullMember(
				DKPlatformInternal.getInstance().getSDKContext(),
				new ICallback<Void>() {

					@Override
					public void onCallback(int code, String msg, Void data) {
						// Only result code 0 triggers the re-login notification; any other code is
						// ignored.
						if (code == 0) {
							BDPlatformPassportContext.getInstance()
									.notifyLoginAgain(mActivity,
											"bdp_account_login_again");
						}
					}
				}, 2);
	}

	/**
	 * Returns true only when mLayout exists and is VISIBLE; a null layout, INVISIBLE or GONE all
	 * return false, and that stops floatHint and CallBackCancel.
	 */
	public boolean getIsSuspensionWindowShow() {
		if (mLayout != null && mLayout.getVisibility() == View.VISIBLE) {
			isSuspensionWindowShow = true;
		} else {
			isSuspensionWindowShow = false;
		}
		return isSuspensionWindowShow;
	}

	/**
	 * Posts a message instead of changing visibility directly, so the change runs on the handler's
	 * thread.
	 */
	public void addSuspensionView() {
		if (!getIsSuspensionWindowShow()) {
			handlerSuspenstionView.sendEmptyMessage(SUSPENSION_VIEW_ADD);
		}
	}

	public void removeSuspensionView() {
		if (!getIsSuspensionWindowShow()) {
			return;
		}
	}

	/**
	 * 清除悬浮窗所有组件
	 */
	public void onDestroy() {
		clearAnimators();
		clearCallBack();
		if (handlerImageView != null) {
			handlerImageView.removeCallbacksAndMessages(null);
		}
		if (ivSuspensionView != null) {
			ivSuspensionView.setImageResource(0);
			ivSuspensionView = null;
		}
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		if (mLayout != null) {
			try {
				mLayout.removeAllViews();
				manager.removeView(mLayout);
				mLayout = null;
				manager = null;
			} catch (Exception e) {

			}
		}
		if (closeLayout != null) {
			try {
				closeLayout.removeAllViews();
				closeManager.removeView(closeLayout);
				closeImageView = null;
				closeLayout = null;
				closeManager = null;
			} catch (Exception e) {

			}
		}
		unregistFloatReceiver();
		if (shakeHelper != null) {
			shakeHelper.Stop();
			shakeHelper = null;
		}

		if (floatHandler != null) {
			floatHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 同一次悬浮窗动画变化的闪现时间
	 * 
	 */
	class CallBackAlpha implements Runnable {
		/**
		 * Not the delay before this runnable runs: it is passed to floatHint as the wait between
		 * the half-transparent fade and the tuck.
		 */
		private long delayMillis;

		CallBackAlpha(long delayMillis) {
			this.delayMillis = delayMillis;
		}

		@Override
		public void run() {
			floatHint(delayMillis);
		}
	}

	/**
	 * Standard idle cycle: CallBackAlpha after 2000 ms, a 200 ms fade to 0.5 alpha, then
	 * CallBackCancel 2000 ms later, about 4.2 s from call to tuck.
	 */
	private void handlerImageViewPostDelayed() {
		CallBackAlpha callBackAlpha = new CallBackAlpha(2000);
		callbackList.add(callBackAlpha);
		handlerImageView.postDelayed(callBackAlpha, 2000);
	}

	/**
	 * Immediate variant used after a drop near an edge: the fade starts at once and the tuck
	 * follows as soon as the fade ends.
	 */
	private void ivStretch() {
		CallBackAlpha callBackAlpha = new CallBackAlpha(0);
		callbackList.add(callBackAlpha);
		handlerImageView.postDelayed(callBackAlpha, 0);
	}

	public void handlerImageViewRemove() {
		handlerImageView.removeCallbacks(runnable);
	}

	/**
	 * Bound to the Looper of the thread that constructs this object.
	 */
	private Handler handlerSuspenstionView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUSPENSION_VIEW_ADD:
				if (null != mLayout) {
					mLayout.setVisibility(View.VISIBLE);
				}
				break;

			case SUSPENSION_VIEW_REMOVE:
				if (null != mLayout) {
					mLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/**
	 * 52dp is the square button size; 15dp is the narrow side of the window while tucked at the
	 * right or bottom edge.
	 */
	private static final float IV_WIDTH_DP = 52f;
	private static final float IV_WIDTH_MINDP = 15f;
	private TextView tvCloseArea;

	/**
	 * Called on ACTION_DOWN: cancels every pending effect, resets both the layout params and the
	 * window to a 52dp square (undoing a tucked size), and shows a new image with the pressed
	 * drawable.
	 */
	private void setSuspensionBgImagePressed() {
		if (null == mLayout) {
			return;
		}
		handlerImageView.removeCallbacks(runnable);
		clearCallBack();
		clearAnimators();
		mLayout.removeAllViews();
		ViewGroup.LayoutParams ivparams = mLayout.getLayoutParams();
		ivparams.width = Utils.dip2px(mActivity, 52);
		ivparams.height = Utils.dip2px(mActivity, 52);
		mLayout.setLayoutParams(ivparams);

		params.width = Utils.dip2px(mActivity, 52);
		params.height = Utils.dip2px(mActivity, 52);
		manager.updateViewLayout(mLayout, params);

		ivSuspensionView = new ImageView(mActivity);

		setIvSuspensionViewBg();
		mLayout.addView(ivSuspensionView, ivLayoutparams);
	}

	/**
	 * Rebuilds the button from scratch as at first start: new window params (so the dragged
	 * position is lost), reginType back to left, a new close window, a new layout and the delayed
	 * slide-in. The close-dialog callback removes the old windows before calling it.
	 */
	private void setSuspensionShakeCome() {
		reginType = 1;
		manager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		display = manager.getDefaultDisplay();
		params = new WindowManager.LayoutParams();
		params.gravity = Gravity.LEFT;
		params.y = -1 * Utils.dip2px(mActivity, 104);
		params.format = PixelFormat.TRANSLUCENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		initCloseLayout();
		clearCallBack();
		clearAnimators();
		isHint = false;
		mLayout = new RelativeLayout(mActivity);
		ivSuspensionView = new ImageView(mActivity);
		mLayout.setOnTouchListener(suspensionViewOnTouchListener);
		mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
		setSuspensionBgImageNormal();
		ivSuspensionView.setVisibility(View.INVISIBLE);
		mLayout.addView(ivSuspensionView, ivLayoutparams);
		manager.addView(mLayout, params);
		startAnim(mLayout);
	}

	/**
	 * 设置BG图片显示
	 */
	private void setIvSuspensionViewBg() {
		if (null == ivSuspensionView) {
			return;
		}
		if (!reddot_notice) {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_window_normal_press"));
		} else {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_window_normal_hint_press"));
		}
	}

	/**
	 * 设置按钮隐形状态背景
	 */
	private void setSuspensionRegionBgImage() {
		if (null == mLayout) {
			return;
		}
		mLayout.removeAllViews();
		ivSuspensionView = new ImageView(mActivity);
		ivSuspensionView.setImageResource(getDrawableId());
		mLayout.addView(ivSuspensionView, ivLayoutparams);
	}

	/**
	 * Touch position inside the view at ACTION_DOWN; keeping params.x = rawX - xInView holds the
	 * same spot of the view under the finger.
	 */
	private int xInView;
	private int yInView;
	/**
	 * Raw position at ACTION_DOWN, used only to tell a tap from a drag on release.
	 */
	private float xDownInScreen;
	private float yDownInScreen;
	/**
	 * Raw position of the last accepted move; after each accepted move it holds that point, not
	 * the down point.
	 */
	private float startX = 0;
	private float startY = 0;
	private boolean leftRegion = true;
	private boolean isViewDrag = false;

	/**
	 * True when the image is square at ACTION_DOWN; only then does a tap open the operate page,
	 * otherwise the tap just reschedules the fade.
	 */
	private boolean isFirtClick = false;

	/**
	 * Snap animator from touch-up; it is not in animatorsList, so clearAnimators cancels it
	 * separately.
	 */
	private ValueAnimator valueAnimator = null;

	/**
	 * Removes every tracked idle runnable from the handler and forgets them, so a later rebuild
	 * cannot be faded or tucked by an old timer.
	 */
	private void clearCallBack() {
		for (Runnable runnable : callbackList) {
			handlerImageView.removeCallbacks(runnable);
		}
		callbackList.clear();
	}

	/**
	 * Cancels tracked animators and the snap animator; cancelling also sends onAnimationEnd to
	 * their listeners, which is why those listeners check isDown or mLayout before acting.
	 */
	private void clearAnimators() {
		for (ObjectAnimator animator : animatorsList) {
			animator.cancel();
		}
		animatorsList.clear();
		if (null != valueAnimator) {
			valueAnimator.cancel();
		}
	}

	/**
	 * 设置BG图片显示
	 */
	private void setSuspensionBgImageNormal() {
		if (null == ivSuspensionView) {
			return;
		}

		if (!reddot_notice) {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_window_normal"));
		} else {
			ivSuspensionView.setImageResource(ResourceUtil.getDrawableId(
					mActivity, "dk_suspension_window_normal_hint"));
		}
	}

	/**
	 * Does nothing when no bubble is showing; otherwise it also clears the shown flag used by the
	 * rest of the view.
	 */
	private void closePopwindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			isPopupWindowShow = false;
		}
	}

	/**
	 * 悬浮窗半透明效果，
	 * 
	 * @param startDelayTime
	 *            延时时间
	 * */
	private void floatHint(final long startDelayTime) {
		if (!getIsSuspensionWindowShow()) {
			return;
		}
		if (isDown) {
			return;
		}
		startTranslateAnimation(ivSuspensionView, "alpha", 1.0f, 0.5f, 200,
				new LinearInterpolator(), new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if (!getIsSuspensionWindowShow()) {
							return;
						}
						if (isDown) {
							return;
						}
						CallBackCancel callBackCancel = new CallBackCancel();
						callbackList.add(callBackCancel);
						handlerImageView.postDelayed(callBackCancel,
								startDelayTime);
					}
				});
	}

	/**
	 * Tucks the button against its edge in two steps: it slides fully off, swaps to the edge
	 * drawable at 0.6 alpha, then overshoots back so part of it shows. For left, ivWidth 140 gives
	 * a final x of -140 * 11 / 14 = -110, leaving 30 px visible; for top, ivHeigh 140 gives -140 +
	 * 140 / 3 = -140 + 46 = -94 with integer division.
	 */
	class CallBackCancel implements Runnable {
		@Override
		public void run() {
			if (getIsSuspensionWindowShow() && !isDown) {
				switch (reginType) {
				case 1:
					startTranslateAnimation(ivSuspensionView, "x",
							ivSuspensionView.getX(), -ivWidth, IV_COME_IN,
							new AccelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									if (isDown) {
										return;
									}
									setSuspensionRegionBgImage();
									ivSuspensionView.setAlpha(0.6f);
									startTranslateAnimation(ivSuspensionView, "x",
											-ivWidth, -ivWidth * 11 / 14f,
											IV_COME_IN, new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animator animation) {
													super.onAnimationEnd(animation);
													if (mLayout == null) {
														return;
													}
													// Shrinks the window to 15dp by 52dp for the left
													// edge and puts in the narrow left image; the
													// red-dot bubble is added again only when
													// reddot_number is positive.
													ViewGroup.LayoutParams ivparams = mLayout
															.getLayoutParams();
													mLayout.removeView(ivSuspensionView);
													ivparams.width = Utils
															.dip2px(
																	mActivity,
																	IV_WIDTH_DP - 37);
													ivparams.height = Utils
															.dip2px(mActivity,
																	IV_WIDTH_DP);
													mLayout.setLayoutParams(ivparams);
													ivSuspensionView = new ImageView(
															mActivity);
													ivSuspensionView
															.setImageResource(ResourceUtil
																	.getDrawableId(
																			mActivity,
																			"dk_suspension_left_window_normal_last"));
													ivSuspensionView.setAlpha(0.6f);
													mLayout.addView(
															ivSuspensionView,
															ivLayoutparams);
													manager.updateViewLayout(
															mLayout, ivparams);
													if (reddot_number > 0) {
														initLitleBubble(
																0,
																0,
																0,
																0,
																reddot_number,
																ResourceUtil
																		.getDrawableId(
																				mActivity,
																				"dk_suspension_right_window_tvbg"));
													}
												}
											});
								}
							});

					break;

				case 2:

					startTranslateAnimation(ivSuspensionView, "y",
							ivSuspensionView.getY(), -ivHeigh, IV_COME_IN,
							new AccelerateDecelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									if (isDown) {
										return;
									}
									setSuspensionRegionBgImage();
									startTranslateAnimation(
											ivSuspensionView,
											"y",
											-ivHeigh,
											-ivHeigh + ivHeigh / 3,
											IV_COME_IN,
											new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animator animation) {
													super.onAnimationEnd(animation);
													if (reddot_number > 0) {
														initLitleBubble(
																0,
																0,
																0,
																0,
																reddot_number,
																ResourceUtil
																		.getDrawableId(
																				mActivity,
																				"dk_suspension_left_window_normal_last"));
													}
												}
											});
								}
							});

					break;
				case 3:

					startTranslateAnimation(ivSuspensionView, "x",
							ivSuspensionView.getX(), ivWidth, IV_COME_IN,
							new AccelerateDecelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									if (isDown) {
										return;
									}
									setSuspensionRegionBgImage();
									ivSuspensionView.setAlpha(0.6f);
									startTranslateAnimation(ivSuspensionView, "x",
											ivWidth, ivWidth * 11 / 14f,
											IV_COME_IN, new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animator animation) {
													super.onAnimationEnd(animation);
													if (mLayout == null) {
														return;
													}
													// The right edge removes and re-adds the whole
													// window with 15dp by 52dp params, so the touch and
													// long-click listeners must be set again on the new
													// layout.
													manager.removeView(mLayout);
													mLayout = new RelativeLayout(
															mActivity);
													ivSuspensionView = new ImageView(
															mActivity);
													ivSuspensionView
															.setImageResource(ResourceUtil
																	.getDrawableId(
																			mActivity,
																			"dk_suspension_right_window_normal_last"));
													ivSuspensionView.setAlpha(0.6f);
													mLayout.setOnTouchListener(suspensionViewOnTouchListener);
													mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
													mLayout.addView(
															ivSuspensionView,
															ivLayoutparams);
													params.width = Utils.dip2px(
															mActivity, IV_WIDTH_MINDP);
													params.height = Utils.dip2px(
															mActivity, IV_WIDTH_DP);
													manager.addView(mLayout, params);
													manager.updateViewLayout(
															mLayout, params);
													if (reddot_number > 0) {
														// Left margin is 15dp in pixels minus the width of
														// the previous bubble TextView, read before
														// initLitleBubble replaces it.
														initLitleBubble(
																Utils.dip2px(
																		mActivity,
																		IV_WIDTH_MINDP)
																		- mTvLitleBubble
																				.getWidth(),
																0,
																0,
																0,
																reddot_number,
																ResourceUtil
																		.getDrawableId(
																				mActivity,
																				"dk_suspension_left_window_tvbg"));
													}
												}
											});
								}
							});

					break;
				case 4:
					startTranslateAnimation(ivSuspensionView, "y",
							ivSuspensionView.getY(), ivHeigh, IV_COME_IN,
							new AccelerateDecelerateInterpolator(),
							new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									if (isDown) {
										return;
									}
									setSuspensionRegionBgImage();
									ivSuspensionView.setAlpha(0.6f);
									startTranslateAnimation(ivSuspensionView, "y",
											ivHeigh, ivHeigh * 11 / 14f, IV_COME_IN,
											new OvershootInterpolator(),
											new AnimatorListenerAdapter() {
												@Override
												public void onAnimationEnd(
														Animator animation) {
													super.onAnimationEnd(animation);
													if (mLayout == null) {
														return;
													}
													manager.removeView(mLayout);
													mLayout = new RelativeLayout(
															mActivity);
													ivSuspensionView = new ImageView(
															mActivity);
													ivSuspensionView
															.setImageResource(ResourceUtil
																	.getDrawableId(
																			mActivity,
																			"dk_suspension_window_normal_press_last"));
													ivSuspensionView.setAlpha(0.6f);
													mLayout.setOnTouchListener(suspensionViewOnTouchListener);
													mLayout.setOnLongClickListener(suspensionViewOnLongClickListener);
													mLayout.addView(
															ivSuspensionView,
															ivLayoutparams);
													params.width = Utils.dip2px(
															mActivity, IV_WIDTH_DP);
													params.height = Utils.dip2px(
															mActivity, IV_WIDTH_MINDP);
													manager.addView(mLayout, params);
													// The bottom edge moves the 52dp by 15dp window down
													// by half the view height, for example 140 / 2.0 =
													// 70 pixels, truncated back into the int y.
													params.y += ivHeigh / 2.0f;
													manager.updateViewLayout(
															mLayout, params);
													if (reddot_number > 0) {
														initLitleBubble(
																ivWidth
																		- mTvLitleBubble
																				.getWidth(),

																Utils.dip2px(
																		mActivity,
																		IV_WIDTH_MINDP)
																		- mTvLitleBubble
																				.getHeight(),
																0,
																0,
																reddot_number,
																ResourceUtil
																		.getDrawableId(
																				mActivity,
																				"dk_suspension_right_window_tvbg"));
													}
												}
											});
								}
							});
					break;
				}
			}
			// The close target is hidden after every tuck attempt, whether or not an animation
			// started.
			if (closeLayout != null) {
				closeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns 0 when reginType is outside 1 to 4.
	 */
	private int getDrawableId() {
		int drawableId = 0;
		switch (reginType) {
		case 1:
			drawableId = ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_btn_left_selector");
			break;

		case 2:
			drawableId = ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_btn_top_selector");
			break;
		case 3:
			drawableId = ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_btn_right_selector");
			break;
		case 4:
			drawableId = ResourceUtil.getDrawableId(mActivity,
					"dk_suspension_btn_bottom_selector");
			break;
		}
		return drawableId;
	}

	private View.OnTouchListener suspensionViewOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The view's own onTouchEvent runs first so its pressed and click state stays current;
			// its result is returned only for actions other than down, move, up and cancel.
			boolean isTouch = v.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isViewDrag = false;
				isDown = true;
				// 获取相对View的坐标，即以此View左上角为原点
				xInView = (int) event.getX();
				yInView = (int) event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY();
				// 记录上一次触摸位置，用于计算拖动距离
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				// Read before setSuspensionBgImagePressed swaps in a new image view, which would
				// not have been measured yet.
				isFirtClick = ivSuspensionView.getWidth() == ivSuspensionView
						.getHeight();
				handlerImageView.removeCallbacks(runnable);
				clearCallBack();
				clearAnimators();
				setSuspensionBgImagePressed();

				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) event.getRawX();
				int moveY = (int) event.getRawY();
				if (null == mLayout) {
					return false;
				}
				int[] mLayoutLocation = new int[2];
				mLayout.getLocationOnScreen(mLayoutLocation);
				int mLayoutLocationY = mLayoutLocation[1];
				// 防止滑动监控View位置异常情况出现
				if (Math.abs(moveX - startX) > 10
						|| Math.abs(moveY - startY) > 10) {
					isViewDrag = true;
				} else {
					isViewDrag = false;
					break;
				}
				// 防止滑动监控View时View位置的突然的变化
				params.x = moveX - xInView;

				// Vertical movement is frozen when moving up with the layout top within
				// statusHeight + 10, or moving down with the layout exactly at the bottom;
				// horizontal movement still applies.
				if (mLayoutLocationY < statusHeight + 10
						&& moveY - startY < 0.0f) {
					// 坐标不变
					params.y += 0;
				} else if (mLayoutLocationY == display.getHeight()
						- v.getHeight() && moveY - startY > 0.0f) {
					// 坐标不变
					params.y += 0;
				} else {
					params.y += moveY - startY;
				}
				if (null != manager) {
					manager.updateViewLayout(v, params);
				}

				// 关闭的view一移动就出现
				if (closeLayout.getVisibility() != View.VISIBLE) {
					closeLayout.setVisibility(View.VISIBLE);
				}
				int[] closeIVLocation = new int[2];
				closeImageView.getLocationOnScreen(closeIVLocation);
				int mCloseLocationX = closeIVLocation[0];
				int mCloseLocationY = closeIVLocation[1];

				// The close icon switches to its "move" drawable only while the raw finger point
				// is strictly inside its on-screen bounds.
				if (moveX > mCloseLocationX
						&& moveX < mCloseLocationX + closeImageView.getWidth()
						&& moveY > mCloseLocationY
						&& moveY < mCloseLocationY + closeImageView.getHeight()) {
					closeImageView
							.setImageResource(ResourceUtil.getDrawableId(
									mActivity, "dk_suspension_close_move"));
				} else {
					closeImageView
							.setImageResource(ResourceUtil.getDrawableId(
									mActivity, "dk_suspension_close_normal"));
				}

				startX = moveX;
				startY = moveY;

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				closeLayout.setVisibility(View.INVISIBLE);
				int[] closeIVLocation2 = new int[2];
				closeImageView.getLocationOnScreen(closeIVLocation2);
				int upmCloseLocationX = closeIVLocation2[0];
				int upmCloseLocationY = closeIVLocation2[1];

				// Releasing inside the close icon opens the hide dialog and consumes the event;
				// the callback removes both windows and then either marks the button hidden or
				// rebuilds it at once.
				if ((int) event.getRawX() > upmCloseLocationX
						&& (int) event.getRawX() < upmCloseLocationX
								+ closeImageView.getWidth()
						&& (int) event.getRawY() > upmCloseLocationY
						&& (int) event.getRawY() < upmCloseLocationY
								+ closeImageView.getHeight()) {
					DKDialogUtil.getInstance().showFloatViewHintDialog(
							mActivity, new HintCLoseCallBack() {

								@Override
								public void callBack(boolean isHint) {
									clearCallBack();
									clearAnimators();
									closeManager.removeView(closeLayout);
									mLayout.removeAllViews();
									manager.removeView(mLayout);
									if (isHint) {
										DKFloatWindow.this.isHint = true;
									} else {
										setSuspensionShakeCome();
									}
								}
							});
					return true;
				}

				closeLayout.setVisibility(View.INVISIBLE);
				isDown = false;
				int upMoveX = (int) event.getRawX();
				int upMoveY = (int) event.getRawY();

				if (null == mLayout) {
					return true;
				}
				setSuspensionBgImageNormal();
				int[] mULayoutLocation = new int[2];
				mLayout.getLocationOnScreen(mULayoutLocation);
				int mULayoutLocationX = mULayoutLocation[0];
				int mULayoutLocationY = mULayoutLocation[1];

				// startX holds the last accepted move point, so this measures the release against
				// that point: on a 1080 px wide display a jump of 540 px or more sets the side
				// directly and skips the snap.
				if (Math.abs((int) event.getRawX() - startX) >= display
						.getWidth() / 2) {
					// 水平移动超过屏幕一半
					if (mULayoutLocationX < display.getWidth() / 2) {
						params.x = 0;
						leftRegion = true;
					} else {
						leftRegion = false;
					}
					manager.updateViewLayout(v, params);
					return false;
				}
				// 水平移动小于屏幕一半
				float k1 = (upMoveY * 1.0f) / (upMoveX);
				float k2 = ((display.getHeight() - upMoveY) * 1.0f)
						/ (upMoveX);
				float k = (display.getHeight() * 1.0f)
						/ display.getWidth();
				int parmX = params.x;
				final int mParmY = params.y;
				int uPmOveX = (int) event.getRawX();

				// The side comes from the raw release x: on a 1080 px display a release at 700
				// sends the window toward x = 1080 with reginType 3, and a release at 300 sends it
				// to x = 0 with reginType 1.
				if (uPmOveX < display.getWidth() / 2) {
					params.x = 0;
					reginType = 1;
				} else {
					params.x = display.getWidth();
					reginType = 3;
				}

				// Less than 10 px from the down point on both axes counts as a tap, so the click
				// handler runs here instead of through the view.
				if (Math.abs(upMoveX - xDownInScreen) < 10.0f
						&& Math.abs(upMoveY - yDownInScreen) < 10.0f) {
					// 当按下的位置与抬起的位置的距离小于10时就相当于没有拖动,
					// 模拟上悬浮窗的点击事件
					isViewDrag = false;
					suspensionViewOnClickListener.onClick(mLayout);
					isOnclick = true;
				} else {
					isViewDrag = true;
				}

				switch (reginType) {
				case 1:

					// Animates params.x from its value at release to the snapped side over 200 ms,
					// updating the window on every frame.
					valueAnimator = ValueAnimator.ofInt(
							new int[] { parmX, params.x }).setDuration(200);
					valueAnimator.start();
					valueAnimator
							.addUpdateListener(new AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									int x = (Integer) animation
											.getAnimatedValue();
									params.x = x;
									manager.updateViewLayout(mLayout, params);
								}
							});

					break;

				case 2:
					valueAnimator = ValueAnimator.ofInt(
							new int[] { 0, -mULayoutLocationY }).setDuration(
							200);
					valueAnimator.start();
					valueAnimator
							.addUpdateListener(new AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									int y = (Integer) animation
											.getAnimatedValue();
									params.y = mParmY + y;
									manager.updateViewLayout(mLayout, params);
								}
							});

					break;
				case 3:
					valueAnimator = ValueAnimator.ofInt(
							new int[] { parmX, params.x }).setDuration(200);
					valueAnimator.start();
					valueAnimator
							.addUpdateListener(new AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									int x = (Integer) animation
											.getAnimatedValue();
									params.x = x;
									manager.updateViewLayout(mLayout, params);
								}
							});

					break;
				case 4:

					valueAnimator = ValueAnimator
							.ofInt(new int[] {
									0,
									display.getHeight() - mULayoutLocationY
											- v.getHeight() }).setDuration(200);
					valueAnimator.start();
					valueAnimator
							.addUpdateListener(new AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator animation) {
									int y = (Integer) animation
											.getAnimatedValue();
									params.y = mParmY + y;
									manager.updateViewLayout(mLayout, params);
								}
							});

					break;
				}

				// If the layout was not near an edge (20 px or more from the left, right and
				// bottom), or a tap just ran, it waits for the normal fade. Otherwise the button
				// is tucked at once. Example: display width 1080 and view width 156 give a right
				// threshold of 1080 - 156 - 20 = 904.
				if (!((mULayoutLocationX < 20) || (mULayoutLocationX > (display
						.getWidth()
						- v.getWidth() - 20)) || (mULayoutLocationY > (display
						.getHeight() - v.getHeight() - 20)))
						|| isOnclick) {
					resourceId = getDrawableId();
					if (!isOnclick) {
						handlerImageViewPostDelayed();
					}
					isOnclick = false;
					isDown = false;
				} else {
					ivStretch();
					MyLogger.getLogger(TAG).i(
							"吸附：mLayoutLocationX:" + mULayoutLocationX
									+ "---mLayoutLocationY:"
									+ mULayoutLocationY);
					isDown = false;
					return isViewDrag;
				}

				// Returning true after a drag consumes the gesture, so the view does not also fire
				// a click.
				return isViewDrag;
			default:
				isDown = false;
				return isTouch;
			}

			return isViewDrag;
		}
	};
	/**
	 * Returns false so long presses are not consumed.
	 */
	private View.OnLongClickListener suspensionViewOnLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			return false;
		}
	};

	/**
	 * Ignored after a drag. A user who is not logged in is reported through the change-user
	 * callback. A guest is sent to the upgrade flow. Others open the operate page only when the
	 * button was square at touch-down.
	 */
	private View.OnClickListener suspensionViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isViewDrag) {
				return;
			}
			if (!BDGameSDK.isLogined()) {
				DKProCallbackListener.onSuspendWindowChangeUser(JSONManager
						.getJsonBuilder().buildDKLoginResPonse(
								2005,
								null, null, null));
				return;
			}
			if (0 == mLoginType) {
				showVisitorChange();
			} else {
				if (isFirtClick) {
					HashMap<String, String> parms = new HashMap<String, String>();
					parms.put("actionname", "float_view_click");
					parms.put("url", OperateUrl == null ? "" : OperateUrl);
					DKClickStatistic.getInstance().addNewStatstic("sdkvdetail", parms);
					jumpToWebView(OperateUrl);
				} else {
					handlerImageViewPostDelayed();
				}
			}
		}
	};

	/**
	 * Cancels current effects and schedules a fresh fade for when the user comes back, then opens
	 * the page. The red-dot state is cleared only locally; initData and refreshSuspensionView read
	 * it again from tipsInfoResult.
	 */
	private void jumpToWebView(String url) {
		clearAnimators();
		clearCallBack();
		handlerImageViewPostDelayed();
		Log.i("GameService", "showFloatView  native");
		inWebViewPage(url);
		reddot_notice = false;
		reddot_number = 0;
	}

	/**
	 * The url extra is added only when url is non-empty; the controller manager starts the
	 * container activity.
	 */
	public void inWebViewPage(String url) {
		Intent intent = new Intent(mActivity, DKContainerActivity.class);
		intent.putExtra("function_code", 10001);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("dk_operate_url", url);
		}
		DKPlatformInternal.getInstance().getControllerManager()
				.invokeActivity(mActivity, intent, null);
	}

	/**
	 * Registers at most once per instance. From API 33 an export flag is required, and
	 * RECEIVER_NOT_EXPORTED stops broadcasts from other apps reaching it.
	 */
	private void registFloatReceiver() {
		if (null == floatWindowReceiver) {
			floatWindowReceiver = new FloatWindowReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.bridetra.ACTION_GIFT_REFRESH");
			intentFilter.addAction("com.bridetra.ACTION_MESSAGE_REFRESH");
			intentFilter.addAction("com.bridetra.ACTION_VISITOR_UPDATE");
			intentFilter.addAction("com.bridetra.ACTION_H5_CLOSE");
			intentFilter.addAction("com.bridetra.ACTION_JUMP_HOTGAME");
			if (Build.VERSION.SDK_INT >= 33)
				mActivity.registerReceiver(floatWindowReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			else
				mActivity.registerReceiver(floatWindowReceiver, intentFilter);
		}
	}

	/**
	 * All actions are ignored while the user has hidden the button. Message, gift and visitor
	 * updates rebuild it, H5 close re-adds the close window, and hot-game jumps remove it.
	 */
	private class FloatWindowReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (isHint) {
				return;
			}
			String action = intent.getAction();

			if ("com.bridetra.ACTION_MESSAGE_REFRESH" == action
					|| "com.bridetra.ACTION_MESSAGE_REFRESH".equals(action)) {
				// A missing extra defaults to 0, which still passes the non-negative check and
				// triggers a refresh.
				int unReadMsgCount = intent.getIntExtra("unreadCount", 0);
				if (unReadMsgCount >= 0) {

					initDksuspensionWindow(unReadMsgCount);
				}

			} else if ("com.bridetra.ACTION_GIFT_REFRESH" == action
					|| "com.bridetra.ACTION_GIFT_REFRESH".equals(action)) {

				refreshGiftButton();

			} else if ("com.bridetra.ACTION_VISITOR_UPDATE" == action
					|| "com.bridetra.ACTION_VISITOR_UPDATE".equals(action)) {
				refreshSuspensionView();
			} else if ("com.bridetra.ACTION_H5_CLOSE" == action
					|| "com.bridetra.ACTION_H5_CLOSE".equals(action)) {
				addCloseLayout();
			} else if ("com.bridetra.ACTION_JUMP_HOTGAME" == action
					|| "com.bridetra.ACTION_JUMP_HOTGAME".equals(action)) {
				removeCloseLayout();
			}
		}

	}

	/**
	 * Unregistering twice would throw, so this must be reached once per registration; onDestroy is
	 * its only caller in this file.
	 */
	private void unregistFloatReceiver() {
		if (floatWindowReceiver != null) {
			mActivity.unregisterReceiver(floatWindowReceiver);
		}
	}

	/**
	 * Called by the message window when it finishes; here it leads to showBigBubbleWindow.
	 */
	public interface FloatWindowCallbackListener {

		void callBack();
	}

	/**
	 * Called by the login-ad dialog; the implementation in initSuspensionView posts the message
	 * window 3 s later.
	 */
	public interface LoginAdCallbackListener extends DkNoProguard {

		void callBack();
	}
}
