/*
 * Callback that receives a result code and a message from the host.
 */
package com.baidu.platformsdk;

public interface MessageListener
{
	/**
	 * 响应宿主调用的情况
	 * 
	 * @param resultCode
	 *            结果码
	 * @param msg
	 *            返回的消息
	 */
	public void onMessageCallback(int resultCode, String msg);
}
