/*
 * Drives the phone-binding screen, where the user enters a phone number and an SMS code to bind it
 * to the account in one of three modes. The mode and any earlier credentials (an email code, or an
 * old phone's number and code) arrive in the Bundle on the first resume and choose the title and
 * tips. The same mode then selects which AccountActions call requests the code and which one
 * submits the binding. A successful code request starts a countdown that blocks re-requests until
 * it stops, and editing the phone number stops it early. A successful binding hands the result
 * strings to a success-tip controller and sets result code 0 on the activity.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 绑定手机号码页面
 * 2）通过旧手机号码绑定新手机号
 * 1）通过邮箱绑定新手机号
 * 0）直接绑定手机号
 */
public class BindPhoneController extends ViewController {
	
	/**
	 * Values read from KEY_BINDING_TYPE; any other value makes the code and submit buttons call no
	 * action at all.
	 */
	public static final int TYPE_BIND_DEFAULT = 0;
	public static final int TYPE_EMAIL = 1;				/* 通过邮箱绑定新手机 */
	public static final int TYPE_OLD_PHONE = 2;			/* 通过旧手机号码绑定新手机 */
	/**
	 * Bundle keys for the input to this screen, read once in onResume on the first resume.
	 */
	public static final String KEY_BINDING_TYPE = "bundle_key_binding_type";
	public static final String KEY_EMAIL_CODE = "bundle_key_email_code";
	public static final String KEY_OLD_PHONE_NO = "bundle_key_old_phone_no";
	public static final String KEY_OLD_PHONE_CODE = "bundle_key_old_phone_code";
	
	private TextView titleView;
	private TextView backView;
	private ImageView closeView;
	private TextView tipView;
	private EditText phoneEdit;
	private ImageView phoneClearView;
	private Button getCodeButton;
	private TextView sentTipView;
	private EditText codeEdit;
	private ImageView codeClearView;
	private Button submitButton;
	private TextView newTipView;
	
	/* 绑定类型，默认直接绑定手机号 */
	private int bindingType;
	/**
	 * Credentials from the previous verification step; each is null when its key is absent from
	 * the Bundle.
	 */
	private String emailCode;
	private String oldPhoneNo;
	private String oldPhoneCode;
	
	/**
	 * Null until the first successful code request, and a new instance replaces it on each later
	 * success.
	 */
	private BindPhoneCountdown countdown;

	public BindPhoneController(ViewControllerManager manager) {
		super(manager);
	}
	
	@Override
	protected View onCreateView(Activity activity) {
		// The layout and every view id are resolved by name through ResourceUtils, so the names
		// must match the packaged resources.
		View controllerView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(
				getContext(), "bdp_view_controller_account_bind_phone"), null);
		titleView = (TextView) controllerView.findViewById(ResourceUtils.getId(getContext(), "txtTitle"));
		backView = (TextView) controllerView.findViewById(ResourceUtils.getId(getContext(), "txtBack"));
		closeView = (ImageView) controllerView.findViewById(ResourceUtils.getId(getContext(), "imgClose"));
		tipView = (TextView) controllerView.findViewById(ResourceUtils.getId(getContext(), "txtTip"));
		phoneEdit = (EditText) controllerView.findViewById(ResourceUtils.getId(getContext(), "edtPhoneNo"));
		phoneClearView = (ImageView) controllerView.findViewById(ResourceUtils.getId(getContext(), "imgPhoneNoDel"));
		getCodeButton = (Button) controllerView.findViewById(ResourceUtils.getId(getContext(), "btnGetVerifycode"));
		sentTipView = (TextView) controllerView.findViewById(ResourceUtils.getId(getContext(), "txtSentTip"));
		codeEdit = (EditText) controllerView.findViewById(ResourceUtils.getId(getContext(), "edtVerifycode"));
		codeClearView = (ImageView) controllerView.findViewById(ResourceUtils.getId(getContext(), "imgVerifycodeDel"));
		submitButton = (Button) controllerView.findViewById(ResourceUtils.getId(getContext(), "btnSubmit"));
		newTipView = (TextView) controllerView.findViewById(ResourceUtils.getId(getContext(), "txtNewTip"));
		return controllerView;
	}

	@Override
	protected void onInitView(Activity activity, View controllerView) {
		// The back link is shown only when there is a previous controller to return to.
		if (canGoBack()) {
			backView.setVisibility(View.VISIBLE);
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPrevious(null);
				}
			});
		} else {
			backView.setVisibility(View.INVISIBLE);
		}
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityFromController();
			}
		});
		
		
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon appears only while the field has focus and holds text; the focus
				// listener below applies the same rule when focus moves.
				if (phoneEdit.isFocused() && s.length() > 0) {
					phoneClearView.setVisibility(View.VISIBLE);
				} else {
					phoneClearView.setVisibility(View.INVISIBLE);
				}
				refreshSubmitState();
				// A running countdown is stopped when the number changes, so onStop re-enables the
				// get-code button and a code can be requested for the new number at once.
				if (countdown != null && countdown.isRunning()) {
					countdown.stop();
				}
			}
		});
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && phoneEdit.getText().length() > 0) {
					phoneClearView.setVisibility(View.VISIBLE);
				} else {
					phoneClearView.setVisibility(View.INVISIBLE);
				}
			}
		});
		phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action on the phone field only hides the keyboard, and returning true
				// consumes the action.
				getViewControllerManager().hideSoftInput();
				return true;
			}
		});
		phoneClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
			}
		});
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNo = phoneEdit.getText().toString();
				// With an empty number no request is made, and focus goes back to the phone field.
				if (TextUtils.isEmpty(phoneNo)) {
					ToastUtils.showToastRes(getContext(), ResourceUtils.getStringId(getContext(), "bdp_error_empty_phone_no"));
					phoneEdit.requestFocus();
					return;
				}
				ICallback<Void> mICallback = new ICallback<Void>() {
					@Override
					public void onCallback(int code, String desc, Void uData) {
						// Code 0 means the SMS was sent. Any other code restores the button that
						// was disabled below and shows the server message.
						if (code == 0) {
							sentTipView.setVisibility(View.VISIBLE);
							countdown = new BindPhoneCountdown(BindPhoneController.this);
							countdown.start();
						} else {
							getCodeButton.setEnabled(true);
							getCodeButton.setText(ResourceUtils.getStringId(getContext(), "bdp_account_bind_phone_verifycode_get"));
							ToastUtils.showToast(getContext(), desc);
						}
					}
				};
				// Stays false when the action does not start a request, or when bindingType
				// matches none of the three modes.
				boolean sent = false;
				switch (bindingType) {
				case TYPE_BIND_DEFAULT:
					sent = AccountActions.getBindPhoneVerifyCode(getContext(), phoneNo, mICallback);
					break;
				case TYPE_EMAIL:
					sent = AccountActions.getBindPhoneVerifyCodeByEmail(getContext(), phoneNo, emailCode, mICallback);
					break;
				case TYPE_OLD_PHONE:
					sent = AccountActions.getBindPhoneVerifyCodeByOldPhone(getContext(), phoneNo, oldPhoneCode, mICallback);
					break;
				}
				if (sent) {
					// The button is disabled while the request is in flight so it cannot be tapped
					// twice. The callback or the countdown enables it again.
					getCodeButton.setEnabled(false);
					getCodeButton.setText(ResourceUtils.getStringId(getContext(), "bdp_account_bind_phone_verifycode_getting"));
				} else {
					// When no request was started, the bdp_error_token_invalid string is shown and
					// the button stays enabled.
					ToastUtils.showToastRes(getContext(), ResourceUtils.getStringId(getContext(), "bdp_error_token_invalid"));
				}
			}
		});
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (codeEdit.isFocused() && s.length() > 0) {
					codeClearView.setVisibility(View.VISIBLE);
				} else {
					codeClearView.setVisibility(View.INVISIBLE);
				}
				refreshSubmitState();
			}
		});
		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && codeEdit.getText().length() > 0) {
					codeClearView.setVisibility(View.VISIBLE);
				} else {
					codeClearView.setVisibility(View.INVISIBLE);
				}
			}
		});
		codeClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeEdit.setText("");
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured as final so the result handler masks and shows the number that was
				// actually submitted, even if the field changes in the meantime.
				final String accountPhone = phoneEdit.getText().toString();
				final String accountCode = codeEdit.getText().toString();
				ICallback<Void> mICallback = new ICallback<Void>() {
					@Override
					public void onCallback(int code, String desc, Void uData) {
						handleBindResult(code, desc, accountPhone);
					}
				};
				boolean submitted = false;
				switch (bindingType) {
				case TYPE_BIND_DEFAULT:
					submitted = AccountActions.bindPhone(getContext(), accountPhone, accountCode, mICallback);
					break;
				case TYPE_EMAIL:
					submitted = AccountActions.bindPhoneByEmail(getContext(), accountPhone, accountCode, emailCode, mICallback);
					break;
				case TYPE_OLD_PHONE:
					// Only the old-phone mode needs both the old number and its code; the email
					// mode passes only emailCode.
					submitted = AccountActions.bindPhoneByOldPhone(getContext(), accountPhone, accountCode, oldPhoneNo, oldPhoneCode, mICallback);
					break;
				}
				if (submitted) {
					// The loading dialog appears only when a request started, and handleBindResult
					// hides it on every result.
					loadStatusShow(ResourceUtils.getStringId(getContext(), "bdp_dialog_loading_bind"));
				}
			}
		});
		
		// Sets the initial state: submit is disabled until both fields have text.
		refreshSubmitState();
		
		super.onInitView(activity, controllerView);
	}

	@Override
	protected void onResume(boolean isFirstResume, Bundle bundle) {
		// The Bundle is applied only on the first resume, so later resumes keep the mode and
		// credentials. With no Bundle the mode stays 0 and the credentials stay null.
		if (isFirstResume && bundle != null) {
			bindingType = bundle.getInt(KEY_BINDING_TYPE, TYPE_BIND_DEFAULT);
			emailCode = bundle.getString(KEY_EMAIL_CODE);
			oldPhoneNo = bundle.getString(KEY_OLD_PHONE_NO);
			oldPhoneCode = bundle.getString(KEY_OLD_PHONE_CODE);
			// The default and email modes share the same title and tip. The old-phone mode uses
			// the new-phone title and removes tipView with GONE so newTipView replaces it.
			switch (bindingType) {
			case TYPE_BIND_DEFAULT:
				titleView.setText(ResourceUtils.getStringId(getContext(), "bdp_account_bind_phone_title"));
				tipView.setVisibility(View.VISIBLE);
				newTipView.setVisibility(View.INVISIBLE);
				break;
			case TYPE_EMAIL:
				titleView.setText(ResourceUtils.getStringId(getContext(), "bdp_account_bind_phone_title"));
				tipView.setVisibility(View.VISIBLE);
				newTipView.setVisibility(View.INVISIBLE);
				break;
			case TYPE_OLD_PHONE:
				titleView.setText(ResourceUtils.getStringId(getContext(), "bdp_account_bind_phone_new_title"));
				tipView.setVisibility(View.GONE);
				newTipView.setVisibility(View.VISIBLE);
				break;
			}
		}
		super.onResume(isFirstResume, bundle);
	}

	private void handleBindResult(int errno, String desc, String accountPhone) {
		// Hides the loading dialog shown at submit time before anything else. On errno 0 it builds
		// the success-page strings; on any other errno it only shows desc and the form stays as it
		// is.
		loadStatusHide();
		if (errno == 0) {
			String titleStr = null;
			String accountStr = accountPhone;
			String tipStr = null;
			String remarkStr = null;
			// Picks three string resource names for the mode. The default branch repeats mode 0,
			// so an unknown mode still gets valid names.
			switch (bindingType) {
			case TYPE_BIND_DEFAULT:
				titleStr = "bdp_account_bind_phone_title";
				tipStr = "bdp_account_bind_phone_success_tip";
				remarkStr = "bdp_account_bind_phone_success_remark";
				break;
			case TYPE_EMAIL:
				titleStr = "bdp_account_bind_phone_title";
				tipStr = "bdp_account_bind_phone_success_tip";
				remarkStr = "bdp_account_bind_phone_success_remark";
				break;
			case TYPE_OLD_PHONE:
				titleStr = "bdp_account_bind_phone_new_title";
				tipStr = "bdp_account_bind_phone_check_phone_success_tip";
				remarkStr = "bdp_account_bind_phone_check_phone_success_remark";
				break;
			default:
				titleStr = "bdp_account_bind_phone_title";
				tipStr = "bdp_account_bind_phone_success_tip";
				remarkStr = "bdp_account_bind_phone_success_remark";
				break;
			}
			// The controller's own Bundle is reused when present, so its other entries reach the
			// success page along with the four keys set here.
			Bundle bundle = getBundle();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("bundle_key_title", getContext().getString(
					ResourceUtils.getStringId(getContext(), titleStr)));
			// The number is masked only when PhoneUtils accepts it as a phone number; otherwise it
			// is shown as typed.
			if (PhoneUtils.isPhoneNumber(accountPhone)) {
				accountStr = PhoneUtils.maskPhone(accountPhone);
			}
			bundle.putString("bundle_key_account", accountStr);
			bundle.putString("bundle_key_tip", getContext().getString(
					ResourceUtils.getStringId(getContext(), tipStr)));
			bundle.putString("bundle_key_remark", getContext().getString(
					ResourceUtils.getStringId(getContext(), remarkStr)));
			showNextWithoutStackFromController(new AccountSuccessTipController(getViewControllerManager()), bundle);
			
			// The activity result is set to code 0 with the bdp_success string after the success
			// page has been requested.
			setActivityCallbackResult(0, StringResUtil.getString(getContext(), "bdp_success"), null);
		} else {
			ToastUtils.showToast(getContext(), desc);
		}
	}
	
	private void refreshSubmitState() {
		// Submit is enabled only when both fields have text. For example, a typed number with an
		// empty code leaves it disabled.
		String accountPhone = phoneEdit.getText().toString();
		String accountCode = codeEdit.getText().toString();
		if (TextUtils.isEmpty(accountPhone)) {
			submitButton.setEnabled(false);
		} else if (TextUtils.isEmpty(accountCode)) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}
	
	/**
	 * Countdown that owns the get-code button while it runs. Each tick gets a count, and the
	 * handler stops itself at 60 or when the activity is finishing.
	 */
	private static class BindPhoneCountdown extends WeakTimerHandler<BindPhoneController> {

		public BindPhoneCountdown(BindPhoneController controller) {
			super(controller);
		}

		@Override
		protected void onStart(BindPhoneController controller) {
		}

		@Override
		protected void onProcess(BindPhoneController controller, int count) {
			// Stops at count 60, or earlier if the activity is finishing, so no label is updated
			// on a closing screen.
			if (count >= 60 || controller.getActivity().isFinishing()) {
				stop();
				return;
			}
			// Shows the remaining value 60 - count in the re-get label; for example, count 15
			// shows 45.
			controller.getCodeButton.setText(controller.getContext().getString(ResourceUtils.getStringId(
					controller.getContext(), "bdp_account_bind_phone_verifycode_reget"), 60-count));
		}
		
		@Override
		protected void onStop(BindPhoneController controller) {
			// Resets the button to its get-code label, enables it again and hides the sent tip.
			controller.getCodeButton.setText(ResourceUtils.getStringId(
					controller.getContext(), "bdp_account_bind_phone_verifycode_get"));
			controller.getCodeButton.setEnabled(true);
			controller.sentTipView.setVisibility(View.INVISIBLE);
		}
	}
}
