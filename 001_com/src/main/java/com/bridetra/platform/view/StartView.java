/*
 * Shows a splash screen that inflates a landscape or portrait layout and fills its image view with
 * a cached logo or a bundled default. The cached logo is chosen in a background task from a cached
 * logo list, using each entry's date window and level. The same task stores the chosen entry's
 * click URL, which the click handler opens in a browser activity. The task starts from the
 * constructors and is cancelled when the view is detached.
 */
package com.bridetra.platform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.bean.LogoInfo;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

@SuppressLint("NewApi")
public class StartView extends RelativeLayout {

	private ImageView mainImageView;
	private Bitmap mainBitmap;
	private View mView;
	private LinearLayout mLayout;
	private Context mContext;
	private LayoutParams mLayoutParams;
	/**
	 * Created and started by initParams; onDetachedFromWindow cancels it and clears this
	 * reference.
	 */
	private AsyncTask<Void, Void, Bitmap> mMainBitmapLoadTask;
	/**
	 * Written by the background task and read by the click handler; while it is null or empty,
	 * clicks do nothing.
	 */
	private String mClickUrl;

	public StartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StartView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * initComponent must run before initParams because the task's onPostExecute writes into
	 * mainImageView, which initComponent looks up.
	 */
	private void init(Context context) {
		mContext = context;
		initComponent();
		initParams();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == null || TextUtils.isEmpty(mClickUrl)){
					return;
				}
				String packageName = null;  
				String className = null;
				
				// An http VIEW intent is resolved only to find which activities can act as a
				// browser; its data is replaced with mClickUrl before launching.
				Uri uri = Uri.parse("http://api.m.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				Iterator<ResolveInfo> iterator = null;
				ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, 0);
				if (resolveInfo != null && resolveInfo.activityInfo != null) {
					iterator = getContext().getPackageManager().queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY).iterator();
				}
				// Walk the browsers, stopping at the first system one
				if (iterator != null) {
					// If no listed activity is a system app, the loop ends holding the last one's
					// package and class names.
					while (iterator.hasNext()) {
						ResolveInfo info = iterator.next();
						packageName = info.activityInfo.packageName;
						className = info.activityInfo.name;
						if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
							break;
						}
					}
				}
				// Setting the class name makes the intent explicit, so the click URL opens in the
				// activity chosen above rather than through a chooser.
				if (packageName != null && className != null) {
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(mClickUrl));
					intent.setClassName(packageName, className);
					getContext().startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mMainBitmapLoadTask != null) {
			// Passing true interrupts the background read, so a late result is not delivered to a
			// detached view.
			mMainBitmapLoadTask.cancel(true);
			mMainBitmapLoadTask = null;
		}
		if (mainBitmap != null) {
			mainBitmap.recycle();
		}
		super.onDetachedFromWindow();
	}

	private void initComponent() {
		mLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mLayout = newLayout();
		addView(mLayout, mLayoutParams);

		setGravity(Gravity.CENTER);
		// The same orientation flag later picks the logo list file and the default drawable, so
		// layout and image stay matched.
		if (DKPlatformInternal.getInstance().isHorizontalScreen()) {
			mView = LayoutInflater.from(getContext()).inflate(
					ResourceUtil.getLayoutId(mContext, "dk_splash_layout_land"),null);
		} else {
			mView = LayoutInflater.from(getContext()).inflate(
					ResourceUtil.getLayoutId(mContext, "dk_splash_layout_port"), null);
		}
		mainImageView = (ImageView)mView.findViewById(ResourceUtil.getId(mContext, "iv_splash"));
		mLayout.addView(mView);
	}

	private void initParams() {
		mMainBitmapLoadTask = new AsyncTask<Void, Void, Bitmap>() {
			
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				String overdueLogoName = Utils.logoInfoFile_landscape;
				
				String overdueLogoName2 =  null;
				if (DKPlatformInternal.getInstance().isHorizontalScreen()) {
					overdueLogoName2 = Utils.logoInfoFile_landscape;
				} else {
					overdueLogoName2 = Utils.logoInfoFile_portrait;
				}
				String url = null;
				// Loads the cached logo list for the current orientation; only the first two
				// entries are ever looked at.
				ArrayList<LogoInfo> list = (ArrayList<LogoInfo>)Utils.readFile(Utils.CACH_DIR, overdueLogoName2);
				if (list != null && !list.isEmpty()){
					if (list.size() > 1){
						LogoInfo info1 = list.get(0);
						LogoInfo info2 = list.get(1);
						if (isShowLogo(info1.getSdate(), info1.getEdate()) && isShowLogo(info2.getSdate(), info2.getEdate())){
							// When both entries are inside their date windows, the lower level
							// wins and a tie goes to info2; levels 1 and 3 pick info1.
							if (info1.getLevel() < info2.getLevel()){
								url = info1.getUrl();
								mClickUrl = info1.getClick_url();
							}else {
								url = info2.getUrl();
								mClickUrl = info2.getClick_url();
							}
							
							// Only the file name after the last slash is used to look up the
							// cached image: "a/b/logo.png" becomes "logo.png".
							if (url != null){
								int subPoint = url.lastIndexOf("/");
								if (subPoint != -1){
									url = url.substring(subPoint + 1);
								}
							}
							
							bitmap = Utils.readImage(Utils.CACH_DIR, url, null);
						}else if (isShowLogo(info1.getSdate(), info1.getEdate())){
							url = info1.getUrl();
							mClickUrl = info1.getClick_url();
							if (url != null){
								int subPoint = url.lastIndexOf("/");
								if (subPoint != -1){
									url = url.substring(subPoint + 1);
								}
							}
							
							bitmap = Utils.readImage(Utils.CACH_DIR, url, null);
						}else if (isShowLogo(info2.getSdate(), info2.getEdate())){
							url = info2.getUrl();
							mClickUrl = info2.getClick_url();
							if (url != null){
								int subPoint = url.lastIndexOf("/");
								if (subPoint != -1){
									url = url.substring(subPoint + 1);
								}
							}
							
							bitmap = Utils.readImage(Utils.CACH_DIR, url, null);
						}
					}else {
						LogoInfo info1 = list.get(0);
						if (isShowLogo(info1.getSdate(), info1.getEdate())){
							url = info1.getUrl();
							mClickUrl = info1.getClick_url();
							if (url != null){
								int subPoint = url.lastIndexOf("/");
								if (subPoint != -1){
									url = url.substring(subPoint + 1);
								}
							}
							
							bitmap = Utils.readImage(Utils.CACH_DIR, url, null);
						}
					}
				}
				

				// A null result makes onPostExecute show the bundled default logo instead.
				if (bitmap != null) {
					return bitmap;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Runs on the UI thread, so setting the image here is allowed.
				if (result != null) {
					mainImageView.setImageBitmap(result);
				} else {
					setDefaultLogo();
				}
			}
		};

		mMainBitmapLoadTask.execute();
	}

	private void setDefaultLogo() {
		if (DKPlatformInternal.getInstance().isHorizontalScreen()) {
			mainImageView.setImageResource(ResourceUtil.getDrawableId(mContext, "dk_splash_logo_l"));
		} else {
			mainImageView.setImageResource(ResourceUtil.getDrawableId(mContext, "dk_splash_logo_p"));
		}
	}

	private LinearLayout newLayout() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	public void pauseLoading() {

	}

	/**
	 * Removes all child views, so the logo image view is no longer shown.
	 */
	public void destory() {
		this.removeAllViews();
		if(mainBitmap != null) {
			mainBitmap.recycle();
		}
	}
	
	 /**
	  * Returns true only when the current time lies inside the window, including both ends; times
	  * use the "yyyy-MM-dd HH:mm:ss" pattern in the default time zone. A null or badly formatted
	  * date raises an exception that is caught, which yields false.
	  */
	 @SuppressLint("SimpleDateFormat") 
	 public boolean isShowLogo(String sdate, String edate)
	    {
	        boolean showLogo = false;
	        try
	        {
	            long actualTime = System.currentTimeMillis();// actualTime current time
	            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            Date beforeDate = dateFormater.parse(sdate);// start time
	            Date afterDate = dateFormater.parse(edate);// end time

	            long startTime = beforeDate.getTime();
	            long endTime = afterDate.getTime();

	            if ((actualTime >= startTime) && (actualTime <= endTime))
	            {
	                showLogo = true;
	            }

	        } catch (Exception e)
	        {
	        	e.printStackTrace();	
	        }

	        return showLogo;

	    }
}
