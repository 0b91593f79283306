/*
 * Caches child lookups for one row view. The constructor stores the holder as the row's tag so it
 * can be taken back from a recycled row. getView runs findViewById only the first time an id is
 * asked for, and after that the SparseArray answers.
 */
package com.mz.platform.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * CommonAdapter 的列表项缓存：按id缓存子控件
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
