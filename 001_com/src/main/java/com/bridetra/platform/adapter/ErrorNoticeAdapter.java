/*
 * Lists notice entries for the error-notice dialog. A fresh row is inflated on every getView call,
 * with a landscape or portrait layout picked from the current orientation, so a reused convertView
 * is never used. Title, time and content are read as HTML, and only the first row's "new" marker
 * is made visible.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.bean.AnnouncementInfo;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.List;

/**
 * @Description：ErrorNotice对话框的适配器
 */
public class ErrorNoticeAdapter extends BaseAdapter {

    /**
     * Built from the constructor's context; the list is kept by reference and must not be null.
     */
    private LayoutInflater layoutInflater;
    private List<AnnouncementInfo> list;
    private Context context;

    public ErrorNoticeAdapter(Context context, List<AnnouncementInfo> list) {

        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        // The orientation is checked on each call, so rows built after a rotation use the layout
        // that matches it.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "dk_dialog_errornotice_item"), null);
        } else {
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "dk_dialog_errornotice_item_port"), null);
        }

        // The holder is only a local grouping of the four child views; it is not stored as a tag.
        ViewHolder holder = new ViewHolder();

        holder.tvContent = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_tv_text"));
        holder.tvTime = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_tv_time"));
        holder.tvTitle = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_tv_title"));
        holder.ivNew = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "bd_errornotice_iv_new"));

        // All three strings go through Html.fromHtml, so markup in the notice text is rendered,
        // not shown as raw text.
        holder.tvContent.setText(Html.fromHtml(list.get(position).getContent()));
        holder.tvTime.setText(Html.fromHtml(list.get(position).getTime()));
        holder.tvTitle.setText(Html.fromHtml(list.get(position).getTitle()));

        // The list is treated as newest first: only the row at index 0 gets the marker turned
        // visible.
        if (position == 0) {
            holder.ivNew.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvContent;
        public ImageView ivNew;

    }

}
