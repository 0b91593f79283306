/*
 * Supplies the cells of a picture grid: each picture in a copy of the given list, plus one
 * trailing empty PictureBean as an add slot while fewer than maxPictures are present. Each cell is
 * a square RoundedImageView sized from the screen width. The add slot shows the add-picture
 * drawable, and the other cells load their PictureUrl. The full flag, fixed at construction, tells
 * callers whether the add slot exists.
 */
package com.mm.advert.watch.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片GridView数据适配器
 */
public class PictureGridAdapter extends BaseAdapter {
    private Context context;
    private List<PictureBean> pictures = new ArrayList<PictureBean>();
    private int itemSize; // 图片的尺寸
    private boolean full;
    private boolean addEnabled = true;//默认是使用"添加"图片。

    public PictureGridAdapter(Context context, List<PictureBean> pics, int maxPictures, int columns, int spaceWidth) {
        this.context = context;
        pictures.clear();
        if (pics != null) {
            pictures.addAll(pics);
            // For example, with a maximum of 9, eight pictures give nine cells with the last as
            // the add slot. Nine pictures give nine cells and set full to true.
            if (maxPictures > pics.size()) {
                pictures.add(new PictureBean());
                full = false;
            } else {
                full = true; //已满
            }
        } else {
            pictures.add(new PictureBean());
            full = false;
        }
        // Cell side length. For example, a 720-pixel screen and a spaceWidth of 100 give (720 -
        // 100) / 4 = 155 pixels, with integer division dropping any remainder.
        itemSize = (ResourceUtils.getScreenWidth() - spaceWidth) / columns;
    }

    public boolean isFull() {
        return full;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        PictureGridViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new PictureGridViewHolder();
            convertView = inflater.inflate(R.layout.layout_goods_item, null);
            holder.image = (RoundedImageView) convertView
                    .findViewById(R.id.goods_pic_add);
            // Size and scale type are set only when the row is first inflated, and recycled rows
            // keep them.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(itemSize, itemSize);
            holder.image.setLayoutParams(param);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (PictureGridViewHolder) convertView.getTag();
        }

        // The add slot is the last cell only when the grid is not full.
        if (this.addEnabled && !full && position == pictures.size() - 1) {
            holder.image
                    .setImageDrawable(ResourceUtils.getDrawable(R.drawable.comment_add_pic_selector));
        } else {
            ImageLoader.getInstance(this.context)
                    .displayImage(pictures.get(position).PictureUrl,
                            holder.image, ImageUtils.buildDisplayOptions(3005));
        }
        return convertView;
    }

    class PictureGridViewHolder {
        RoundedImageView image;
    }
}
