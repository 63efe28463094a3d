/*
 * Ad panel built from a named layout resource: it shows a cached ad image and description, and a
 * tap on either opens the ad's action URL in a browser activity. Construction inflates the layout,
 * wires the close button and the shared click listener, then schedules setData on the constructing
 * thread's looper, so the cached ad loads after the constructor returns. Subclasses define what
 * closing and exiting mean through onClose and onExit, which close and exit call after destroy.
 */
package com.bridetra.platform.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.bean.AdInfo;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.Utils;

import java.util.List;

public abstract class AdPageView extends LinearLayout {

	private ImageView btn_close;
	private ImageView img_ad;
	private TextView tv_des;
	private AdInfo adInfo;
	private Context context;
	private Bitmap img;
	private OnClickListener listener;

	public AdPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdPageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(context, "dk_ad_layout"), this, true);
		btn_close = (ImageView) findViewById(ResourceUtil.getId(context,
				"btn_close"));
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		// Resolves handlers for a plain http VIEW intent and keeps the first one flagged as a
		// system app, or else the last one listed. It then retargets the same intent at the ad URL
		// with that explicit component. packageName and activityname are fields of this listener,
		// so a choice made on an earlier tap remains in use if a later query finds nothing.
		listener = new OnClickListener() {
			String packageName = null;
			String activityname = null;

			@Override
			public void onClick(View v) {
				if (adInfo != null && adInfo.getActionurl() != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.sdk.example"));
					ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
					List<ResolveInfo> homes = null;
					if (resolveInfo != null && resolveInfo.activityInfo != null) {
						homes = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					}
					if (homes != null) {  
				        for(ResolveInfo ri : homes){  
				            packageName = ri.activityInfo.packageName;
				            activityname = ri.activityInfo.name;
				            // 判断是否为系统自带浏览器  
				            if((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1){  
				                break;   
				            }
				        }  
				    }
					if (packageName != null && activityname != null) {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(adInfo.getActionurl()));
						intent.setClassName(packageName, activityname);
						context.startActivity(intent);
					}
				}
				
			}
		};
		tv_des = (TextView) findViewById(ResourceUtil.getId(context, "tv_des"));
		if (listener != null) {
			tv_des.setOnClickListener(listener);
		}
		img_ad = (ImageView) findViewById(ResourceUtil
				.getId(context, "iv_ad"));
		if (listener != null) {
			img_ad.setOnClickListener(listener);
		}
		// The worker thread only posts setData back to this handler, so setData runs on the thread
		// that built the view, not on the worker.
		final Handler handler = new Handler();
		new Thread(){
			public void run() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						setData();
					}
				});
			};
			
		}.start();
		
	}

	/**
	 * Reads the cached AdInfo and finds its image by the part of the image URL after the last
	 * slash, so a/b/x.png gives x.png. With no cached ad it installs an AdInfo with a fixed action
	 * URL and the default drawable, so taps still open a page.
	 */
	private void setData() {
		adInfo = (AdInfo) Utils.readFile(Utils.CACH_DIR, Utils.adInfoFile);
		Bitmap bmp = null;
		if (adInfo != null) {
			String temp = adInfo.getImgurl();
			if (temp != null) {
				int index = temp.lastIndexOf("/");
				if (index != -1) {
					temp = temp.substring(index + 1);
				}
				bmp = Utils.readImage(Utils.CACH_DIR, temp, null);
				
			}
			if (bmp != null) {
				img_ad.setImageBitmap(bmp);
			}
			if (adInfo.getDescription() != null) {
				tv_des.setText(adInfo.getDescription());
			}
		} else {
			adInfo = new AdInfo();
			adInfo.setActionurl("http://m.baidu.com");
			img_ad.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"dk_default_ad"));
		}

	}
	
	public void destroy() {
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
	
	public void close() {
		destroy();
		onClose();
	}

	public abstract void onClose();
	public abstract void onExit();
	
	public void exit() {
		destroy();
		onExit();
	}

}
