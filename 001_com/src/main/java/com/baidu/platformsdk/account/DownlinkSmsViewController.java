/*
 * Drives a phone-number registration screen: it inflates a layout with two input fields, a clear
 * icon for each, a get-code button, a register button and a close icon, and hands every button
 * press to the caller's ActionListener along with the current field text. Text watchers and focus
 * listeners keep each clear icon visible only while its field is focused and non-empty. They also
 * re-run checkInput, so registration is enabled only when both fields hold text. The caller calls
 * startCountdown, which disables the get-code button and shows a falling number until the handler
 * stops and the button is enabled again. onCreateView must run before onInitView, because the
 * listeners are attached to views that onCreateView looks up.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;

public class DownlinkSmsViewController extends ViewController implements View.OnClickListener {

    /**
     * Receives every user action; the constructor rejects null, so onClick calls it without
     * checks.
     */
    private ActionListener actionListener;
    /**
     * Created once in the constructor and reused for every countdown; its callbacks receive this
     * controller as an argument instead of capturing it.
     */
    private ResetVerifyCodeGettingHandler handler;

    private ImageView imgClose;
    private EditText edtPhone;
    private ImageView imgPhoneDel;
    private EditText edtVerifycode;
    private ImageView imgVerifycodeDel;
    private Button btnGetVerifycode;
    private Button btnReg;
    /**
     * Set in onCreateView and used by the phone watcher for analytics tagging, so it is null until
     * the view has been created.
     */
    private Context mContext;

    public DownlinkSmsViewController(ViewControllerManager manager, ActionListener actionListener) {
        super(manager);
        if (actionListener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
        this.actionListener = actionListener;
        handler = new ResetVerifyCodeGettingHandler(this);
    }

    /**
     * A second call restarts rather than being ignored: a running countdown is stopped first, so
     * each call begins again from the full count.
     */
    public void startCountdown() {
        if (handler.isRunning()) {
            handler.stop();
        }

        handler.start();
    }

    /**
     * Has no effect when no countdown is running.
     */
    public void stopCountdown() {
        if (handler.isRunning()) {
            handler.stop();
        }
    }

    /**
     * Returning true unconditionally reports every back press as handled by this controller.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected View onCreateView(Activity activity) {
        // An analytics tag is recorded before inflating; view ids are looked up by name through
        // ResourceHelper, so each string must match an id in the inflated layout.
        TagRecorder.onTag(activity, TagCodes.get(59));
        // Kept so the anonymous watchers in onInitView have a Context for tagging.
        mContext = activity;
        View view = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_phonereg"), null);
        imgClose = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgClose"));
        edtPhone = (EditText) view.findViewById(ResourceHelper.getViewId(activity, "edtPhone"));
        imgPhoneDel = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgPhoneDel"));
        edtVerifycode = (EditText) view.findViewById(ResourceHelper.getViewId(activity, "edtVerifycode"));
        imgVerifycodeDel = (ImageView) view.findViewById(ResourceHelper.getViewId(activity, "imgVerifycodeDel"));
        btnGetVerifycode = (Button) view.findViewById(ResourceHelper.getViewId(activity, "btnGetVerifycode"));
        btnReg = (Button) view.findViewById(ResourceHelper.getViewId(activity, "btnReg"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        edtPhone.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon shows only when the field is focused and holds text; text set
                    // while another view has focus leaves the icon hidden.
                    if (edtPhone.isFocused() && s.length() > 0) {
                        // The tag is recorded only when the icon goes from hidden to shown, not on
                        // every keystroke: typing "13" tags once, at the "1".
                        if (imgPhoneDel.getVisibility() == View.INVISIBLE) {
                            TagRecorder.onTag(mContext, TagCodes.get(77));
                        }
                        imgPhoneDel.setVisibility(View.VISIBLE);
                    } else {
                        imgPhoneDel.setVisibility(View.INVISIBLE);
                    }
                    // Runs after every edit, including the clears done in onClick, so the register
                    // button follows both fields.
                    checkInput();
                }
            });
        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Applies the watcher's rule on focus changes too, so leaving the field hides
                    // its clear icon while the text stays.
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
                    if (edtVerifycode.isFocused() && s.length() > 0) {
                        imgVerifycodeDel.setVisibility(View.VISIBLE);
                    } else {
                        // Unlike the phone icon, this one is set to GONE, so it gives up its
                        // layout space while hidden.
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

        // One click handler serves all five views; onClick tells them apart by identity.
        imgPhoneDel.setOnClickListener(this);
        imgVerifycodeDel.setOnClickListener(this);
        btnGetVerifycode.setOnClickListener(this);
        btnReg.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * Only emptiness is tested, so whitespace counts as text: a phone of " " with the code "1"
     * enables the button.
     */
    private void checkInput() {
        String phone = edtPhone.getEditableText().toString();
        String verifycode = edtVerifycode.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            btnReg.setEnabled(false);
        } else if (TextUtils.isEmpty(verifycode)) {
            btnReg.setEnabled(false);
        } else {
            btnReg.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgPhoneDel) {
            // Clearing the text fires the watcher, which hides the icon and, through checkInput,
            // disables registration.
            edtPhone.setText("");
        } else if (v == imgVerifycodeDel) {
            edtVerifycode.setText("");
        } else if (v == btnGetVerifycode) {
            TagRecorder.onTag(getContext(), TagCodes.get(60));
            // The raw phone text is passed without validation; this controller never starts the
            // countdown itself, so that is left to the listener.
            actionListener.actionVerifycode(edtPhone.getEditableText().toString());
        } else if (v == btnReg) {
            TagRecorder.onTag(getContext(), TagCodes.get(61));
            actionListener.actionReg(edtPhone.getEditableText().toString(), edtVerifycode.getEditableText().toString());
        } else if (v == imgClose) {
            TagRecorder.onTag(getContext(), TagCodes.get(102));
            actionListener.actionClose();
        }
    }

    /**
     * Carries the screen's three actions out to its owner.
     */
    public interface ActionListener {
        void actionVerifycode(String phone);

        void actionReg(String phone, String verifyCode);

        void actionClose();
    }

    /**
     * onStart formats the button with 60, each onProcess step shows 60 minus the step count, and
     * onStop puts back the re-get label and enables the button.
     */
    private static class ResetVerifyCodeGettingHandler extends WeakTimerHandler<DownlinkSmsViewController> {

        public ResetVerifyCodeGettingHandler(DownlinkSmsViewController ctrl) {
            super(ctrl);
        }

        @Override
        protected void onStart(DownlinkSmsViewController ctrl) {
            // The string resource is a format that takes the remaining count; disabling the button
            // blocks a second request during the countdown.
            ctrl.btnGetVerifycode.setText(ctrl.getContext().getString(ResourceHelper.getStringId(ctrl.getContext(), "bdp_account_phonereg_verifycode_getting"), 60));
            ctrl.btnGetVerifycode.setEnabled(false);
        }

        @Override
        protected void onProcess(DownlinkSmsViewController ctrl, int count) {
            // Stops at count 60, or earlier if the activity is finishing, so a closing screen's
            // views are not updated further; for example, count 15 shows 45.
            if (count >= 60 || ctrl.getActivity().isFinishing()) {
                stop();
            } else {
                ctrl.btnGetVerifycode.setText(ctrl.getContext().getString(ResourceHelper.getStringId(ctrl.getContext(), "bdp_account_phonereg_verifycode_getting"), 60 - count));
            }
        }

        @Override
        protected void onStop(DownlinkSmsViewController ctrl) {
            // setText is given a string resource id directly here, so this label takes no count
            // argument.
            ctrl.btnGetVerifycode.setText(ResourceHelper.getStringId(ctrl.getContext(), "bdp_account_phonereg_verifycode_reget"));
            ctrl.btnGetVerifycode.setEnabled(true);
        }

    }
}
