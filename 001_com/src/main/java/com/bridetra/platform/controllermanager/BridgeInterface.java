/*
 * Contract a bridge implements to open or refresh views, forward UI commands and report errors,
 * with subID tagging the target.
 */
package com.bridetra.platform.controllermanager;

public interface BridgeInterface {
    
    public void initView(ViewType viewType, Object data);
    
    public void updateView(EventType type, Object data ,int subID);
    
    public void onUICommand(ViewType viewType, EventType eventType, Object data ,int subID);
    
    public void onError(EventType type, int flag, int subID);

}
