/*
 * Drives a phone-binding screen: the user enters a number, requests an SMS code for it, then
 * submits the number with that code. onResume reads the binding type and any email or old-phone
 * codes from its Bundle, and the get-code and submit buttons both use that type to pick the
 * matching AccountActions request. After a code is sent, a countdown handler keeps the get-code
 * button disabled until its 60 seconds run out or the number is edited. A successful bind replaces
 * this screen with SuccessTipViewController and sets the activity result. onCreateView must run
 * before onInitView and onResume, because both use the view fields it fills.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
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
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.ResourceStrings;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.Hashtable;

/**
 * 绑定手机 View 控制器.
 * <p> 该控制器有三种绑定方式：
 * <li> 只绑定手机，由 {@link com.baidu.platformsdk.action.AccountActions#getBindPhoneVerifyCode(Context, String, ICallback)} 接口获取验证码
 * <li> 绑定邮箱后绑定手机，由 {@link com.baidu.platformsdk.action.AccountActions#getBindPhoneVerifyCodeByEmail(Context, String, String, ICallback)} 接口获取验证码
 * <li> 对原手机进行验证后绑定手机，由 {@link com.baidu.platformsdk.action.AccountActions#getBindPhoneVerifyCodeByOldPhone(Context, String, String, ICallback)} 接口获取验证码
 *
 */
public class BindPhoneViewController extends ViewController {
	
	/**
	 * Values of bindingType; they choose which verification-code request and which bind request
	 * the buttons make.
	 */
	public static final int BINDING_TYPE_NORMAL 	= 0; //普通绑定手机
	public static final int BINDING_TYPE_BY_EMAIL 	= 1; //已绑定邮箱后绑定手机
	public static final int BINDING_TYPE_BY_PHONE 	= 2; //原手机绑定手机
	
	/**
	 * Keys read from the Bundle in onResume, and only when the screen arrives with scrollAnim
	 * true.
	 */
	public static final String BUNDLE_KEY_BINDING_TYPE = "bundle_key_binding_type"; //绑定方式，int型，见BINDING_TYPE_*
	public static final String BUNDLE_KEY_EMAIL_CODE = "bundle_key_email_code"; //邮箱的code，String型
	public static final String BUNDLE_KEY_OLD_PHONE_NO = "bundle_key_old_phone_no"; //原绑定的手机号，String型
	public static final String BUNDLE_KEY_OLD_PHONE_CODE = "bundle_key_old_phone_code"; //原绑定的手机的code，String型
	
	/**
	 * Copied from the Bundle in onResume; without a Bundle, bindingType keeps its previous value,
	 * which starts as 0 (normal). emailCode is sent only for BY_EMAIL, oldPhoneCode in both
	 * BY_PHONE requests, and oldPhoneNo only in the BY_PHONE bind request.
	 */
	private int bindingType;
	private String emailCode;
	private String oldPhoneNo;
	private String oldPhoneCode;
	
    public BindPhoneViewController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Layout and ids are resolved by name through ResourceHelper, so the layout must contain
        // every id looked up below or onInitView will fail on a null field.
        View view = inflater.inflate(ResourceHelper.getLayoutId(getContext(), "bdp_view_controller_account_bind_phone"), null);
        txtTitle = (TextView)view.findViewById(ResourceHelper.getId(getContext(), "txtTitle"));
        txtBack = (TextView)view.findViewById(ResourceHelper.getId(getContext(), "txtBack"));
        imgClose = (ImageView)view.findViewById(ResourceHelper.getId(getContext(), "imgClose"));
        txtTip = (TextView)view.findViewById(ResourceHelper.getId(getContext(), "txtTip"));
        edtPhoneNo = (EditText) view.findViewById(ResourceHelper.getId(getContext(), "edtPhoneNo"));
        imgPhoneNoDel = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgPhoneNoDel"));
        btnGetVerifycode = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnGetVerifycode"));
        txtSentTip = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtSentTip"));
        edtVerifycode = (EditText) view.findViewById(ResourceHelper.getId(getContext(), "edtVerifycode"));
        imgVerifycodeDel = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgVerifycodeDel"));
        btnSubmit = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnSubmit"));
        txtNewTip = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtNewTip"));
        
        return view;
    }

    private TextView txtTitle;
    private TextView txtBack;
    private ImageView imgClose;
    private TextView txtTip;
    private EditText  edtPhoneNo; //手机号
    private ImageView imgPhoneNoDel; //删除手机号图标
    private Button    btnGetVerifycode; //获取验证码按钮
    private TextView  txtSentTip; //验证码已发送提示
    private EditText  edtVerifycode; //验证码
    private ImageView imgVerifycodeDel; //删除验证码图标
    private Button    btnSubmit; //绑定手机号按钮
    private TextView txtNewTip;

    @Override
    protected void onInitView(Activity activity, View view) {
    	// Logs the screen view to both BiRecorder and ActionRecorder; each button below repeats
    	// this pair with its own action name.
    	Hashtable data = new Hashtable();
		data.put("actionname", "bind_phone");
		BiRecorder.record("sdkvdetail", data);
		ActionRecorder.getInstance(getActivity()).record("bind_phone");
    	
        // The back link is shown only when the manager has an earlier controller to return to.
        if (canGoBack()) {
        	txtBack.setVisibility(View.VISIBLE);
            txtBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showPrevious(null);
				}
            	
			});
        } else {
            txtBack.setVisibility(View.INVISIBLE);
        }
        imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Hashtable data = new Hashtable();
				data.put("actionname", "bind_phone_off");
				BiRecorder.record("sdkvdetail", data);
				ActionRecorder.getInstance(getActivity()).record("bind_phone_off");
				// Ends the hosting activity without setting a result here.
				finishActivityFromController();
			}
        	
        });

        edtPhoneNo.addTextChangedListener(new TextWatcher() {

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
				// The delete icon shows only while the field has focus and text; the focus
				// listener below applies the same rule.
				if (edtPhoneNo.isFocused() && s.length() > 0) {
					imgPhoneNoDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneNoDel.setVisibility(View.INVISIBLE);
				}
				
				checkInput();
				
				//停止计时
				if (codeGettingHandler != null && codeGettingHandler.isRunning()) {
					codeGettingHandler.stop();
				}
			}
        	
        });
        edtPhoneNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && edtPhoneNo.getText().length() > 0) {
					imgPhoneNoDel.setVisibility(View.VISIBLE);
				} else {
					imgPhoneNoDel.setVisibility(View.INVISIBLE);
				}
			}
        	
        });
        edtPhoneNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action just hides the keyboard; returning true consumes the action.
				getViewControllerManager().hideSoftInput();
				return true;
			}
        	
        });
        imgPhoneNoDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtPhoneNo.setText("");
			}
		});
        btnGetVerifycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Hashtable data1 = new Hashtable();
				data1.put("actionname", "bind_phone_send");
				BiRecorder.record("sdkvdetail", data1);
				ActionRecorder.getInstance(getActivity()).record("bind_phone_send");
				final String phoneNo = edtPhoneNo.getText().toString();
				// An empty number shows a toast and refocuses the field, with no request made.
				if (TextUtils.isEmpty(phoneNo)) {
					ToastUtils.showRes(getContext(), ResourceHelper.getStringId(getContext(), "bdp_error_empty_phone_no"));
					edtPhoneNo.requestFocus();
					return;
				}
				
				// On code 0, shows the sent tip and starts a fresh countdown; on failure,
				// re-enables the button and restores the label that the code below changed when
				// the request started.
				ICallback callback = new ICallback<Void>() {

					@Override
					public void onCallback(int resultCode, String msg,
							Void data) {
						if (resultCode == 0) {
							txtSentTip.setVisibility(View.VISIBLE);

							codeGettingHandler = new ResetPhoneVerifyCodeGettingHandler(BindPhoneViewController.this);
							codeGettingHandler.start();
						} else {
							btnGetVerifycode.setEnabled(true);
							btnGetVerifycode.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_phone_verifycode_get"));
							ToastUtils.show(getContext(), msg);
						}
						
					}
					
				};
				
				boolean result = false;
				// An unknown bindingType matches no case and leaves result false.
				switch (bindingType) {
				case BINDING_TYPE_NORMAL:
					result = AccountActions.getBindPhoneVerifyCode(getContext(), phoneNo, callback);
					break;
				case BINDING_TYPE_BY_EMAIL:
					result = AccountActions.getBindPhoneVerifyCodeByEmail(getContext(), phoneNo, emailCode, callback);
					break;
				case BINDING_TYPE_BY_PHONE:
					result = AccountActions.getBindPhoneVerifyCodeByOldPhone(getContext(), phoneNo, oldPhoneCode, callback);
					break;
				}
				
				// True means the request was started, so the button stays disabled until the
				// callback fails or the countdown ends; false shows the bdp_error_token_invalid
				// message and leaves the button usable.
				if (result) {
					btnGetVerifycode.setEnabled(false);
					btnGetVerifycode.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_phone_verifycode_getting"));
				} else {
					ToastUtils.showRes(getContext(), ResourceHelper.getStringId(getContext(), "bdp_error_token_invalid"));
				}
			}
        	
        });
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
				// Same visibility rule as the phone field's delete icon.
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
        
        btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Hashtable data2 = new Hashtable();
				data2.put("actionname", "bind_login_phone_click");
				BiRecorder.record("sdkvdetail", data2);
				ActionRecorder.getInstance(getActivity()).record("bind_login_phone_click");
				final String phoneNo = edtPhoneNo.getText().toString();
				final String smsCheckCode = edtVerifycode.getText().toString();
				
				// No empty check is made, because checkInput keeps this button disabled until both
				// fields have text.
				boolean result = false;
				ICallback callback = new ICallback<Void>() {

					@Override
					public void onCallback(int resultCode, String msg,
							Void data) {
						// phoneNo was captured when the button was clicked, so the success screen
						// shows the submitted number even if the field changes before the reply.
						handleBindCallback(resultCode, msg, phoneNo);
					}
					
				};
				
				switch (bindingType) {
				case BINDING_TYPE_NORMAL:
					result = AccountActions.bindPhone(getContext(), phoneNo, smsCheckCode, callback);
					break;
				case BINDING_TYPE_BY_EMAIL:
					result = AccountActions.bindPhoneByEmail(getContext(), phoneNo, smsCheckCode, emailCode, callback);
					break;
				case BINDING_TYPE_BY_PHONE:
					result = AccountActions.bindPhoneByOldPhone(getContext(), phoneNo, smsCheckCode, oldPhoneNo, oldPhoneCode, callback);
					break;
				}
				
				//弹出提示
				if (result) {
					loadStatusShow(ResourceHelper.getStringId(getContext(), "bdp_dialog_loading_bind"));
				}
			}
        	
        });
        
        // Run once here so the submit button starts disabled while the fields are empty.
        checkInput();
        super.onInitView(activity, view);
    }

    @Override
    protected void onResume(boolean scrollAnim, Bundle bundle) {
    	// Reads the Bundle only on an animated arrival with arguments; otherwise the type, codes,
    	// title and tips keep their current values.
    	if (scrollAnim && bundle != null) {
    		bindingType = bundle.getInt(BUNDLE_KEY_BINDING_TYPE, BINDING_TYPE_NORMAL);
    		emailCode = bundle.getString(BUNDLE_KEY_EMAIL_CODE);
    		oldPhoneNo = bundle.getString(BUNDLE_KEY_OLD_PHONE_NO);
    		oldPhoneCode = bundle.getString(BUNDLE_KEY_OLD_PHONE_CODE);
    		
    		// Normal and email types share a title and show txtTip; the old-phone type uses the
    		// new title and shows txtNewTip instead. An unknown type leaves the views unchanged.
    		switch(bindingType) {
    		case BINDING_TYPE_NORMAL: 
    			txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_phone_title"));
    			txtTip.setVisibility(View.VISIBLE);
    			txtNewTip.setVisibility(View.GONE);
    			break;
    		case BINDING_TYPE_BY_EMAIL:
    			txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_phone_title"));
    			txtTip.setVisibility(View.VISIBLE);
    			txtNewTip.setVisibility(View.GONE);
    			break;
    		case BINDING_TYPE_BY_PHONE:
    			txtTitle.setText(ResourceHelper.getStringId(getContext(), "bdp_account_bind_phone_new_title"));
    			txtTip.setVisibility(View.GONE);
    			txtNewTip.setVisibility(View.VISIBLE);
    			break;
    		}
    	}
    	super.onResume(scrollAnim, bundle);
    }
    
    /**
     * 处理绑定手机回调
     */
    private void handleBindCallback(int resultCode, String msg, String account) {
		// The indicator is hidden for both success and failure.
		loadStatusHide();
		if (resultCode == 0) {
			Hashtable data3 = new Hashtable();
			data3.put("actionname", "bind_success");
			BiRecorder.record("sdkvdetail", data3);
			ActionRecorder.getInstance(getActivity()).record("bind_success");
			String titleStr = "";
			String tipStr = "";
			String remarkStr = "";
			// default falls into the normal case, so an unknown type gets the normal-binding
			// strings; only the old-phone type uses the check_phone resources.
			switch (bindingType) {
			case BINDING_TYPE_NORMAL:
			default: 
				titleStr = "bdp_account_bind_phone_title";
				tipStr = "bdp_account_bind_phone_success_tip";
				remarkStr = "bdp_account_bind_phone_success_remark";
				break;
			case BINDING_TYPE_BY_EMAIL:
				titleStr = "bdp_account_bind_phone_title";
				tipStr = "bdp_account_bind_phone_success_tip";
				remarkStr = "bdp_account_bind_phone_success_remark";
				break;
			case BINDING_TYPE_BY_PHONE:
				titleStr = "bdp_account_bind_phone_new_title";
				tipStr = "bdp_account_bind_phone_check_phone_success_tip";
				remarkStr = "bdp_account_bind_phone_check_phone_success_remark";
				break;
			}
			// Reuses this controller's Bundle when present, so its existing entries also reach the
			// success screen along with the title, account, tip and remark added here.
			Bundle bundle = getBundle();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("bundle_key_title", 
					getContext().getString(ResourceHelper.getStringId(getContext(), titleStr)));
			// The account is reformatted only when PhoneUtils.isPhoneNo accepts it; otherwise the
			// raw text is shown.
			if (PhoneUtils.isPhoneNo(account)) {
				account = PhoneUtils.formatPhoneNo(account);
			}
			bundle.putString("bundle_key_account", account);
			
			bundle.putString("bundle_key_tip", 
					getContext().getString(ResourceHelper.getStringId(getContext(), tipStr)));
			bundle.putString("bundle_key_remark",
					getContext().getString(ResourceHelper.getStringId(getContext(), remarkStr)));
			// Shown without stacking, so going back from the success screen does not return here;
			// the activity result is then set to 0 with the bdp_success string.
			showNextWithoutStackFromController(new SuccessTipViewController(getViewControllerManager()), bundle);
			setActivityCallbackResult(0, ResourceStrings.getString(getContext(), "bdp_success"), null);
		} else {
			ToastUtils.show(getContext(), msg);
		}
    }

	/////////////////////// 绑定手机输入检测 ////////////////////////
	private void checkInput() {
        // Enables submit only when both fields are non-empty; both text watchers call this after
        // every edit.
        String phoneNo = edtPhoneNo.getText().toString();
		String verifyCode = edtVerifycode.getText().toString();

		if (TextUtils.isEmpty(phoneNo)) {
            btnSubmit.setEnabled(false);
			return;
		}

		if (TextUtils.isEmpty(verifyCode)) {
            btnSubmit.setEnabled(false);
			return;
		}

        btnSubmit.setEnabled(true);
    }

    /////////////////////// 手机验证码获取定时器 ////////////////////////
    private ResetPhoneVerifyCodeGettingHandler codeGettingHandler;
	/**
	 * Updates the get-code button's countdown label through onProcess and restores the button in
	 * onStop.
	 */
	private static class ResetPhoneVerifyCodeGettingHandler extends
			WeakTimerHandler<BindPhoneViewController> {

		public ResetPhoneVerifyCodeGettingHandler(
				BindPhoneViewController target) {
			super(target);
		}

		@Override
		protected void onStart(BindPhoneViewController target) {
		}

		@Override
		protected void onProcess(BindPhoneViewController target,
				int elapsedSeconds) {
			// Example: at elapsedSeconds 15 the label is formatted with 45 seconds left; at 60, or
			// once the activity is finishing, stop() ends the countdown.
			if (elapsedSeconds < 60 && !target.getActivity().isFinishing()) {
				target.btnGetVerifycode.setText(
						target.getContext().getString(ResourceHelper.getStringId(target.getContext(), "bdp_account_bind_phone_verifycode_reget"), 60 - elapsedSeconds));
			} else {
				stop();
			}
		}

		@Override
		protected void onStop(BindPhoneViewController target) {
			// Restores the get-code label, re-enables the button and hides the sent tip, whether
			// the countdown ran out or the number was edited.
			target.btnGetVerifycode.setText(ResourceHelper.getStringId(target.getContext(), "bdp_account_bind_phone_verifycode_get"));
			target.btnGetVerifycode.setEnabled(true);
			target.txtSentTip.setVisibility(View.GONE);
		}

	}
 
 }
