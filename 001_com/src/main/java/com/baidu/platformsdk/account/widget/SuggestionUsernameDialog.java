/*
 * Offers up to three suggested usernames as buttons, plus a close image, and reports the choice or
 * the cancel to a listener. Callers go through the static showSuggestions, because the list and
 * listener setters are private. It either builds, fills and shows the dialog, or shows a toast
 * when there is nothing to suggest. The dialog itself is the click listener for all four views,
 * and onClick maps the clicked button back to its index in the stored list.
 */
package com.baidu.platformsdk.account.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.BaseDialog;

import java.util.List;

public class SuggestionUsernameDialog extends BaseDialog {

    /**
     * The close image triggers onCancel. A name button triggers onSuggestionNameSelect with that
     * button's string.
     */
    public interface OnSuggestionNameSelectedListener {

        void onCancel();

        void onSuggestionNameSelect(String suggestName);
    }

    private Button nameButton1;

    private Button nameButton2;

    private Button nameButton3;

    private ImageView closeImage;

    /**
     * The list is read again by index in onClick, so it must still hold at least as many entries
     * as buttons shown when a click arrives.
     */
    private List<String> suggestions;

    private OnSuggestionNameSelectedListener listener;

    public SuggestionUsernameDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_dialog_suggestion_username"),
                null);

        nameButton1 = (Button) view.findViewById(ResourceHelper.getId(context, "btnName1"));
        nameButton2 = (Button) view.findViewById(ResourceHelper.getId(context, "btnName2"));
        nameButton3 = (Button) view.findViewById(ResourceHelper.getId(context, "btnName3"));
        closeImage = (ImageView) view.findViewById(ResourceHelper.getId(context, "imgClose"));

        // Buttons are filled in list order. A two-entry list shows the first two buttons, and
        // entries past the third are ignored. A button that is not filled keeps its layout
        // visibility and gets no click listener from this code.
        if (suggestions != null && suggestions.size() > 0) {
            nameButton1.setVisibility(View.VISIBLE);
            nameButton1.setText(suggestions.get(0));
            nameButton1.setOnClickListener(this);

            if (suggestions.size() > 1) {
                nameButton2.setVisibility(View.VISIBLE);
                nameButton2.setText(suggestions.get(1));
                nameButton2.setOnClickListener(this);
            }
            if (suggestions.size() > 2) {
                nameButton3.setVisibility(View.VISIBLE);
                nameButton3.setText(suggestions.get(2));
                nameButton3.setOnClickListener(this);
            }
        }

        // The close image is always wired, whatever the list size.
        closeImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void onScreenOrientationChanged() {
        int orientation = DisplayUtils.getScreenOrientation(context);
        // Uses 10dp of side padding. For example, at density 2 that is 20px, so a 720px-wide
        // portrait screen gives a width of 720 - 40 = 680px. Any orientation other than portrait
        // or landscape leaves the width at 0.
        int paddingPx = DisplayUtils.dipToPx(context, 10);
        int widthPx = 0;

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthPx = DisplayUtils.getScreenWidth(context) - 2 * paddingPx;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            widthPx = DisplayUtils.getScreenHeight(context) - 2 * paddingPx;
        }

        getWindow().setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    private void setOnSuggestionNameSelectedListener(OnSuggestionNameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, any click only dismisses the dialog.
        if (listener == null) {
            dismiss();
            return;
        }

        // Views are matched by identity against the stored fields. The listener is called before
        // dismiss for both a selection and a cancel.
        if (v == nameButton1) {
            listener.onSuggestionNameSelect(suggestions.get(0));
            dismiss();
        } else if (v == nameButton2) {
            listener.onSuggestionNameSelect(suggestions.get(1));
            dismiss();
        } else if (v == nameButton3) {
            listener.onSuggestionNameSelect(suggestions.get(2));
            dismiss();
        } else if (v == closeImage) {
            listener.onCancel();
            dismiss();
        }
    }

    /**
     * A null or empty list shows no dialog, only a toast built from a string resource. The
     * listener may be null, and in that case clicks just close the dialog.
     */
    public static void showSuggestions(Context context, List<String> dataSource,
            OnSuggestionNameSelectedListener listener) {
        if (dataSource != null && dataSource.size() > 0) {
            SuggestionUsernameDialog dialog = new SuggestionUsernameDialog(context);
            dialog.setSuggestions(dataSource);
            dialog.setOnSuggestionNameSelectedListener(listener);

            dialog.show();
        } else {
            ToastUtils.showToast(context,
                    ResourceHelper.getStringId(context, "bdp_account_register_name_exist_tip"));
        }
    }
}
