/*
 * Base list adapter that keeps its items in a list, answers count and item lookups from that list,
 * and tells attached views to refresh after each change. Subclasses supply the row views, while
 * the base holds the inflater, the click listeners handed in by callers, and empty hooks for
 * clicks and added download records that subclasses may override. Every mutator locks on mLock and
 * refreshes only while mNotifyOnChange is true. A caller can batch changes by turning notification
 * off, changing the list, then turning it back on and refreshing.
 */
package com.bridetra.platform.download.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.bridetra.platform.kwdownload.DownloadRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter implements View.OnClickListener{
	protected Context mContext;
	/**
	 * Starts as an empty ArrayList. setData may replace it with any list, even null, which
	 * getCount treats as empty and the mutators skip.
	 */
	protected List<T> data;
	protected final LayoutInflater mInflater;
    public OnUpdateTipClickListener tipClickListener;
    public OnIgnoreClickListener ignoreClickListener;
    protected OnListItemClickListener onListItemClickListener;

    public void setOnUpdateTipClickListener(OnUpdateTipClickListener clickListener) {
        tipClickListener = clickListener;
    }
    
    public void setOnIgnoreClickListener(OnIgnoreClickListener clickListener) {
        ignoreClickListener = clickListener;
    }
    
    public void setOnListItemClickListener(OnListItemClickListener clickListener){
    	onListItemClickListener = clickListener;
    }
    public AbstractListAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new ArrayList<T>();
	}
	
	/**
	 * Keeps a reference to the caller's list, so later changes the caller makes to it show up
	 * here. It refreshes whatever mNotifyOnChange says.
	 */
	public void setData(List<T> data){
		this.data = data;
		notifyChanged();
	}
	
	public List<T> getData(){
		return this.data;
	}
	
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public T getItem(int take){
		if(data == null)return null;
		// A position at or past the end yields null rather than an exception; with three items,
		// position 3 returns null.
		return take<data.size()?data.get(take):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	
	private void notifyChanged() {
        notifyDataSetChanged();
    }
	
	private boolean mNotifyOnChange = true;
	/**
	 * The zero-length array serves only as the monitor object for the synchronized blocks below.
	 */
	private final int[] mLock = new int[0];

    public void addAll(Collection<T> collection) {
        synchronized (mLock) {
            if (data != null) {
                data.addAll(collection);
                if (mNotifyOnChange) notifyChanged();
            }
        }
    }
    
    public void clear() {
        synchronized (mLock) {
            if (data != null) {
                data.clear();
                if (mNotifyOnChange) notifyChanged();
            }
        }
    }
    
    public void remove(T object) {
        synchronized (mLock) {
            if (data != null) {
            	data.remove(object);
                if (mNotifyOnChange) notifyChanged();
            }
        }
    }
    
    public void remove(int position) {
        synchronized (mLock) {
            if (data != null) {
            	data.remove(position);
                if (mNotifyOnChange) notifyChanged();
            }
        }
    }
    
    /**
     * While this is off, views stay stale until something refreshes them, such as setData.
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }
    
    @Override
    public void onClick(View v) {
    }

    /**
     * Empty here; DownloadAdapter overrides it to add records to its own list.
     */
    public void addDownloadRecord(DownloadRecord addedDownloadRec) {

    }

    public interface OnUpdateTipClickListener{
        void onTipClicked(View tipView);
    }
    
    public interface OnIgnoreClickListener{
        void onIgnoreClick(View ignoreView);
    }
    
    public interface OnListItemClickListener{
    	 void onItemCancelDownloadClick(View view, int position);
    	 void onItemButtonClick(View view, int position);
    }
}
