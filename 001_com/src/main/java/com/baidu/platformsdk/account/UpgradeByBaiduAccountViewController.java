/*
 * Runs the flow that upgrades a guest account to a registered one through a passport login. The
 * constructor inflates the layout and wires the account, password and captcha fields, the history
 * dropdown and the login button. A button tap shows the loading state and runs a
 * PassportInitAction. On success that action opens the passport web login with this object as
 * listener. When the login reports code 0 through onCallback, doUpgrade binds the current passport
 * session to the account and forwards the result to the UpgradeResultListener. The host
 * ViewController supplies the context, activity, loading indicator and soft-keyboard control.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiLoginProxyActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.model.AccountHistoryListAdapter;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.LoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.dto.LoginDTO;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.LoginResult;

import java.util.Hashtable;

/**
 * 游客版升级到注册版
 */
public class UpgradeByBaiduAccountViewController implements View.OnTouchListener,
		SapiLoginResultListener {

	/**
	 * 动作回调
	 */
	public interface ActionListener {
		public void actionVerifycode(String username, String password);

		public void actionClose();

		public void actionValid(String username, String password);
	}

	/**
	 * Receives the upgrade outcome; if it is null, results are dropped without error.
	 */
	private UpgradeResultListener upgradeCallback;
	private boolean isBaiduChannel;

	/**
	 * Host controller; every context, activity, loading overlay and keyboard call in this class
	 * goes through it.
	 */
	private ViewController vc;
	private Context mContext;

	/**
	 * Root view; getView rebuilds it through initView if it is still null.
	 */
	private View v;

	/**
	 * Request code handed to SapiLoginProxyActivity when a login needs an extra proxy step.
	 */
	private int passLoginProxyRequestCode;

	/******************** view ********************/

	private ImageView imgAccountDel;
	private EditText edtAccount;
	private LinearLayout linHistory;
	/**
	 * Focus sink for the history dropdown: opening the list moves focus here, and losing focus
	 * here collapses the list.
	 */
	private EditText edtFocus;
	private ImageView imgArrow;
	private AccountHistoryListAdapter historyListAdapter;

	private EditText edtPass;
	private ImageView imgPassDel;
	private TextView txtFindPass;

	private LinearLayout linVerifycode;
	private EditText edtVerifycode;
	private ImageView imgVerifycodeDel;
	private ImageView imgVerifycode;
	private ImageView imgVerifycodeLoading;
	private ImageView imgChangeVerifycode;

	private LinearLayout btnLogin;
	private BDPlatformPassport passport;

	/**
	 * Underlines below the account, password and captcha fields; each is recoloured when its field
	 * gains or loses focus.
	 */
	private View mV_line_account;
	private View mV_line_pass;
	private View mV_line_Verifycode;

	/******************** end view ********************/

	public UpgradeByBaiduAccountViewController(ViewController vc,
			boolean isBaiduChannel, UpgradeResultListener callback) {
		this.vc = vc;
		this.isBaiduChannel = isBaiduChannel;
		this.upgradeCallback = callback;

		passLoginProxyRequestCode = 1;
		// The view is built at construction, so getView normally returns it without rebuilding.
		initView();
	}

	protected void initView() {
		// All resource lookups below use this context, so the host controller must already have
		// one.
		mContext = vc.getContext();
		v = LayoutInflater.from(mContext).inflate(
				ResourceHelper.getLayoutId(mContext,
						"bdp_view_controller_account_visitor_bind_bd_account"),
				null);
		// Views are found by resource name at runtime through ResourceHelper, so each name must
		// match an id in the layout file.
		edtFocus = (EditText) v.findViewById(ResourceHelper.getId(mContext,
				"edtFocus"));
		edtAccount = (EditText) v.findViewById(ResourceHelper.getId(mContext,
				"edtAccount"));
		imgAccountDel = (ImageView) v.findViewById(ResourceHelper.getId(
				mContext, "imgAccountDel"));
		imgArrow = (ImageView) v.findViewById(ResourceHelper.getId(mContext,
				"imgArrow"));

		edtPass = (EditText) v.findViewById(ResourceHelper.getId(mContext,
				"edtPass"));
		imgPassDel = (ImageView) v.findViewById(ResourceHelper.getId(mContext,
				"imgPassDel"));
		txtFindPass = (TextView) v.findViewById(ResourceHelper.getId(mContext,
				"txtFindPass"));

		linVerifycode = (LinearLayout) v.findViewById(ResourceHelper.getId(
				mContext, "linVerifycode"));
		edtVerifycode = (EditText) v.findViewById(ResourceHelper.getId(
				mContext, "edtVerifycode"));
		imgVerifycodeDel = (ImageView) v.findViewById(ResourceHelper.getId(
				mContext, "imgVerifycodeDel"));
		imgVerifycode = (ImageView) v.findViewById(ResourceHelper.getId(
				mContext, "imgVerifycode"));
		imgVerifycodeLoading = (ImageView) v.findViewById(ResourceHelper
				.getId(mContext, "imgVerifycodeLoading"));
		imgChangeVerifycode = (ImageView) v.findViewById(ResourceHelper.getId(
				mContext, "imgChangeVerifycode"));

		btnLogin = (LinearLayout) v.findViewById(ResourceHelper.getId(mContext,
				"btnLogin"));
		linHistory = (LinearLayout) v.findViewById(ResourceHelper.getId(
				mContext, "linHistory"));

		mV_line_account = v.findViewById(ResourceHelper.getId(mContext,
				"line_account"));
		mV_line_pass = v.findViewById(ResourceHelper.getId(mContext,
				"line_pass"));
		mV_line_Verifycode = v.findViewById(ResourceHelper.getId(mContext,
				"line_Verifycode"));

		// Listeners are attached only after every view is found, because they refer to one
		// another.
		initContent();
	}

	private void initContent() {
		// onTouch returns false, so the touch still reaches the field's normal focus and cursor
		// handling.
		edtAccount.setOnTouchListener(this);
		edtAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon shows only while the field has focus and holds text; INVISIBLE
				// instead of GONE keeps the field's layout space unchanged.
				if (edtAccount.isFocused() && s.length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.INVISIBLE);
				}

				checkInput();
			}
		});

		edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mV_line_account.setBackgroundResource(ResourceHelper
							.getColorId(mContext, "bdp_color_296cfe"));
				} else {
					mV_line_account.setBackgroundResource(ResourceHelper
							.getColorId(mContext, "bdp_color_c1c1c1"));

				}

				// The same delete-icon rule is applied here because focus can change without any
				// text edit.
				if (hasFocus && edtAccount.getText().length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		imgAccountDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the account also empties the password; both text watchers then update
				// their delete icons.
				edtAccount.setText("");
				edtPass.setText("");
			}
		});

		edtFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves the sink, the list collapses and the arrow reverts, so tapping
				// elsewhere closes the dropdown.
				if (!hasFocus) {
					imgArrow.setImageResource(ResourceHelper.getDrawableId(
							mContext, "bdp_account_icon_unfold_selector"));

					linHistory.setVisibility(View.GONE);

				}
			}
		});

		imgArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the history list; opening it also focuses edtFocus, so the next focus
				// loss collapses it through the listener above.
				if (linHistory.getVisibility() == View.VISIBLE) {
					imgArrow.setImageResource(ResourceHelper.getDrawableId(
							mContext, "bdp_account_icon_unfold_selector"));
					linHistory.setVisibility(View.GONE);
				} else {

					imgArrow.setImageResource(ResourceHelper.getDrawableId(
							mContext, "bdp_account_icon_fold_selector"));
					linHistory.setVisibility(View.VISIBLE);

					edtFocus.requestFocus();
				}
			}
		});

		edtPass.setOnTouchListener(this);
		edtPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtPass.isFocused() && s.length() > 0) {
					imgPassDel.setVisibility(View.VISIBLE);
				} else {
					imgPassDel.setVisibility(View.INVISIBLE);
				}

				checkInput();
				edtPass.setTag(null);
			}
		});

		edtPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mV_line_pass.setBackgroundResource(ResourceHelper
							.getColorId(mContext, "bdp_color_296cfe"));
				} else {
					mV_line_pass.setBackgroundResource(ResourceHelper
							.getColorId(mContext, "bdp_color_c1c1c1"));
				}

				if (hasFocus && edtPass.getText().length() > 0) {
					imgPassDel.setVisibility(View.VISIBLE);
				} else {
					imgPassDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		edtPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 点击行间键盘确定键后隐藏键盘
				vc.getViewControllerManager().hideSoftInput();
				// Returning true marks the keyboard action as handled: the keyboard hides and no
				// login starts from it.
				return true;
			}
		});

		imgPassDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtPass.setText("");
			}
		});

		txtFindPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TagRecorder.onTag(vc.getActivity(), TagCodes.getCode(9));
				// Records the tap, then opens the passport web page with code 3; no listener is
				// passed, so no result comes back here.
				SapiWebActivityNew.show(vc.getActivity(), 3);
			}
		});

		edtVerifycode.setOnTouchListener(this);
		edtVerifycode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtVerifycode.isFocused() && s.length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.INVISIBLE);
				}

				checkInput();
			}
		});

		edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mV_line_Verifycode.setBackgroundResource(ResourceHelper
							.getColorId(mContext, "bdp_color_296cfe"));
				} else {
					mV_line_Verifycode.setBackgroundResource(ResourceHelper
							.getColorId(mContext, "bdp_color_c1c1c1"));
				}

				if (hasFocus && edtVerifycode.getText().length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		imgVerifycodeDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtVerifycode.setText("");
			}
		});

		imgChangeVerifycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TagRecorder.onTag(vc.getActivity(), TagCodes.getCode(92));
				// Does nothing unless the account service holds a captcha key (see
				// loadCaptchaImage).
				loadCaptchaImage();
			}
		});

		btnLogin.setOnTouchListener(this);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Hashtable hashtable = new Hashtable();
				hashtable.put("actionname", "guest_up_baidu_click");
				BiRecorder.record("sdkvdetail", hashtable);
				
				ActionRecorder
						.getInstance(vc.getActivity())
						.record("guest_up_baidu_click");

				// Both outcomes hide the loading state shown just before perform: on failure, a
				// toast shows the error message; on success, doLogin runs.
				PassportInitAction action = new PassportInitAction(mContext) {

					@Override
					protected void onPreActionFail(Context context,
							int errorCode, String errorMsg) {
						ToastUtils.show(context, errorMsg);
						vc.loadStatusHide();
					}

					@Override
					protected void execute(Context context) {
						doLogin();
						// Loading hides as soon as the web login opens; the login outcome arrives
						// later through onCallback.
						vc.loadStatusHide();
					}

				};

				// Shown before perform so that either action branch has something to hide.
				vc.loadStatusShow(null);
				AccountActions.perform(mContext, action);
			}
		});

		// Initial call, so the login button starts out enabled.
		checkInput();
	}

	private void doLogin() {
		ActionRecorder
				.getInstance(vc.getActivity())
				.record("guest_up_baidu_click");

		// Opens the passport web login with code 4 and this object as SapiLoginResultListener; its
		// result arrives in onCallback.
		SapiWebActivityNew.show(vc.getActivity(), 4, this);
	}

	/**
	 * Logs in natively with the typed fields. It stops with a toast if the username or password is
	 * empty; the captcha may be empty. The callback shows loading on start and hides it on finish.
	 * On success it runs doUpgrade. When a captcha is demanded, it reveals and loads the captcha
	 * row. When a proxy step is needed, it opens that step with passLoginProxyRequestCode.
	 */
	private void passportLogin(LoginDTO.LoginType loginType) {
		// 进行帐号密码登录
		String username = AccountUtils.formatAccount(edtAccount
				.getEditableText().toString());
		String password = edtPass.getEditableText().toString();
		String verifycode = edtVerifycode.getEditableText().toString();

		if (TextUtils.isEmpty(username)) {
			ToastUtils.show(
					mContext,
					ResourceHelper.getStringId(mContext,
							"bdp_error_empty_username"));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(
					mContext,
					ResourceHelper.getStringId(mContext,
							"bdp_error_empty_password"));
			return;
		}

		LoginDTO loginDTO = new LoginDTO();
		loginDTO.account = username;
		loginDTO.password = password;
		// The captcha is sent even when empty; the field only becomes visible after
		// onCaptchaRequired.
		loginDTO.captcha = verifycode;
		loginDTO.loginType = loginType;

		SapiAccountManager.getInstance().getAccountService()
				.login(new LoginCallback() {

					public void onStart() {
						vc.loadStatusShow(ResourceHelper.getStringId(
								vc.getContext(), "bdp_dialog_loading_login"));
					}

					public void onFinish() {
						vc.loadStatusHide();
					}

					@Override
					public void onSuccess(LoginResult result) {
						LogUtils.info("BaiduPlatformSDK", "pass login success");
						doUpgrade();
					}

					@Override
					public void onFailure(LoginResult result) {
						LogUtils.info("BaiduPlatformSDK", "pass login fail");
						String msg = null;
						// The server's message is preferred; a null result falls back to the
						// localized generic login-failure text.
						if (result != null) {
							msg = result.getResultMsg();
						} else {
							msg = vc.getActivity()
									.getString(
											ResourceHelper.getStringId(
													vc.getActivity(),
													"bdp_error_fail_login"));
						}
						ToastUtils.show(vc.getContext(), msg);
						TagRecorder.onTag(vc.getContext(),
								TagCodes.getCode(43));
						TagRecorder.onTag(
								vc.getContext(),
								PerformanceTag.create(204).withState(false));

					}

					@Override
					public void onCaptchaRequired(LoginResult result) {
						LogUtils.info("BaiduPlatformSDK",
								"pass login captcha required");
						// Reveals the captcha row, focuses its input and fetches an image; the
						// user must then tap login again.
						setVerifyCodeVisibility(true);
						edtVerifycode.requestFocus();
						checkInput();
						loadCaptchaImage();
					}

					public void onProxyActionRequired(LoginResult result) {
						LogUtils.info("BaiduPlatformSDK",
								"pass login proxy action required");
						SapiLoginProxyActivity.show(vc.getActivity(),
								result.action.actionTitle,
								result.action.actionUrl,
								passLoginProxyRequestCode);
					}

					public void onLoginTypeConflict(LoginResult result) {
						LogUtils.info("BaiduPlatformSDK",
								"pass login login type conflict");
					}
				}, loginDTO);
	}
	
	/**
	 * Upgrades the account using the username and bduss of the current passport session. The
	 * loading state shown here is hidden first thing in the callback. Code 0 records success
	 * events and then forwards the result. Code 95 goes to AccountForbiddenProcessor, and the
	 * listener is not called. Any other code is forwarded as is.
	 */
	private void doUpgrade() {
		vc.loadStatusShow(ResourceHelper.getStringId(vc.getContext(),
				"bdp_dialog_loading_login"));
		
		// Reads the session stored by the login that just finished, so a session must exist when
		// this runs.
		SapiAccount account = SapiAccountManager.getInstance().getSession();
		String bduss = account.bduss;
		String username = account.username;
		AccountActions.upgrade(vc.getContext(), username, bduss, new ICallback<Object>() {

			@Override
			public void onCallback(int resultCode, String message, Object responseObj) {
				vc.loadStatusHide();
				// 升级成功
				if (resultCode == 0) {
					Hashtable hashtable = new Hashtable();
					hashtable.put("actionname", "guest_up_baidu_success");
					BiRecorder.record("sdkvdetail", hashtable);
					
					ActionRecorder
							.getInstance(vc.getActivity())
							.record("guest_up_baidu_success");
					
					if(upgradeCallback != null) {
						upgradeCallback.onCallback(resultCode, message, responseObj);
					}
				} else if (resultCode == 95) {
					// 账号被封
					AccountForbiddenProcessor.process(vc.getActivity(), message, new ForbiddenCallback() {
						
						@Override
						public void onCallback() {
							
						}
					});
				} else {
					if(upgradeCallback != null) {
						upgradeCallback.onCallback(resultCode, message, responseObj);
					}
				}			
			}
		});
	}

	/**
	 * Sets the login button enabled whatever the fields hold; watchers and visibility changes call
	 * it after each change.
	 */
	private void checkInput() {
		btnLogin.setEnabled(true);

	}

	/**
	 * 加载验证码
	 */
	private void loadCaptchaImage() {
		// An image is requested only when the account service reports a non-empty captcha key.
		if (!TextUtils.isEmpty(SapiAccountManager.getInstance()
				.getAccountService().getCaptchaKey())) {
			SapiAccountManager.getInstance().getAccountService()
					.getCaptcha(new SapiCallback<GetCaptchaResult>() {
						@Override
						public void onSuccess(GetCaptchaResult result) {
							LogUtils.info("BaiduPlatformSDK",
									"pass getCaptcha success");
							// Decodes the returned bytes into the captcha image; onStart and
							// onFinish swap in the spinner around the request.
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									result.captchaImage, 0,
									result.captchaImage.length);
							imgVerifycode.setImageBitmap(bitmap);
						}

						public void onStart() {
							// The old answer is cleared because it belonged to the previous image.
							edtVerifycode.setText("");
							setVerifyCodeLoading(true);
						}

						public void onFinish() {
							setVerifyCodeLoading(false);
						}

						@Override
						public void onFailure(GetCaptchaResult result) {
							LogUtils.info("BaiduPlatformSDK",
									"pass getCaptcha fail");
						}
					});
		}
	}

	/**
	 * GONE removes the captcha row from the layout entirely instead of leaving a blank gap.
	 */
	private void setVerifyCodeVisibility(boolean isVisible) {
		if (isVisible) {
			linVerifycode.setVisibility(View.VISIBLE);
		} else {
			linVerifycode.setVisibility(View.GONE);
		}

		checkInput();
	}

	/**
	 * Swaps the captcha image and the spinner; the spinner's background must be an
	 * AnimationDrawable, or the cast fails.
	 */
	private void setVerifyCodeLoading(boolean isLoading) {
		if (isLoading) {
			imgVerifycode.setVisibility(View.INVISIBLE);
			imgVerifycodeLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable) imgVerifycodeLoading.getBackground()).start();
		} else {
			imgVerifycode.setVisibility(View.VISIBLE);
			imgVerifycodeLoading.setVisibility(View.INVISIBLE);
			((AnimationDrawable) imgVerifycodeLoading.getBackground()).stop();
		}
	}

	/**
	 * Sets the manager's finish result to code 0, the localized passport login text and no data
	 * object.
	 */
	private void finishWithSuccess() {
		Context context = vc.getViewControllerManager().getActivity();
		vc.getViewControllerManager().setFinishActivityCallbackResult(
				0,
				context.getString(ResourceHelper.getStringId(context,
						"bdp_passport_login")), null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch to the view's own handling.
		return false;
	}

	/******************** public method ********************/
	public View getView() {
		// Rebuilds the layout only if it does not exist yet; otherwise the same view is returned
		// each time.
		if (v == null) {
			initView();
		}
		return v;
	}

	/**
	 * Result of the passport web login opened in doLogin: code 0 starts the upgrade, and any other
	 * code shows the message, or the generic login-failure text when the message is null.
	 */
	@Override
	public void onCallback(int resultCode, String message, Object dataObject) {
		if (resultCode == 0) {
			doUpgrade();
		} else {
			LogUtils.info("BaiduPlatformSDK", "pass login fail");
			String msg = null;
			if (message != null) {
				msg = message;
			} else {
				msg = vc.getActivity().getString(
						ResourceHelper.getStringId(vc.getActivity(),
								"bdp_error_fail_login"));
			}
			ToastUtils.show(vc.getContext(), msg);
		}
	}
}
