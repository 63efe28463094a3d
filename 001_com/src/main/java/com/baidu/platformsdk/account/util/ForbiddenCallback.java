/*
 * A single hook with no arguments, which AccountForbiddenProcessor calls after its prompt closes
 * or is skipped.
 */
package com.baidu.platformsdk.account.util;

/**
 * 账号封禁/公告提示框关闭后的回调
 */
public interface ForbiddenCallback {

	void onCallback();
}
