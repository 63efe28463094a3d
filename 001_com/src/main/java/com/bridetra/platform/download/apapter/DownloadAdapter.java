/*
 * Shows download records in a sticky-header list, split into a finished group and an in-progress
 * group. Rows come from its own list of DownloadEntity wrappers, not from the base class data, so
 * count, rows and headers are all read from mDownloadRecords. Records come in through
 * addDownloadRecord and leave by game id through removeDownloadRecord, and each call ends in a
 * refresh. A record counts as finished when its status is 6, 7 or 8. getHeaderId and getHeaderView
 * both apply this test to the record at a position, and the header labels show counts from
 * getSuccessfulCount.
 */
package com.bridetra.platform.download.apapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.download.mode.DownloadAppInfo;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.bean.DownloadEntity;
import com.bridetra.platform.kwdownload.weight.DownloadingView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.view.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadAdapter extends AbstractListAdapter<DownloadAppInfo> 
    implements StickyListHeadersAdapter{
	
	private List<DownloadEntity> mDownloadRecords = new ArrayList<DownloadEntity>();	
	
    public DownloadAdapter(Context context){
        super(context);
    }
    
    public void setIconSize(int multiple) {
    }
    
    static class AppInfoViewHolder {
        DownloadingView mDownloadingView;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    
    @Override
    public void addDownloadRecord(DownloadRecord addedDownloadRec) {
        // Inserting at index 0 puts the newest record at the top of the list.
        mDownloadRecords.add(0,new DownloadEntity(addedDownloadRec,false));
        notifyDataSetChanged();
    }
    
    public void removeDownloadRecord(long gameId) {
    	// Removes only the first record whose game id matches, and refreshes even when none
    	// matched.
    	Iterator<DownloadEntity> itr = mDownloadRecords.iterator();  
    	while (itr.hasNext()) {  
    		DownloadEntity entity = itr.next(); 
    		
    		if(entity.getDownloadRecord().getGameId()==gameId) {
    			mDownloadRecords.remove(entity);
    			// Leaving the loop right after removing through the list stops the iterator from
    			// advancing over a changed list, which would throw
    			// ConcurrentModificationException.
    			break;
    		}
    	}
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mDownloadRecords.size(); 
    }
           
    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
    	// Builds a new view on every call instead of reusing the recycled one, then binds the
    	// entity at this position.
    	DownloadingView downLoadview = new DownloadingView(mContext);
    	downLoadview.setDownloadEntity(mDownloadRecords.get(arg0));
        return downLoadview;
    }

    class HeaderViewHolder {
		TextView textPlain;
		TextView textRed;
		View itemDivide;
	}

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "dk_manager_activity_download_list_header"), parent, false);
			holder.textPlain = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "red_notify_plain_text"));
			holder.textRed = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "red_notify_red_text"));
			holder.itemDivide = (View)convertView.findViewById(ResourceUtil.getId(mContext, "dk_download_item_divide"));
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		convertView.findViewById(ResourceUtil.getId(mContext, "download_header_layout"));
		int status = mDownloadRecords.get(position).getDownloadRecord().status;
		// The red text is hidden on every bind; the in-progress branch sets its text but does not
		// show it.
		holder.textRed.setVisibility(View.GONE);
		int downloadedCount = getSuccessfulCount();
		int totalCount = getCount();
		// statuses 6, 8 and 7 count as finished downloads
		if (status == 6||8==status
		    ||7==status){
			holder.textPlain.setText("下载完成"+"(" + downloadedCount + ")");
			// With five records, two of them finished, the finished label shows 2 and the divider
			// stays visible because three are still in progress. An in-progress header in the same
			// list shows 3.
			if(totalCount-downloadedCount<=0){
			    holder.itemDivide.setVisibility(View.GONE);
			}else{
				holder.itemDivide.setVisibility(View.VISIBLE);	
			}
		}else{
			holder.textPlain.setText("正在下载"+"(" + (totalCount-downloadedCount) + ")");
			holder.textRed.setText(String.valueOf(downloadedCount));
			holder.itemDivide.setVisibility(View.GONE);
		}
	
		return convertView;
	}
    public int getSuccessfulCount(){
    	int count = 0;
		int totalCount = getCount();		
		for(int i = 0;i< totalCount;i++){
			int status = mDownloadRecords.get(i).getDownloadRecord().status;
			if (status == 6||8==status
			    ||7==status){
				count++;
			}
		}		
    	return count;
    }
	@Override
	public long getHeaderId(int position) {		
		//65:正在下载 64:下载完成
		int status = mDownloadRecords.get(position).getDownloadRecord().status;
		long headerId = 65;		
		if (status == 6||8==status
		    ||7==status){
			headerId = 64;
		}

		return headerId;
	}	
}
