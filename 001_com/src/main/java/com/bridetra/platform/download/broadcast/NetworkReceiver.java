/*
 * Turns each connectivity change into one message on the download message pump. NET_SWITCH_WIFI is
 * sent when the active network is connected over WiFi. NET_SWITCH_NON is sent in every other case:
 * no active network, a network that is not connected, or a connected network that is not WiFi.
 */
package com.bridetra.platform.download.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.message.MessageType;

public class NetworkReceiver extends BroadcastReceiver{
	
	public static final String                 TAG                  = "NetworkReceiver";
	

	@Override
	public void onReceive(Context context, Intent intent) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no network is active, which the final branch handles.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			// Logs the state and type of every active network before choosing the message.
			Log.e("gamesek", "网络切换---->"+info.getState()+"--->"+info.getType());
			if (info.getState()==NetworkInfo.State.CONNECTED) {
				
				if (info.getType()==ConnectivityManager.TYPE_WIFI) {
					DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(
					        MessageType.NET_SWITCH_WIFI);
				}else {
                    DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(
                            MessageType.NET_SWITCH_NON);
				}
			}else {
			    DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(
			            MessageType.NET_SWITCH_NON);
			}
		}else {
		    DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(
		            MessageType.NET_SWITCH_NON);
		}
	}
}
