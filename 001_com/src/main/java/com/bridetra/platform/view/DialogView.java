/*
 * Dialog that cannot be dismissed by touching outside it and that remembers the view passed to
 * setContentView so getContentView can return it; the one-argument constructor applies a style
 * looked up by name.
 */
package com.bridetra.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.baidu.platformsdk.resource.ResourceUtil;

public class DialogView extends Dialog {
	
	
    public DialogView(Context context) {  
        super(context, ResourceUtil.getStyleId(context, "dk_ad_dialog_style"));  
        this.setCanceledOnTouchOutside(false);
    }  
    private View mView;

    public DialogView(Context context, int theme) {  
        super(context, theme);  
        this.setCanceledOnTouchOutside(false);
    }  

    @Override  
    public void setContentView(View view) {  
        mView = view;  
        super.setContentView(view);  
    }  

    public View getContentView() {  
        return mView;  
    } 
}
