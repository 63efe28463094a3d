/*
 * Extends ListAdapter so that each position also supplies a header view and an id for its header.
 */
package com.bridetra.platform.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
