/*
 * Receiver of MessagePump events, called on the main thread.
 */
package com.bridetra.platform.kwdownload.message;

public interface MessageCallback {

	void onReceiveMessage(Message message);
}
