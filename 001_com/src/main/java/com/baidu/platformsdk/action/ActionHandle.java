package com.baidu.platformsdk.action;

/**
 * 可取消的行为句柄
 */
public interface ActionHandle {

    /**
     * 取消行为，取消后不再回调
     */
    void cancel();
}
