/*
 * Adapter contract for the sticky header list: adjacent rows with equal getHeaderId form one
 * group, and getHeaderView builds the header for the group at a position.
 */
package com.mz.platform.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头部的列表 Adapter：相邻且 getHeaderId 相同的行属于一组，组首显示 getHeaderView。
 */
public interface StickyHeaderAdapter extends ListAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
