/*
 * Builds and runs a registration screen where the user signs up with a username and password,
 * hosted by a ViewController. The constructor inflates the layout and binds every listener, so the
 * screen is ready before getView is called. Text watchers on the three inputs show or hide their
 * clear icons and re-run checkInput, which decides whether the register button is enabled.
 * Pressing register checks the inputs, runs a passport init action, and that action's execute step
 * calls quickUserReg, which submits the registration and passes the outcome back through the
 * controller.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Implements OnTouchListener so the account, password and verify-code fields and the register
 * button can share one touch handler.
 */
public class RegisterBridetraByUsernameNewViewController implements OnTouchListener {
	/**
	 * Fallback agreement page, used when fetching the agreement URL fails or returns an empty
	 * value.
	 */
	private final static String URL_BAIDU_AGREEMENT = "http://wappass.baidu.com/passport/agreement";

	/**
	 * Host controller that supplies the context, activity, loading indicator, soft-input control
	 * and finish result; every listener reaches the screen's environment through it.
	 */
	private ViewController vc;
	private boolean isBaiduChannel;

	private View rootView;

	private TextView txtBack;
	private ImageView imgClose;
	private EditText edtAccount;
	private ImageView imgAccountDel;
	private EditText edtPass;
	private ImageView imgPassDel;
	private ImageView imgPasswordShow;
	private LinearLayout linVerifycode;
	private EditText edtVerifycode;
	private ImageView imgVerifycodeDel;
	private ImageView imgVerifycode;
	private ImageView imgVerifycodeLoading;
	private ImageView imgChangeVerifycode;
	private Button btnRegister;
	private TextView txtAgreement;

	/**
	 * Starts true, so the first tap on the eye icon switches the password field to masked input.
	 */
	private boolean isPasswordShow = true;

	private boolean opStatRequired = true;

	/**
	 * Cached agreement link. It stays null until the first click on the agreement text fetches it;
	 * later clicks open it directly.
	 */
	private String agreementUrl;

	public RegisterBridetraByUsernameNewViewController(ViewController vc,
													boolean isBaiduChannel) {
		this.vc = vc;
		this.isBaiduChannel = isBaiduChannel;
		// Building the view here means every listener is bound before a caller can obtain the
		// view.
		initView();
	}

	/**
	 * 初始化视图布局
	 */
	private void initView() {
		Context ctx = vc.getContext();

		// Inflated with a null parent, so the root view has no layout params until the host
		// attaches it.
		rootView = LayoutInflater
				.from(ctx)
				.inflate(
						ResourceHelper
								.getLayoutId(ctx,
										"bdp_view_controller_account_register_bridetra_username_new"),
						null);

		txtBack = (TextView) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"txtBack"));
		imgClose = (ImageView) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"imgClose"));
		edtAccount = (EditText) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"edtAccount"));
		imgAccountDel = (ImageView) rootView.findViewById(ResourceHelper
				.getViewId(ctx, "imgAccountDel"));
		edtPass = (EditText) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"edtPass"));
		imgPassDel = (ImageView) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"imgPassDel"));
		imgPasswordShow = (ImageView) rootView.findViewById(ResourceHelper.getViewId(
				ctx, "imgPasswordShow"));
		linVerifycode = (LinearLayout) rootView.findViewById(ResourceHelper
				.getViewId(ctx, "linVerifycode"));
		edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"edtVerifycode"));
		imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper
				.getViewId(ctx, "imgVerifycodeDel"));
		imgVerifycode = (ImageView) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"imgVerifycode"));
		imgVerifycodeLoading = (ImageView) rootView.findViewById(ResourceHelper
				.getViewId(ctx, "imgVerifycodeLoading"));
		imgChangeVerifycode = (ImageView) rootView.findViewById(ResourceHelper
				.getViewId(ctx, "imgChangeVerifycode"));
		btnRegister = (Button) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"btnRegister"));
		txtAgreement = (TextView) rootView.findViewById(ResourceHelper.getViewId(ctx,
				"txtAgreement"));

		// Listeners are bound only after every field above is assigned, because they refer to one
		// another; for example, the account watcher changes the clear icon and checkInput reads
		// all three inputs.
		initContent();
	}

	/**
	 * 初始化数据显示和绑定事件
	 */
	private void initContent() {
		imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TagRecorder.onTag(vc.getActivity(), TagCodes.of(82));

				// Closes the hosting activity through the controller; this path sets no
				// registration result.
				vc.finishActivityFromController();
			}
		});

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
				// The clear icon shows only while the field has focus and holds text. Tapping the
				// icon empties the text, which runs this watcher again and hides the icon.
				if (edtAccount.isFocused() && s.length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.GONE);
				}

				// Every edit re-evaluates whether the form may be submitted.
				checkInput();
			}
		});
		edtAccount.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Needed alongside the watcher because a focus change alters no text, so the
				// watcher would not update the icon when focus moves.
				if (hasFocus && edtAccount.getText().length() > 0) {
					imgAccountDel.setVisibility(View.VISIBLE);
				} else {
					imgAccountDel.setVisibility(View.GONE);
				}
			}
		});
		imgAccountDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtAccount.setText("");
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
					imgPassDel.setVisibility(View.GONE);
				}

				checkInput();
			}
		});
		edtPass.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtPass.getText().length() > 0) {
					imgPassDel.setVisibility(View.VISIBLE);
				} else {
					imgPassDel.setVisibility(View.GONE);
				}
			}
		});
		edtPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action on the password field, such as the keyboard's done key, only
				// hides the keyboard. Returning true consumes the action, so no default behaviour
				// such as moving focus follows.
				vc.getViewControllerManager().hideSoftInput();
				return true;
			}
		});
		imgPassDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtPass.setText("");
			}
		});
		imgPasswordShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TagRecorder.onTag(vc.getActivity(), TagCodes.of(101));

				// When the text is shown, the field switches to masked password input and the
				// hidden icon; otherwise it switches to visible-password input and the shown icon.
				// The flag flips in step with the icon.
				if (isPasswordShow) {
					edtPass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isPasswordShow = false;
					imgPasswordShow.setImageResource(ResourceHelper
							.getDrawableId(vc.getContext(),
									"bdp_account_icon_pwd_hidden"));
				} else {
					edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPasswordShow = true;
					imgPasswordShow.setImageResource(ResourceHelper.getDrawableId(
							vc.getContext(), "bdp_account_icon_pwd_shown"));
				}
				// Switching to a password input type can change the field to a monospace font, so
				// the typeface is reset after either branch to keep the text looking the same.
				edtPass.setTypeface(Typeface.SANS_SERIF);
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
					imgVerifycodeDel.setVisibility(View.GONE);
				}

				checkInput();
			}
		});
		edtVerifycode.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtVerifycode.getText().length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
			}
		});
		imgVerifycodeDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtVerifycode.setText("");
			}
		});
		imgChangeVerifycode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		btnRegister.setOnTouchListener(this);
		btnRegister.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String account = edtAccount.getEditableText().toString();
				String pass = edtPass.getEditableText().toString();

				// A toast names the first empty field and stops the submit before any action runs.
				if (TextUtils.isEmpty(account)) {
					ToastUtils.show(vc.getContext(), ResourceHelper.getStringId(vc.getContext(), "bdp_error_empty_username"));
					return;
				}
				if (TextUtils.isEmpty(pass)) {
					ToastUtils.show(vc.getContext(), ResourceHelper.getStringId(vc.getContext(), "bdp_error_empty_password"));
					return;
				}

				ActionRecorder.getInstance(vc.getActivity()).record("register_bridetra_click");

				// execute runs only after passport init succeeds and then starts the registration
				// request. If init fails, onPreActionFail shows the failure message instead.
				PassportInitAction action = new PassportInitAction(
						vc.getContext()) {

					@Override
					protected void onPreActionFail(Context ctx, int code,
							String msg) {
						ToastUtils.show(ctx, msg);
						vc.loadStatusHide();
					}

					@Override
					protected void execute(Context ctx) {
						quickUserReg();
						vc.loadStatusHide();
					}
				};

				// The loading indicator is shown before the action runs; both action callbacks
				// hide it.
				vc.loadStatusShow(null);

				AccountActions.runAction(vc.getContext(), action);
			}
		});

		txtAgreement.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TagRecorder.onTag(vc.getContext(), TagCodes.of(68));

				if (!TextUtils.isEmpty(agreementUrl)) {
					WebActivity.show(vc.getContext(), null,
							agreementUrl);
				} else {
					AccountActions.getAgreementUrl(vc.getContext(),
							new ICallback<String>() {
								@Override
								public void onCallback(int statusCode,
										String msgDesc, String data) {
									// A non-zero status or an empty URL falls back to the
									// constant. Either result is cached, so the request is made
									// only once.
									if (statusCode != 0 || TextUtils.isEmpty(data)) {
										agreementUrl = URL_BAIDU_AGREEMENT;
									} else {
										agreementUrl = data;
									}

									// The page opens after caching, so the user sees a page on
									// this first click as well.
									WebActivity.show(vc.getContext(),
											null, agreementUrl);
								}
							});
				}
			}
		});

		// Runs once at setup so the button starts disabled while the form is empty.
		checkInput();
	}

	/**
	 * 快速注册
	 */
	private void quickUserReg() {
		// The account is normalized by AccountUtils.formatAccount before sending, while the
		// password and verify code go as typed. The verify code can be empty when its row is
		// hidden.
		String account = AccountUtils.formatAccount(edtAccount.getEditableText().toString());
		String pass = edtPass.getEditableText().toString();
		String verCode = edtVerifycode.getEditableText().toString();

		// Shows the loading indicator again, this time with a label, for the duration of the
		// registration request.
		vc.loadStatusShow(ResourceHelper.getStringId(vc.getContext(), "bdp_dialog_loading_login"));

		AccountActions.registerByUsername(vc.getContext(), account, pass, verCode,
				new ICallback<Object>() {
					@Override
					public void onCallback(int resultCode, String msgDesc,
							Object data) {
						vc.loadStatusHide();
						// Result 0 means success. Result 95 goes to the forbidden-account
						// processor, whose callback does nothing further here. Any other code
						// shows msgDesc as a toast.
						if (resultCode == 0) {
							ActionRecorder.getInstance(vc.getActivity()).record(
									"register_bridetra_success");
							ActionRecorder.getInstance(vc.getActivity()).record("register_success");
							// Stores result code 0 and the passport login string as the result the
							// controller reports when the activity finishes.
							vc.setFinishActivityCallbackResult(
									0, vc.getContext()
											.getString(
													ResourceHelper
															.getStringId(vc.getContext(),
																	"bdp_passport_login")), null);
						} else if (resultCode == 95) {
							AccountForbiddenProcessor.process(vc.getActivity(),
									msgDesc, new ForbiddenCallback() {

										@Override
										public void onCallback() {
										}
									});
						} else {
							ToastUtils.show(vc.getContext(), msgDesc);
						}
					}
				});
	}

	/**
	 * 输入框文字监听，判断注册按钮是否可用
	 */
	private void checkInput() {
		String account = edtAccount.getEditableText().toString();
		String pass = edtPass.getEditableText().toString();
		String verCode = edtVerifycode.getEditableText().toString();

		// The button is disabled first, so every early return below leaves it off and only a full
		// pass reaches the enable at the end.
		btnRegister.setEnabled(false);

		if (TextUtils.isEmpty(account))
			return;

		// A password shorter than 6 characters keeps the button disabled; for example, "abc12" (5
		// characters) returns here. Each early return leaves the button disabled.
		if (TextUtils.isEmpty(pass) || pass.length() < 6)
			return;

		// The verify code is required only while its row is visible. For example, with account
		// "a", password "abcdef" and the row gone, the button becomes enabled; with the row
		// visible and the code empty, it stays off.
		if (linVerifycode.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(verCode))
				return;
		}

		btnRegister.setEnabled(true);
	}

	/**
	 * 设置验证码是否可见
	 * 
	 * @param isVisible
	 *            可见状态
	 */
	private void setVerifyCodeVisibility(boolean isVisible) {
		// checkInput reads this visibility, but changing it here does not re-run checkInput, so
		// the button state updates only on the next edit.
		if (isVisible) {
			linVerifycode.setVisibility(View.VISIBLE);
		} else {
			linVerifycode.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置验证码加载状态
	 * 
	 * @param isLoading
	 *            是否正在加载
	 */
	private void setVerifyCodeLoading(boolean isLoading) {
		// INVISIBLE rather than GONE keeps the layout space, so the row does not shift while the
		// spinner and the code image swap. The cast requires the spinner's background to be an
		// AnimationDrawable.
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets each touch continue to the view's own handling, so focus and clicks
		// work as usual.
		return false;
	}

	/**
	 * 获取根视图
	 * 
	 * @return 根视图
	 */
	public View getView() {
		// Rebuilds the layout and rebinds all listeners if there is no root view; because the
		// constructor already builds it, the first view is normally returned.
		if (rootView == null) {
			initView();
		}

		return rootView;
	}

}
