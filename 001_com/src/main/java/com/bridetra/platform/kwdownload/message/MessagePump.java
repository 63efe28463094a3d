/*
 * Keeps a callback list per MessageType and posts every broadcast to the main looper, so senders
 * on any thread never run callbacks themselves. Registration and dispatch share the object's lock.
 */
package com.bridetra.platform.kwdownload.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The process-wide bus of download and package events. Messages are delivered on the main
 * thread, to the callbacks registered for their type.
 */
public class MessagePump {

	private final EnumMap<MessageType, List<MessageCallback>> mCallbacks =
			new EnumMap<MessageType, List<MessageCallback>>(MessageType.class);

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public MessagePump() {
	}

	public synchronized void register(MessageType type, MessageCallback callback) {
		List<MessageCallback> list = mCallbacks.get(type);
		if (list == null) {
			list = new ArrayList<MessageCallback>();
			mCallbacks.put(type, list);
		}
		// A callback registered twice for one type is kept once, so it is called once per message.
		if (!list.contains(callback)) {
			list.add(callback);
		}
	}

	public synchronized void unregister(MessageType type, MessageCallback callback) {
		List<MessageCallback> list = mCallbacks.get(type);
		if (list != null) {
			list.remove(callback);
		}
	}

	public void broadcastMessage(MessageType type) {
		broadcastMessage(type, null);
	}

	public void broadcastMessage(MessageType type, Object data) {
		broadcastMessage(type, data, 0);
	}

	/**
	 * @param delay milliseconds before the message is delivered
	 */
	public void broadcastMessage(MessageType type, Object data, int delay) {
		final Message message = new Message(type, data);
		// Even with zero delay the message is posted, never delivered inside the sender's call.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dispatch(message);
			}
		}, delay);
	}

	private void dispatch(Message message) {
		List<MessageCallback> receivers;
		synchronized (this) {
			List<MessageCallback> list = mCallbacks.get(message.mType);
			// A type with no callbacks drops the message.
			if (list == null) {
				return;
			}
			// The list is copied under the lock and the callbacks are called outside it. Callbacks
			// can then register or unregister during delivery without breaking the loop or
			// blocking other threads.
			receivers = new ArrayList<MessageCallback>(list);
		}
		for (MessageCallback callback : receivers) {
			callback.onReceiveMessage(message);
		}
	}
}
