package com.mz.platform.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：每项用 layoutRes 填充，子类在 bindView 中绑定数据
 *
 * @param <T> 数据项类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    private final int layoutRes;
    private final LayoutInflater inflater;

    public CommonAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        this.layoutRes = layoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 绑定一项数据
     */
    public abstract void bindView(View view, ViewHolder holder, int position, T item);

    /**
     * 替换数据并刷新
     */
    public void updateData(ArrayList<T> data) {
        items = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, holder, position, getItem(position));
        return convertView;
    }
}
