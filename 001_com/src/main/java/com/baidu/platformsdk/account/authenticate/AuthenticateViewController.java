/*
 * Shows a form for a real name and an ID number, checks both values on submit, and passes them to
 * an OnActionListener. onCreateView looks up the views by resource name. onInitView then registers
 * this object as the click listener and text watcher for them, and renders the optional HTML tips.
 * afterTextChanged sets which clear button is visible and whether submit is enabled. Close, back
 * and a valid submit are all reported through the listener.
 */
package com.baidu.platformsdk.account.authenticate;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.regex.Pattern;

public class AuthenticateViewController extends ViewController implements TextWatcher, View.OnClickListener {

    /**
     * HTML text shown below the form. When it is null or empty, the tips view is hidden.
     */
    private String tipsHtml;
    /**
     * Must not be null, because onClick and onBackPressed call it without a check.
     */
    private OnActionListener actionListener;
    private ImageView closeButton;
    private EditText realNameEdit;
    private ImageView clearNameButton;
    private EditText idCardEdit;
    private ImageView clearIdCardButton;
    private Button submitButton;
    private TextView tipsView;

    public AuthenticateViewController(ViewControllerManager manager, String tips, OnActionListener listener) {
        super(manager);
        this.tipsHtml = tips;
        this.actionListener = listener;
    }

    @Override
    protected View onCreateView(Activity activity) {
        // The layout and every view id are resolved by name through ResourceHelper, so renaming a
        // resource also means changing the matching string here.
        View root = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity,
                "bdp_view_controller_account_authenticate"), null);
        this.closeButton = (ImageView) root.findViewById(ResourceHelper.getId(activity, "imgClose"));
        this.realNameEdit = (EditText) root.findViewById(ResourceHelper.getId(activity, "edtRealName"));
        this.clearNameButton = (ImageView) root.findViewById(ResourceHelper.getId(activity, "imgNameDel"));
        this.idCardEdit = (EditText) root.findViewById(ResourceHelper.getId(activity, "edtIdCard"));
        this.clearIdCardButton = (ImageView) root.findViewById(ResourceHelper.getId(activity, "imgIdCardDel"));
        this.submitButton = (Button) root.findViewById(ResourceHelper.getId(activity, "btnSubmit"));
        this.tipsView = (TextView) root.findViewById(ResourceHelper.getId(activity, "txtTips"));
        return root;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        // Records an analytics tag when the form is set up.
        TagRecorder.onTag(activity, TagCodes.getTag(69));

        // This controller is the only listener for every button and both edit fields. onClick
        // tells the sources apart by object identity, and afterTextChanged tells them apart by
        // focus.
        closeButton.setOnClickListener(this);
        realNameEdit.addTextChangedListener(this);
        clearNameButton.setOnClickListener(this);
        idCardEdit.addTextChangedListener(this);
        clearIdCardButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        String html = tipsHtml;
        if (TextUtils.isEmpty(html)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml output is wrapped as a Spannable so its URLSpan ranges can be read
            // before the copy below is stripped.
            Spannable spannable = (Spannable) Spannable.Factory.getInstance().newSpannable(
                    Html.fromHtml(html));
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(spannable);
            // clearSpans removes every span, not only links, so any other HTML styling is dropped
            // and only the replacement link spans are added back. The text is unchanged, so the
            // old span offsets still fit.
            spannableBuilder.clearSpans();
            // Replace each URL span with one that opens the link in the SDK's web page
            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan clickSpan = new MyURLSpan(activity, urlSpan.getURL());
                spannableBuilder.setSpan(clickSpan, spannable.getSpanStart(urlSpan),
                        spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipsView.setText(spannableBuilder);
        }

        // Sets the starting enabled state. Both fields begin empty, so submit starts disabled.
        updateSubmitState();
    }

    /**
     * Link span that records an analytics tag and opens its url in WebActivity, in place of the
     * default URLSpan click handling.
     */
    private static class MyURLSpan extends ClickableSpan {

        private Context context;
        private String url;

        public MyURLSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            TagRecorder.onTag(context, TagCodes.getTag(71));
            WebActivity.show(context, null, url);
        }
    }

    /**
     * Enables submit only when both fields hold some text. Whitespace counts, so a single space in
     * each field enables it; format checks are left to validateInput.
     */
    private void updateSubmitState() {
        String name = realNameEdit.getEditableText().toString();
        String id = idCardEdit.getEditableText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Checks the name first and stops at the first field that fails, showing a toast. If both
     * fields are wrong, only the name message appears.
     */
    private boolean validateInput() {
        String name = realNameEdit.getEditableText().toString();
        String id = idCardEdit.getEditableText().toString();
        // The name must consist entirely of two or more characters from the range U+4E00 to
        // U+9FA5. Latin letters, spaces or one character alone fail.
        if (!Pattern.compile("[\u4E00-\u9FA5]{2,}").matcher(name).matches()) {
            ToastUtils.show(getContext(), ResourceHelper.getString(getContext(), "bdp_account_authenticate_wrong_name"));
            return false;
        }
        // Accepts 15 digits, 18 digits, or 17 digits followed by X or x. For example, 17 digits
        // plus "X" passes and 16 digits fails. No checksum or date check is made.
        if (!Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$").matcher(id)
                .matches()) {
            ToastUtils.show(getContext(), ResourceHelper.getString(getContext(), "bdp_account_authenticate_wrong_id"));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Notifies the listener before returning to the previous controller.
            actionListener.onClose();
            showPrevious(null);
        } else if (v == clearNameButton) {
            // Setting empty text fires afterTextChanged, which disables submit.
            realNameEdit.setText("");
        } else if (v == clearIdCardButton) {
            idCardEdit.setText("");
        } else if (v == submitButton) {
            if (validateInput()) {
                // The tag is recorded only after both checks pass. The field text is then read
                // again and sent unchanged.
                TagRecorder.onTag(getContext(), TagCodes.getTag(70));
                String name = realNameEdit.getEditableText().toString();
                String id = idCardEdit.getEditableText().toString();
                actionListener.onSubmit(name, id);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Tells the listener the form is closing. Unlike the close button, this path does not call
        // showPrevious itself.
        actionListener.onClose();
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, and s is whichever field changed. Focus decides which
        // clear button the change applies to, and the unfocused field's button is hidden, so at
        // most one clear button shows.
        if (realNameEdit.isFocused() && s.length() > 0) {
            clearNameButton.setVisibility(View.VISIBLE);
        } else {
            clearNameButton.setVisibility(View.INVISIBLE);
        }
        if (idCardEdit.isFocused() && s.length() > 0) {
            clearIdCardButton.setVisibility(View.VISIBLE);
        } else {
            clearIdCardButton.setVisibility(View.INVISIBLE);
        }

        updateSubmitState();
    }

    /**
     * onSubmit receives the text that passed validateInput. onClose fires for both the close
     * button and back.
     */
    public interface OnActionListener {
        void onSubmit(String name, String id);

        void onClose();
    }

}
