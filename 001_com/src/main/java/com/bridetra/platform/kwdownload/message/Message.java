/*
 * Pairs an event type with its payload. Receivers must cast mData according to mType.
 */
package com.bridetra.platform.kwdownload.message;

/**
 * One event of the MessagePump. mData is a Long game id, a DownloadRecord or a package name,
 * depending on the type.
 */
public class Message {

	public MessageType mType;

	public Object mData;

	public Message(MessageType type, Object data) {
		mType = type;
		mData = data;
	}
}
