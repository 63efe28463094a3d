/*
 * Declares the user controller contract: set it up with a context and a completion listener, pass
 * it UI commands, and start a flow by numeric function code.
 */
package com.bridetra.platform.controllerinterf;

import android.content.Context;

import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.OnInitCompleteListener;
import com.bridetra.platform.controllermanager.EventType;
import com.bridetra.platform.controllermanager.ViewType;

public interface UserControllerInterface {

    public void init(Context context, OnInitCompleteListener initlistener);

    public void onUICommand(ViewType type, EventType eventType, Object data,
            int subID);

    public void startUpWithFunctionCode(int functioncode, IDKSDKCallBack callback);

}
