/*
 * Adapts a list of pictures to a grid of fixed-size rounded images that can end with an
 * add-picture slot. The constructor uses type to pick the sizes, display options and add-slot
 * background, and then setPictures builds the backing list; updatePictures rebuilds it and
 * notifies. The add slot is an empty PictureBean appended while there are fewer than maxCount
 * pictures, and full records whether it was left out, which getView reads to decide how the last
 * cell is drawn. Loaded bitmaps are zoomed or cropped to the cell size before display.
 */
package com.mm.advert.watch.circle.trends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.BitmapUtils;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class TrendsPicAdapter extends BaseAdapter {
    private ImageOptions options;// 图片加载参数
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private List<PictureBean> pictures;
    private int width;// 控件的宽度
    private int height;// 控件的高度
    /**
     * True when no add slot was appended; isFull and getView both read it.
     */
    private boolean full;
    private int maxCount;
    private int backgroundRes;
    /**
     * Position whose cell shows the extra label. The add slot never shows it, and a position past
     * the list never shows it.
     */
    private int countPosition;

    public TrendsPicAdapter(Context context, List<PictureBean> picList, int maxCount, int type, int countPosition) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance(context);
        this.maxCount = maxCount;
        this.countPosition = countPosition;
        configure(type);
        // 添加默认的添加图片
        setPictures(picList);
    }

    private void configure(int type) {

        // Type 0 and any unknown type get the same settings. Type 1 uses MATCH_PARENT width, which
        // is -1, and getView treats that value specially when cropping.
        switch (type) {
            case 0:
                options = ImageUtils.buildDisplayOptions(3006);
                width = ResourceUtils.getDimensionPixelOffset(R.dimen.px160);
                height = ResourceUtils.getDimensionPixelOffset(R.dimen.px230);
                backgroundRes = R.drawable.add_advert_image_selector;
                break;
            case 1:
                options = ImageUtils.buildDisplayOptions(3053);
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ResourceUtils.getDimensionPixelOffset(R.dimen.px220);
                backgroundRes = R.drawable.add_advert_pic_selector;
                break;
            case 2:
                options = ImageUtils.buildDisplayOptions(3029);
                width = ResourceUtils.getDimensionPixelOffset(R.dimen.px180);
                height = ResourceUtils.getDimensionPixelOffset(R.dimen.px180);
                backgroundRes = R.drawable.circle_add_pic_selector;
                break;
            default:
                options = ImageUtils.buildDisplayOptions(3006);
                width = ResourceUtils.getDimensionPixelOffset(R.dimen.px160);
                height = ResourceUtils.getDimensionPixelOffset(R.dimen.px230);
                backgroundRes = R.drawable.add_advert_image_selector;
                break;
        }
    }

    private void setPictures(List<PictureBean> pics) {

        // After the first call the same list object is cleared and refilled, not replaced.
        if (pictures == null) {
            pictures = new ArrayList<>();
        } else {
            pictures.clear();
        }

        if (pics != null) {
            pictures.addAll(pics);
            // For example, maxCount 9 with 3 pictures gives 4 items and full false, while 9 or
            // more pictures gives just those items and full true. A null list gives a single add
            // slot, whatever maxCount is.
            if (maxCount > pictures.size()) {
                PictureBean pictureBean = new PictureBean();
                pictures.add(pictureBean);
                full = false;
            } else {
                full = true;
            }
        } else {
            PictureBean pictureBean = new PictureBean();
            pictures.add(pictureBean);
            full = false;
        }
    }

    /**
     * 更新图片并刷新
     *
     * @param netPics 图片
     */
    public void updatePictures(List<PictureBean> netPics) {
        setPictures(netPics);
        notifyDataSetChanged();
    }

    /**
     * 刷新图片的最大显示数量
     */
    public void updatePictures(List<PictureBean> pics, int maxCount) {

        // maxCount must be set before the list is rebuilt, since setPictures reads it.
        this.maxCount = maxCount;
        updatePictures(pics);
    }

    /**
     * 图片是否已满(不再显示添加项)
     */
    public boolean isFull() {
        return full;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) {
            holder = new PictureViewHolder();
            convertView = inflater.inflate(R.layout.activity_circle_trends_add_pic_item, null);
            holder.image = (RoundedImageView) convertView.findViewById(R.id.riv_image);
            holder.label = (TextView) convertView.findViewById(R.id.tv_image);
            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }

        // Views are recycled, so the label is hidden on every bind and shown again only for
        // countPosition.
        holder.label.setVisibility(View.GONE);
        // 设置图片大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.image.setLayoutParams(layoutParams);

        // 设置图片
        imageLoader.cancelDisplayTask(holder.image);
        // Only the last cell of a list that is not full is the add slot: it shows the background
        // resource with no image and no label.
        if (!full && position == pictures.size() - 1) {
            holder.image.setBackgroundResource(backgroundRes);
            holder.image.setImageDrawable(null);
        } else {
            // 清空背景图
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.image.setBackground(null);
            } else {
                holder.image.setBackgroundDrawable(null);
            }

            imageLoader.displayImage(pictures.get(position).PictureUrl, holder.image, options, new ImageLoadingListener() {
                @Override public void onLoadingStarted(String s, View view) {
                }

                @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        Bitmap bmp;
                        // Bitmaps that fit inside the cell are zoomed to it, and larger ones are
                        // cropped. With MATCH_PARENT width (-1), no bitmap passes the first test,
                        // so those always crop to screen width minus px60; for example, a
                        // 1080-pixel screen with px60 at 60 gives 1020.
                        if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
                            bmp = BitmapUtils.zoomBitmap(bitmap, width, height, false);
                        } else {
                            int cutWidth = width;
                            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                                cutWidth = ResourceUtils.getScreenWidth() - ResourceUtils.getDimensionPixelOffset(R.dimen.px60);
                            }
                            bmp = BitmapUtils.cropBitmap(bitmap, cutWidth, height, false);
                        }
                        ((RoundedImageView) view).setImageBitmap(bmp);
                    }
                }

                @Override public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override public void onLoadingCancelled(String s, View view) {
                }
            });

            if (position == countPosition) {
                holder.label.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class PictureViewHolder {
        RoundedImageView image;
        TextView label;
    }
}
