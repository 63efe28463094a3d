/*
 * Builds a phone-number registration screen: it inflates a layout looked up by name, wires field
 * listeners, and sends button presses to two network calls in AccountActions. The get-code button
 * goes through actionListener.actionVerifycode to getValidVerifycode, which asks for an SMS code.
 * When that request returns 0, ResetVerifyCodeGettingHandler runs a countdown that keeps the
 * button disabled. The register button calls doReg, and on result 0 it sets the finish result with
 * code 0 and the login string. Outside callers show or hide the captcha row with requireCaptcha
 * and hideCaptcha, and onClick checks that row before sending. onCreateView must run before
 * anything else, because it assigns every view field and the handler.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * The class registers itself as the click listener for every tappable view. Its touch callback
 * never consumes events.
 */
public class RegisterBridetraByPhoneViewController extends ViewController implements View.OnClickListener, View.OnTouchListener{
	/**
	 * onClick only ever calls actionVerifycode. The instance built in onCreateView forwards that
	 * call to getValidVerifycode and leaves the other two methods empty.
	 */
	public static interface ActionListener {
		void actionVerifycode(String account, String captcha); //手机验证码
		void actionValid(String account, String verifycode);
		void actionClose();   //关闭
	}
	
	private Context mContext;
	private View rootView;
	private EditText edtPhone;
	private EditText edtVerifycode;
	private EditText edtCaptcha;
	private Button btnReg;
	private ImageView imgPhoneDel, imgVerifycodeDel, imgCaptchaDel, imgChangeCaptcha;
	
	private ImageView imgCaptcha;
	private ImageView imgCaptchaLoading;
	private LinearLayout linCaptcha;
	
	private Button btnGetVerifycode;
	
	/**
	 * Stays null until onCreateView runs, so calling startCountdown or stopCountdown before the
	 * view exists throws a NullPointerException.
	 */
	private ResetVerifyCodeGettingHandler handler;
	
	private RegisterBridetraByPhoneViewController.ActionListener actionListener;
	
	public RegisterBridetraByPhoneViewController(ViewControllerManager vManager) {
		super(vManager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		// The activity from the manager is used, not the activity parameter, and all later
		// resource lookups go through it.
		mContext = getActivity();
		rootView = LayoutInflater.from(mContext).inflate(ResourceHelper.getLayoutId(mContext, "bdp_view_controller_account_phonereg_dk_new"), null);
		edtPhone = (EditText) rootView.findViewById(ResourceHelper.getViewId(mContext, "edtPhone"));
		imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgPhoneDel"));
		edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getViewId(mContext, "edtVerifycode"));
		imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgVerifycodeDel"));
		btnGetVerifycode = (Button) rootView.findViewById(ResourceHelper.getViewId(mContext, "btnGetVerifycode"));
		btnReg = (Button) rootView.findViewById(ResourceHelper.getViewId(mContext, "btnReg"));

		linCaptcha = (LinearLayout) rootView.findViewById(ResourceHelper.getViewId(mContext, "linCaptcha"));
		edtCaptcha = (EditText) rootView.findViewById(ResourceHelper.getViewId(mContext, "edtCaptcha"));
		imgCaptchaDel = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptchaDel"));
		imgCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptcha"));
		imgCaptchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgCaptchaLoading"));
		imgChangeCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getViewId(mContext, "imgChangeCaptcha"));
		// Must run after every findViewById, because it attaches listeners to those fields and
		// calls checkInput on btnReg.
		initContent();
		handler = new ResetVerifyCodeGettingHandler(this);
		actionListener = new RegisterBridetraByPhoneViewController.ActionListener() {
			
			@Override
			public void actionVerifycode(String account, String captcha) {
				getValidVerifycode(account, captcha);
			}
			
			@Override
			public void actionValid(String account, String verifycode) {
			}
			
			@Override
			public void actionClose() {
				
			}
		};
		return rootView;
	}
	
	private void initContent(){
		edtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear icon shows only while the field has focus and is not empty. The tag is
				// recorded only when the icon was INVISIBLE before this edit, so typing more
				// characters while it is shown adds no further tags. The focus listener below
				// shows the icon without recording a tag.
				if (edtPhone.isFocused() && arg0.length() > 0) {
					if (imgPhoneDel.getVisibility() == View.INVISIBLE) {
						TagRecorder.onTag(mContext, TagCodes.get(77));
					}
					imgPhoneDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneDel.setVisibility(View.INVISIBLE);
				}
				
				checkInput();
			}
		});
		
		// Applies the same visible-when-focused-and-not-empty rule on focus changes, so the clear
		// icon hides as soon as focus leaves a non-empty field.
		edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (isFocused && edtPhone.getText().length() > 0) {
					imgPhoneDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneDel.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		edtVerifycode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// This icon is hidden with GONE, so it frees its layout space. The phone icon uses
				// INVISIBLE, which keeps its space.
				if (edtVerifycode.isFocused() && arg0.length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
				
				checkInput();
			}
		});
		
		edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (isFocused && edtVerifycode.getText().length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
			}
		});
		
		// Every view shares this one listener. Calling setOnClickListener again on the same view
		// just replaces it with the same object, so the repeated calls below change nothing.
		imgPhoneDel.setOnClickListener(this);
		imgVerifycodeDel.setOnClickListener(this);
		btnGetVerifycode.setOnClickListener(this);
		btnReg.setOnClickListener(this);
		imgVerifycodeDel.setOnClickListener(this);
		btnGetVerifycode.setOnClickListener(this);
		imgCaptchaDel.setOnClickListener(this);
		imgChangeCaptcha.setOnClickListener(this);
		
		// Enables the register button from the start, before anything is typed.
		checkInput();
	}
	
	/**
	 * Enables the button whatever the fields contain. Empty phone or code values are caught later
	 * in doReg and getValidVerifycode.
	 */
	private void checkInput() {
		btnReg.setEnabled(true);
	}
	
	@Override
	public void onClick(View view) {
		// Views are matched by reference, and the first matching branch handles the click.
		if (view == imgPhoneDel) {
			edtPhone.setText("");
			
		} else if (view == imgVerifycodeDel) {
			edtVerifycode.setText("");
			
		} else if (view == btnGetVerifycode) {
			// A captcha is required only while its row is VISIBLE. For example, with the row GONE
			// and the captcha field empty, the request still goes out with an empty captcha
			// string.
			if (linCaptcha.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(edtCaptcha.getEditableText())) {
				ToastUtils.show(mContext,
						ResourceHelper.getStringId(mContext, "bdp_account_phonereg_valid_empty_captcha"));
				return;
			}
			// Sends the phone and captcha text as typed, without trimming. The empty phone check
			// happens further along.
			actionListener.actionVerifycode(edtPhone.getEditableText().toString(), edtCaptcha.getEditableText().toString());
			
		} else if (view == btnReg) {
			
			// The text is passed untrimmed, so a phone field holding only spaces passes the
			// isEmpty check in doReg.
			doReg(edtPhone.getEditableText().toString(), edtVerifycode.getEditableText().toString());
			
		} else if (view == imgVerifycodeDel) {
			edtVerifycode.setText("");
			
		} else if (view == btnGetVerifycode) {
			
			if (linCaptcha.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(edtCaptcha.getEditableText())) {
				ToastUtils.show(mContext,
						ResourceHelper.getStringId(mContext, "bdp_account_phonereg_valid_empty_captcha"));
			}
			
		}  else if (view == imgCaptchaDel) {
			edtCaptcha.setText("");
			
		} else if (view == imgChangeCaptcha) {
		}
	}

	/**
	 * 获取有效验证码
	 *
	 * @param tel
	 *            手机号
	 * @param verifyCode
	 *            图形验证码
	 */
	private void getValidVerifycode(String tel, String verifyCode) {
		// Returns before the loading indicator is shown, so an empty phone number leaves no
		// spinner to hide.
		if (TextUtils.isEmpty(tel)) {
			ToastUtils.show(mContext,
					ResourceHelper.getStringId(mContext, "bdp_error_empty_phone_no"));
			return;
		}
		loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_amazing_loading"));
		// The captcha argument is not forwarded; only the phone number and the literal "1" reach
		// the request.
		AccountActions.sendPhoneVerifyCode(getActivity(), tel, "1", new ICallback<Void>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, Void result) {
				// Hides the spinner before branching, so it closes on both success and failure.
				loadStatusHide();
				// Only result code 0 starts the countdown. Any other code shows the description
				// text returned with the result.
				if (resultCode == 0) {
					startCountdown();
				} else {
					ToastUtils.show(getContext(), resultDesc);
				}
			}
		});
	}

	/**
	 * 注册并登录
	 *
	 * @param tel
	 *            手机号
	 * @param validcode
	 *            有效验证码
	 */
	private void doReg(String tel, String validcode) {
		if (TextUtils.isEmpty(tel)) {
			ToastUtils.show(mContext,
					ResourceHelper.getStringId(mContext, "bdp_error_empty_phone_no"));

			return;
		}
		// Checks the phone before the code, so when both are empty only the phone message appears.
		if (TextUtils.isEmpty(validcode)) {
			ToastUtils.show(mContext, ResourceHelper.getStringId(mContext, "bdp_error_empty_verifycode"));
			return;
		}
		loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_login"));
		AccountActions.registerByPhone(getContext(), tel, validcode, new ICallback<Object>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, Object result) {
				loadStatusHide();
				if (resultCode == 0) {
					// On success, stores result code 0 and the localized login string as the
					// result used when the activity finishes.
					setFinishActivityCallbackResult(0,
							getContext().getString(ResourceHelper.getStringId(getContext(), "bdp_passport_login")), null);
				} else {
					ToastUtils.show(getContext(), resultDesc);
				}
			}
		});
	}
	
	 /**
     * 获取验证码倒计时相关
     */
    private class ResetVerifyCodeGettingHandler extends WeakTimerHandler<ViewController> {
        /**
         * A non-static inner class, so the callbacks reach btnGetVerifycode directly and use the
         * passed controller only for context and activity.
         */
        public ResetVerifyCodeGettingHandler(ViewController context) {
            super(context);
        }

        @Override
        protected void onStart(ViewController context) {
            // Formats the countdown string with 60 as its argument and disables the button until
            // onStop.
            btnGetVerifycode.setText(
                    context.getContext().getString(ResourceHelper.getStringId(context.getContext(),
                    		"bdp_account_phonereg_verifycode_getting"), 60));
            btnGetVerifycode.setEnabled(false);
        }

        @Override
        protected void onProcess(ViewController context, int step) {
            // Shows 60 minus the step count. For example, step 1 shows 59 and step 59 shows 1.
            // Step 60, or an activity that is finishing, stops the timer instead.
            if (step < 60 && !context.getActivity().isFinishing()) {
                btnGetVerifycode.setText(
                        context.getContext().getString(ResourceHelper.getStringId(context.getContext(),
                        		"bdp_account_phonereg_verifycode_getting"), 60 - step));
            } else {
                this.stop();
            }
        }

        @Override
        protected void onStop(ViewController context) {
            // Uses the resource-id form of setText for the re-get label, then enables the button
            // again.
            btnGetVerifycode.setText(
                    ResourceHelper.getStringId(context.getContext(),
                    		"bdp_account_phonereg_verifycode_reget"));
            btnGetVerifycode.setEnabled(true);
        }
    }

    /**
     * 开始倒记时
     */
    public void startCountdown() {
        // Stops a running timer first, so a second successful request restarts the countdown from
        // 60 instead of overlapping it.
        if (handler.isRunning()) {
            handler.stop();
        }
        handler.start();
    }

    /**
     * 停止倒记时
     */
    public void stopCountdown() {
        // Safe to call when nothing is running, because the stop happens only if the handler
        // reports it is running.
        if (handler.isRunning()) {
            handler.stop();
        }
    }

    public void hideCaptcha() {
        linCaptcha.setVisibility(View.GONE);
        // Clears the text because the get-code click still reads this field after the row is
        // hidden, so an empty string is sent.
        edtCaptcha.setText("");
    }

    public void requireCaptcha() {
        // Focuses the captcha field; while the row is VISIBLE, onClick blocks an empty captcha.
        linCaptcha.setVisibility(View.VISIBLE);
        edtCaptcha.requestFocus();
    }

    /**
     * Swaps the captcha image with the loading image. The casts need the loading view's background
     * to be an AnimationDrawable, or they throw ClassCastException.
     */
    private void setVerifyCodeLoading(boolean isLoading) {
        if (isLoading) {
            imgCaptcha.setVisibility(View.INVISIBLE);
            imgCaptchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imgCaptchaLoading.getBackground()).start();
        } else {
            imgCaptcha.setVisibility(View.VISIBLE);
            imgCaptchaLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) imgCaptchaLoading.getBackground()).stop();
        }
    }

    private void finishWithSuccess() {
        // This local variable shadows the mContext field and takes the activity from the manager.
        Context mContext = getViewControllerManager().getActivity();

        // Sets the same result as a successful doReg, but through the manager directly.
        getViewControllerManager().setFinishActivityCallbackResult(0,
                mContext.getString(ResourceHelper.getStringId(mContext, "bdp_passport_login")),
                null);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so normal view handling continues.
		return false;
	}
}
