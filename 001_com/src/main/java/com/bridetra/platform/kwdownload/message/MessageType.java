/*
 * Kinds of download, package and network events that the MessagePump routes to registered
 * callbacks.
 */
package com.bridetra.platform.kwdownload.message;

/**
 * Download and package events carried by the MessagePump.
 */
public enum MessageType {
	DOWNLOAD_PAREPARE,
	DOWNLOAD_DOWNLOADING,
	DOWNLOAD_COMPLETE,
	DOWNLOAD_PAUSE,
	DOWNLOAD_ERROR,
	DOWNLOAD_CANCEL,
	PACKAGE_INSTALL,
	PACKAGE_UNINSTALL,
	NET_SWITCH_WIFI,
	NET_SWITCH_NON
}
