/*
 * Runs one SDK request chosen by the INTENT_KEY_ACTION extra and returns its outcome as an
 * activity result. Login and account change each call the matching private SDK method and, on
 * success, chain an authentication call; a failed authentication logs the user out and turns the
 * result into -1001 or -1002. Pay authenticates first, then calls payPrivate with the PayOrderInfo
 * and debug URL from the intent, and answers an under-age result with a blocking dialog. Every
 * ending goes through setFinishResult, which writes the code, description and optional extra under
 * the CallbackInvoker keys and finishes the activity.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ResourceStrings;

/**
 * This class is an activity that processes based on the activity intent.
 * There are 3 types of process, one is for login, second is for change user and the third is for pay.
 * According to the intent requied, the activity would authenticate the user or pay with callback.
 */

public class ConcertActivity extends Activity {
    /**
     * differenct orders divided from action field
     */
    public static final String INTENT_KEY_ACTION = "intent_key_action";
    
    /**
     * login order
     */
    public static final int ACTION_LOGIN = 0;
    
    /**
     * change account order
     */
    public static final int ACTION_CHANGE_ACCOUNT = 1;
    
    /**
     * pay order
     */
    public static final int ACTION_PAY = 2;

    /**
     * pay order information key
     */
    public static final String INTENT_KEY_PAY_ORDER_INFO = "intent_key_pay_order_info";
    
    /**
     * pay debug key
     */
    public static final String INTENT_KEY_PAY_DEBUG_URL = "intent_key_pay_debug_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra means login; any action other than the three constants does nothing
        // here, so no result is set and the activity is not finished.
        int action = intent.getIntExtra(INTENT_KEY_ACTION, ACTION_LOGIN); 
        switch (action){
        case ACTION_LOGIN:
            login();
            break;
        case ACTION_CHANGE_ACCOUNT:
            changeAccount();
            break;
        case ACTION_PAY:
            pay();
            break;
        default:
            break;
        }
    }

    /**
     * login process
     */
    private void login(){
        // The outer callback receives the login outcome; only a 0 code goes on to authentication,
        // any other code is returned as it came.
        BDPlatformSDKHolder.getInstance().loginPrivate(this, new ICallback<Void>(){
            @Override
            public void onCallback(final int resultCode, final String desc, Void extraData){
                if (resultCode == 0) {
                    BDPlatformSDKHolder.getInstance().authenticatePrivate(ConcertActivity.this, true, new ICallback<Void>(){
                        @Override
                        public void onCallback(int authResultCode, String authDesc, Void authExtraData) {
                            if (authResultCode == 0) {
                                // On success the caller receives the login code and description,
                                // not those of the authentication call.
                                setFinishResult(resultCode, desc, null);
                            } else {
                                // An authentication failure with a description returns -1001 and
                                // that text; without one it returns -1002 with the
                                // bdp_account_authenticate_failed string, and both cases log the
                                // user out first.
                                if (!TextUtils.isEmpty(authDesc)) {
                                    AccountActions.logout(ConcertActivity.this);
                                    setFinishResult(-1001, authDesc, null);
                                } else {
                                    AccountActions.logout(ConcertActivity.this);
                                    setFinishResult(-1002,
                                            ResourceStrings.getString(ConcertActivity.this, "bdp_account_authenticate_failed"), null);
                                }
                            }
                        }
                    });
                } else {
                    setFinishResult(resultCode, desc, null);
                }
            }
        });
    }
    
    /**
     * change account process
     */
    private void changeAccount(){
        // Same chain as login: a 0 code from the account change is followed by authentication, and
        // failures log out and map to -1001 or -1002.
        BDPlatformSDKHolder.getInstance().changeAccountPrivate(this, new ICallback<Void>(){
            @Override
            public void onCallback(final int resultCode, final String desc, Void extraData){
                if (resultCode == 0) {
                    BDPlatformSDKHolder.getInstance().authenticatePrivate(ConcertActivity.this, true, new ICallback<Void>(){
                        @Override
                        public void onCallback(int authResultCode, String authDesc, Void authExtraData) {
                            if (authResultCode == 0) {
                                setFinishResult(resultCode, desc, null);
                            } else {
                                if (!TextUtils.isEmpty(authDesc)) {
                                    AccountActions.logout(ConcertActivity.this);
                                    setFinishResult(-1001, authDesc, null);
                                } else {
                                    AccountActions.logout(ConcertActivity.this);
                                    setFinishResult(-1002,
                                            ResourceStrings.getString(ConcertActivity.this, "bdp_account_authenticate_failed"), null);
                                }
                            }
                        }
                    });
                } else {
                    setFinishResult(resultCode, desc, null);
                }
            }
        });
    }
    
    /**
     * pay process
     */
    private void pay(){
        // Both extras are read up front and captured by the callbacks, so they are fixed before
        // authentication starts.
        final PayOrderInfo payOrderInfo = getIntent().getParcelableExtra(INTENT_KEY_PAY_ORDER_INFO);
        final String debugUrl = getIntent().getStringExtra(INTENT_KEY_PAY_DEBUG_URL);
        // Authentication here gets false as its second argument, unlike the login and account
        // change paths, which pass true.
        BDPlatformSDKHolder.getInstance().authenticatePrivate(this, false, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String desc, Void extra) {
                if (resultCode == 0) {
                    // The pay callback's code, description and returned PayOrderInfo become the
                    // activity result unchanged.
                    BDPlatformSDKHolder.getInstance().payPrivate(ConcertActivity.this, payOrderInfo,
                            debugUrl, new ICallback<PayOrderInfo>() {
                                @Override
                                public void onCallback(int resultCode, String desc, PayOrderInfo payOrderInfo) {
                                    setFinishResult(resultCode, desc, payOrderInfo);
                                }
                            });
                } else if (resultCode == 2) {
                    // user is under age, payment is not allowed
                    final Dialog dialog = new Dialog(ConcertActivity.this, ResourceHelper.getStyleId(ConcertActivity.this, "bdp_dialog_style"));
                    // The dialog cannot be cancelled by touch or back, so only its close or ok
                    // button ends the activity.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setContentView(ResourceHelper.getLayoutId(ConcertActivity.this, "bdp_dialog_notallow_pay"));

                    // The description is expected as a title and a body split by '#': "Notice#Too
                    // young" sets the title to "Notice" and the content to "Too young"; any other
                    // number of parts leaves the layout's own texts.
                    String[] valueArr = desc.split("#");
                    if (valueArr != null && valueArr.length == 2) {
                        TextView title = (TextView) dialog.findViewById(ResourceHelper.getId(ConcertActivity.this, "title"));
                        title.setText(valueArr[0]);

                        TextView content = (TextView) dialog.findViewById(ResourceHelper.getId(ConcertActivity.this, "content"));
                        content.setText(valueArr[1]);
                    }

                    ImageView closeBtn = (ImageView) dialog.findViewById(ResourceHelper.getId(ConcertActivity.this, "bd_close"));
                    final View okBtn = dialog.findViewById(ResourceHelper.getId(ConcertActivity.this, "bd_ok"));

                    // Both buttons share this listener, which dismisses the dialog and finishes
                    // with -3002 and the bdp_realname_auth_under_age string.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            setFinishResult(-3002,
                                    getResources().getString(ResourceHelper.getStringId(ConcertActivity.this, "bdp_realname_auth_under_age")),
                                    null);
                        }
                    };

                    closeBtn.setOnClickListener(onClickListener);
                    okBtn.setOnClickListener(onClickListener);

                    dialog.show();
                } else {
                    // Any other failed authentication ends the pay request with -3002, using the
                    // returned description or, when it is empty, the
                    // bdp_account_authenticate_failed string.
                    if (!TextUtils.isEmpty(desc)) {
                        setFinishResult(-3002, desc, null);
                    } else {
                        setFinishResult(-3002,
                                ResourceStrings.getString(ConcertActivity.this, "bdp_account_authenticate_failed"), null);
                    }
                }
            }
        });
    }
    
    /**
     * set the result after finishing the activity
     * @param resultCode result code
     * @param desc result description
     * @param extral parcel object
     */
    private void setFinishResult(int resultCode, String desc, Parcelable extral) {
        // The extra may be null, which the login, account change and failure paths pass.
        Intent intent = new Intent();
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, resultCode);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC, desc);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_EXTRADATA, extral);
        
        Log.i("Changer", "ConcertActivity  :" + resultCode + desc);
        
        // RESULT_OK is always used; success or failure is carried only by the code under
        // INTENT_KEY_CALLBACK_RESULT_CODE.
        this.setResult(RESULT_OK, intent);

        finish();
    }
}
