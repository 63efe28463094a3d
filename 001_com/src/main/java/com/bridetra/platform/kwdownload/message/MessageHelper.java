/*
 * Collects message types for one callback, then registers or unregisters that callback for all of
 * them at once. setMessageCallback must come before registerMessages. unregisterMessages uses
 * whatever callback is set at that moment, so it must be the one that was registered.
 */
package com.bridetra.platform.kwdownload.message;

import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One subscriber's list of message types; registerMessages() subscribes its callback to each of
 * them on the MessagePump of DownloadServiceManager.
 */
public class MessageHelper {

	private MessageCallback mCallback;

	private final List<MessageType> mTypes = new ArrayList<MessageType>();

	public MessageHelper() {
	}

	public void setMessageCallback(MessageCallback callback) {
		mCallback = callback;
	}

	public void attachMessage(MessageType type) {
		// Duplicates are skipped, so each type is registered only once.
		if (!mTypes.contains(type)) {
			mTypes.add(type);
		}
	}

	public void registerMessages() {
		MessagePump pump = DownloadServiceManager.getInstance().getMessagePump();
		for (MessageType type : mTypes) {
			pump.register(type, mCallback);
		}
	}

	public void unregisterMessages() {
		MessagePump pump = DownloadServiceManager.getInstance().getMessagePump();
		for (MessageType type : mTypes) {
			pump.unregister(type, mCallback);
		}
	}

	public void clearMessages() {
		// Only forgets the types. Call unregisterMessages first, or the callback stays registered
		// on the pump.
		mTypes.clear();
	}
}
