/*
 * Shows an error dialog described by an ErrorInfo extra and reports the user's choice back through
 * setResult with CallbackInvoker's keys. onCreate validates the extra, and a static flag allows
 * only one instance at a time. The content text and one or two buttons come from the ErrorInfo.
 * Each button's action number chooses the result before the activity finishes. The back key is
 * ignored, so a button is the only way out.
 */
package com.baidu.platformsdk;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.account.ErrorInfo;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.utils.BDNoProguard;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.io.Serializable;

public class ErrorDialogActivity extends BaseActivity implements BDNoProguard {

    public static final String BUNDLE_KEY_ERRORMSG = "bundle_key_error_msg";
    private TextView tvContent;
    private Button btnA;
    private Button btnB;
    private View temp_line;
    /**
     * Static, so every instance shares it: set when a dialog opens and cleared in onDestroy.
     */
    private static boolean isCreated = false;
    private ErrorInfo bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Touches outside the window do not close the dialog; the call is guarded because it needs
        // API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra(BUNDLE_KEY_ERRORMSG);

        if (serializable != null && serializable instanceof ErrorInfo) {

            // A second dialog started while one is open answers -5002 "cancel" and closes at once,
            // leaving the first dialog in place.
            if (isCreated) {

                setCancelResult(-5002, "cancel", null);
                finish();
                return;
            }

            isCreated = true;
            bean = (ErrorInfo) serializable;
        } else {

            // A missing extra, or one of another type, answers -5001 "continue" without showing
            // anything.
            setCancelResult(-5001, "continue", null);
            finish();
            return;
        }

        setContentView(ResourceUtils.getLayoutId(this, "bdp_activity_error_dilog"));
        screenOrientationPadding();

        tvContent = (TextView) findViewById(ResourceUtils.getId(this, "txtContent"));
        btnA = (Button) findViewById(ResourceUtils.getId(this, "btnA"));
        btnB = (Button) findViewById(ResourceUtils.getId(this, "btnB"));
        temp_line = findViewById(ResourceUtils.getId(this, "temp_line"));

        // With no text for button B, B and its divider line are hidden and button A's text colour
        // is set to #ffe5006a.
        if (TextUtils.isEmpty(bean.getButtonBText())) {
            btnB.setVisibility(View.GONE);
            temp_line.setVisibility(View.GONE);
            btnA.setTextColor(Color.parseColor("#ffe5006a"));
        } else {
            btnB.setVisibility(View.VISIBLE);
            temp_line.setVisibility(View.VISIBLE);
            btnB.setText(bean.getButtonBText());
        }

        tvContent.setText(bean.getContent());
        btnA.setText(bean.getButtonAText());

    }

    /**
     * 按钮A
     * 
     * @param view
     */
    public void click(View view) {

        // Action 1 answers -5001 "continue" and action 2 answers -5002 "cancel". Action 4 opens
        // the button URL and then answers -5001, and any other value also answers -5001. The
        // activity finishes in every case.
        switch (bean.getButtonAAction()) {
            case 1:
                setCancelResult(-5001, "continue", null);
                break;
            case 2:
                setCancelResult(-5002, "cancel", null);
                break;
            case 4:

                String urll = bean.getButtonAUrl();

                // An empty URL or the literal text "null" opens nothing. A failure to start the
                // viewer is printed, and the result is still -5001.
                if (!TextUtils.isEmpty(urll) && !"null".equals(urll)) {

                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urll));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                setCancelResult(-5001, "continue", null);
                break;

            default:
                setCancelResult(-5001, "continue", null);
                break;
        }
        finish();
    }

    /**
     * 按钮B
     * 
     * @param view
     */
    public void clickTwo(View view) {

        // Same mapping as click, read from button B's action and URL.
        switch (bean.getButtonBAction()) {
            case 1:
                setCancelResult(-5001, "continue", null);
                break;
            case 2:
                setCancelResult(-5002, "cancel", null);
                break;
            case 4:
                String url = bean.getButtonBUrl();

                if (!TextUtils.isEmpty(url) && !"null".equals(url)) {

                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                setCancelResult(-5001, "continue", null);
                break;

            default:
                setCancelResult(-5001, "continue", null);
                break;
        }
        finish();
    }

    /**
     * Only sets the result; each caller finishes the activity itself. RESULT_OK is used for every
     * outcome, with the choice carried in the result code extra.
     */
    private void setCancelResult(int resultCode, String resultDesc, Parcelable extraData) {

        Intent intent = new Intent();
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, resultCode);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC, resultDesc);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_EXTRADATA, extraData);
        setResult(RESULT_OK, intent);
    }

    /**
     * 动态调整宽度
     */
    private void screenOrientationPadding() {

        int orientation = DisplayUtils.getOrientation(getBaseContext());
        int padding = DisplayUtils.dip2px(getBaseContext(), 24);
        // 横竖屏切换
        int width = 0;

        // Width is the screen width minus 24 dp when getOrientation returns 1, and the screen
        // height minus 24 dp when it returns 0; any other value leaves the width at 0. The height
        // follows the content.
        if (orientation == 1) {
            width = DisplayUtils.getScreenWidth(this);
            width -= padding;
        } else if (orientation == 0) {
            width = DisplayUtils.getScreenHeight(this);
            width -= padding;
        }

        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，只能通过按钮关闭
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Clearing the flag lets the next ErrorDialogActivity open normally.
        isCreated = false;

    }

}
