/*
 * Shows a modal dialog with one or two buttons, built from a DialogInfo passed in the launching
 * intent, and reports which button was pressed as the activity result. onCreate reads the extra,
 * shows or hides the second button, and sizes the window. click and clickTwo each map their
 * button's configured type to a code and description through setCancelResult, then finish. A
 * static isCreated flag, set in onCreate and cleared in onDestroy, keeps a second copy from
 * showing while one is up. The back key is ignored, so the dialog closes only through a button.
 */
package com.baidu.platformsdk;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.protocol.DialogInfo;
import com.baidu.platformsdk.utils.BDNoProguard;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.io.Serializable;

public class ErrorDialogActivity extends BaseActivity implements BDNoProguard
{

	/**
	 * Intent extra key whose value must be a Serializable DialogInfo. A missing extra or any other
	 * type makes the activity finish at once with (-5001, "continue").
	 */
	public static final String BUNDLE_KEY_ERRORMSG = "bundle_key_error_msg";

	private DialogInfo bean;

	private TextView tvContent;

	private Button btnA;

	private Button btnB;
	private View temp_line;

	/**
	 * Static, so every instance in the process shares it. It is true from a successful onCreate
	 * until onDestroy.
	 */
	private static boolean isCreated = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			// A tap outside must not close the dialog, because that would skip click and clickTwo
			// and leave no button choice reported.
			this.setFinishOnTouchOutside(false);
		}

		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra(BUNDLE_KEY_ERRORMSG);
		if (serializable != null && serializable instanceof DialogInfo)
		{
			// While another instance is showing, this one reports (-5002, "cancel") and closes
			// instead of stacking a second dialog.
			if (isCreated)
			{
				setCancelResult(-5002, "cancel", null);
				this.finish();
				return;
			}
			isCreated = true;
			bean = (DialogInfo) serializable;

			this.setContentView(ResourceHelper.getLayoutId(this, "bdp_activity_error_dilog"));
			screenOrientationPadding();
			tvContent = (TextView) findViewById(ResourceHelper.getId(this, "txtContent"));
			btnA = (Button) findViewById(ResourceHelper.getId(this, "btnA"));
			btnB = (Button) findViewById(ResourceHelper.getId(this, "btnB"));
			temp_line = (View) findViewById(ResourceHelper.getId(this, "temp_line"));
			// When there is no second-button text, only btnA stays: btnB and its divider are
			// hidden and btnA gets its own text color.
			if(TextUtils.isEmpty(bean.getBtnTwoMsg())){
				btnB.setVisibility(View.GONE);
				temp_line.setVisibility(View.GONE);
				btnA.setTextColor(Color.parseColor("#ffe5006a"));
			}else{
				btnB.setVisibility(View.VISIBLE);
				temp_line.setVisibility(View.VISIBLE);
				btnB.setText(bean.getBtnTwoMsg());
			}
			tvContent.setText(bean.getContent());
			btnA.setText(bean.getBtnOneMsg());
		}
		else
		{
			setCancelResult(-5001, "continue", null);
			this.finish();
		}
	}

	/**
	 * Left empty so that the back key does nothing.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * Relies on bean, which is set only when onCreate accepted the extra. Type 1 reports continue
	 * and type 2 reports cancel. Type 4 tries to open the URL and then reports continue, and every
	 * other type also reports continue. Every path finishes the activity.
	 */
	public void click(View view)
	{

		switch (bean.getBtnOneType())
		{
		case 1:// 继续
			setCancelResult(-5001, "continue", null);
			break;
		case 2:// 取消
			setCancelResult(-5002, "cancel", null);
			break;
		case 4:// 跳转
			// The URL is skipped when it is empty or the literal text "null". If startActivity
			// fails, for example because no app handles the URI, the failure is only logged and
			// continue is still reported.
			if (!TextUtils.isEmpty(bean.getBtnOneUrl()) && !"null".equals(bean.getBtnOneUrl())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(bean.getBtnOneUrl())));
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
		this.finish();
	}
	/**
	 * Same mapping as click, driven by the second button's type and URL.
	 */
	public void clickTwo(View view)
	{

		switch (bean.getBtnTwoType())
		{
		case 1:// 继续
			setCancelResult(-5001, "continue", null);
			break;
		case 2:// 取消
			setCancelResult(-5002, "cancel", null);
			break;
		case 4:// 跳转
			if (!TextUtils.isEmpty(bean.getBtnTwoUrl()) && !"null".equals(bean.getBtnTwoUrl())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(bean.getBtnTwoUrl())));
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
		this.finish();
	}

	/**
	 * The result code is always RESULT_OK. The real outcome travels in three extras, and extraData
	 * is null in every call here.
	 */
	private void setCancelResult(int resultCode, String resultDesc, Parcelable extraData)
	{
		Intent intent = new Intent();
		intent.putExtra("intent_key_callback_result_code", resultCode);
		intent.putExtra("intent_key_callback_result_desc", resultDesc);
		intent.putExtra("intent_key_callback_extradata", extraData);
		this.setResult(RESULT_OK, intent);
	}

	/**
	 * Getting 1 from getOrientation uses the screen height and getting 0 uses the screen width,
	 * each minus 24dp. Any other value leaves w at 0. For example, if 24dp is 72 px, a 1080 px
	 * width gives 1008.
	 */
	private void screenOrientationPadding()
	{
		int landscape = DisplayUtils.getOrientation(getBaseContext());
		int hmargin = DisplayUtils.dipToPx(getBaseContext(), 24f);

		int w = 0;
		if (landscape == 1)
			w = DisplayUtils.getScreenHeight(this) - hmargin;
		else if (landscape == 0)
			w = DisplayUtils.getScreenWidth(this) - hmargin;
		getWindow().setLayout(w, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isCreated = false;
	}

}
