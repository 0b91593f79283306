/*
 * Base for the money-list adapters that fills in the sticky-header callbacks. It returns a blank
 * View as the header and id 0 for every position, so all rows share one empty header unless a
 * subclass overrides both.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mz.platform.widget.stickylistheaders.StickyHeaderAdapter;

public abstract class BaseMoneyAdapter extends BaseAdapter implements StickyHeaderAdapter {
	protected Context context;
	
	public BaseMoneyAdapter(Context mContext) {
		context = mContext;
	}

	@Override
	public View getHeaderView(int position, View header, ViewGroup parent) {
		if (header == null) {
			header = new View(context);
		}
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}
}
