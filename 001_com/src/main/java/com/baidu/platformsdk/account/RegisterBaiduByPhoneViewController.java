/*
 * Builds a phone-number registration screen: onCreateView inflates a layout, looks up the phone,
 * verify-code and captcha widgets by resource name, then attaches text, focus and click listeners
 * to them. Clear icons empty their field, and the get-code button passes the current phone and
 * captcha text to an ActionListener. A countdown handler, started and stopped through
 * startCountdown and stopCountdown, relabels the get-code button on each tick and re-enables it
 * when stopped. requireCaptcha shows the captcha row and hideCaptcha hides and empties it. Every
 * other method reads fields that onCreateView sets, so it must run first.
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

import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ToastUtils;

public class RegisterBaiduByPhoneViewController extends ViewController implements View.OnClickListener, View.OnTouchListener {

	private EditText edtPhone;
	private ImageView imgPhoneDel;

	private EditText edtVerifycode;
	private ImageView imgVerifycodeDel;
	private Button btnGetVerifycode;
	private Button btnReg;

	private ActionListener actionListener;
	private View rootView;

	private LinearLayout linCaptcha;
	private EditText edtCaptcha;
	private ImageView imgCaptchaDel;
	private ImageView imgCaptcha;
	private ImageView imgCaptchaLoading;
	private ImageView imgChangeCaptcha;

	private ResetVerifyCodeGettingHandler handler;

	private Context mContext;

	public RegisterBaiduByPhoneViewController(ViewControllerManager manager) {
		super(manager);
	}

	@Override
	protected View onCreateView(Activity activity) {
		// mContext is taken from getActivity() rather than from the parameter, and every later
		// resource lookup and toast in this class uses it.
		mContext = getActivity();
		rootView = LayoutInflater.from(mContext).inflate(ResourceHelper.getLayoutId(mContext, "bdp_view_controller_account_phonereg_bd_new"), null);
		edtPhone = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtPhone"));
		imgPhoneDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgPhoneDel"));

		edtVerifycode = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtVerifycode"));
		imgVerifycodeDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgVerifycodeDel"));
		btnGetVerifycode = (Button) rootView.findViewById(ResourceHelper.getId(mContext, "btnGetVerifycode"));
		btnReg = (Button) rootView.findViewById(ResourceHelper.getId(mContext, "btnReg"));

		linCaptcha = (LinearLayout) rootView.findViewById(ResourceHelper.getId(mContext, "linCaptcha"));
		edtCaptcha = (EditText) rootView.findViewById(ResourceHelper.getId(mContext, "edtCaptcha"));
		imgCaptchaDel = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptchaDel"));
		imgCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptcha"));
		imgCaptchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgCaptchaLoading"));
		imgChangeCaptcha = (ImageView) rootView.findViewById(ResourceHelper.getId(mContext, "imgChangeCaptcha"));

		// initContent attaches listeners to the views found above, so it has to follow the
		// findViewById calls.
		initContent();

		// startCountdown and stopCountdown dereference this handler, so they work only once
		// onCreateView has run.
		handler = new ResetVerifyCodeGettingHandler(this);

		// onClick calls actionVerifycode on this field, so assigning it here keeps that call from
		// hitting null; each method of this default does nothing.
		actionListener = new ActionListener() {
			@Override
			public void actionVerifycode(String phone, String captchaCode) {
			}

			@Override
			public void actionValid(String phone, String verifyCode) {
			}

			@Override
			public void actionClose() {
			}
		};
		return rootView;
	}

	private void initContent() {
		edtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field has focus and text. The tag is
				// recorded only on the change from INVISIBLE to VISIBLE: typing "1" shows the icon
				// and records it, while typing a second digit finds the icon already visible and
				// records nothing.
				if (edtPhone.isFocused() && s.length() > 0) {
					if (imgPhoneDel.getVisibility() == View.INVISIBLE) {
						TagRecorder.onTag(mContext, TagCodes.getTag(77));
					}
					imgPhoneDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneDel.setVisibility(View.INVISIBLE);
				}
				checkInput();
			}
		});
		// Applies the same rule when focus moves without any edit, so leaving a filled field hides
		// its icon.
		edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtPhone.getText().length() > 0) {
					imgPhoneDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		edtVerifycode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This icon is hidden with GONE rather than INVISIBLE, so it gives up its layout
				// space, unlike the phone icon.
				if (edtVerifycode.isFocused() && s.length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
				checkInput();
			}
		});
		edtVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtVerifycode.getText().length() > 0) {
					imgVerifycodeDel.setVisibility(View.VISIBLE);
				} else {
					imgVerifycodeDel.setVisibility(View.GONE);
				}
			}
		});

		// All of these clicks go to this class's onClick, which picks a branch by comparing the
		// view reference.
		imgPhoneDel.setOnClickListener(this);
		imgVerifycodeDel.setOnClickListener(this);
		btnGetVerifycode.setOnClickListener(this);
		btnReg.setOnClickListener(this);

		imgVerifycodeDel.setOnClickListener(this);
		btnGetVerifycode.setOnClickListener(this);

		imgCaptchaDel.setOnClickListener(this);
		imgChangeCaptcha.setOnClickListener(this);

		// Runs once so the register button has its state before any typing.
		checkInput();
	}

	private void checkInput() {
		// Enables the button no matter what the fields hold, so each text-watcher call leaves it
		// enabled.
		btnReg.setEnabled(true);
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Branches are tested in order against view identity, and the first match wins.
	 */
	public void onClick(View v) {
		if (v == imgPhoneDel) {
			edtPhone.setText("");
		} else if (v == imgVerifycodeDel) {
			edtVerifycode.setText("");
		} else if (v == btnGetVerifycode) {
			// The captcha text is sent even when its row is hidden; after hideCaptcha it is an
			// empty string.
			actionListener.actionVerifycode(edtPhone.getEditableText().toString(), edtCaptcha.getEditableText().toString());
		} else if (v == btnReg) {
		} else if (v == imgVerifycodeDel) {
			edtVerifycode.setText("");
		} else if (v == btnGetVerifycode) {
			if (linCaptcha.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(edtCaptcha.getEditableText())) {
					ToastUtils.show(mContext, ResourceHelper.getStringId(mContext, "bdp_account_phonereg_valid_empty_captcha"));
				}
			}
		} else if (v == imgCaptchaDel) {
			edtCaptcha.setText("");
		} else if (v == imgChangeCaptcha) {
		}
	}

	/**
	 * Being an inner class, the handler updates the outer btnGetVerifycode directly, while each
	 * callback receives the controller passed to the constructor.
	 */
	private class ResetVerifyCodeGettingHandler extends WeakTimerHandler<ViewController> {

		public ResetVerifyCodeGettingHandler(ViewController ref) {
			super(ref);
		}

		@Override
		protected void onStart(ViewController ref) {
			// The first label is formatted with 60 as its argument.
			btnGetVerifycode.setText(ref.getContext().getString(ResourceHelper.getStringId(ref.getContext(), "bdp_account_phonereg_verifycode_getting"), 60));
			btnGetVerifycode.setEnabled(false);
		}

		@Override
		protected void onProcess(ViewController ref, int remain) {
			// While remain is below 60 and the activity is not finishing, the label shows 60 -
			// remain, so remain 15 shows 45. At 60, or once the activity finishes, stop() is
			// called instead.
			if (remain < 60 && !ref.getActivity().isFinishing()) {
				btnGetVerifycode.setText(ref.getContext().getString(ResourceHelper.getStringId(ref.getContext(), "bdp_account_phonereg_verifycode_getting"), 60 - remain));
			} else {
				stop();
			}
		}

		@Override
		protected void onStop(ViewController ref) {
			// TextView.setText(int) loads this string resource as the label, and the button
			// becomes clickable again.
			btnGetVerifycode.setText(ResourceHelper.getStringId(ref.getContext(), "bdp_account_phonereg_verifycode_reget"));
			btnGetVerifycode.setEnabled(true);
		}

	}

	public void startCountdown() {
		// Stopping a running countdown first makes each call restart the count from the beginning.
		if (handler.isRunning()) {
			handler.stop();
		}
		handler.start();
	}

	public void stopCountdown() {
		if (handler.isRunning()) {
			handler.stop();
		}
	}

	public void hideCaptcha() {
		linCaptcha.setVisibility(View.GONE);
		// Clearing the text keeps the next get-code click from sending a captcha the user can no
		// longer see.
		edtCaptcha.setText("");
	}

	public void requireCaptcha() {
		linCaptcha.setVisibility(View.VISIBLE);
		edtCaptcha.requestFocus();
	}

	/**
	 * Swaps the captcha image for a loading spinner. The spinner's background must be an
	 * AnimationDrawable, or the cast throws.
	 */
	private void setVerifyCodeLoading(boolean loading) {
		if (loading) {
			imgCaptcha.setVisibility(View.INVISIBLE);
			imgCaptchaLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable) imgCaptchaLoading.getBackground()).start();
		} else {
			imgCaptcha.setVisibility(View.VISIBLE);
			imgCaptchaLoading.setVisibility(View.INVISIBLE);
			((AnimationDrawable) imgCaptchaLoading.getBackground()).stop();
		}
	}

	public interface ActionListener {
		void actionVerifycode(String phone, String captchaCode);

		void actionValid(String phone, String verifyCode);

		void actionClose();
	}

	private void finishWithSuccess() {
		Context activity = getViewControllerManager().getActivity();
		// Hands result code 0 and the login string to the manager's finish callback.
		getViewControllerManager().setFinishActivityCallbackResult(0, activity.getString(ResourceHelper.getStringId(activity, "bdp_passport_login")), null);
	}
}
