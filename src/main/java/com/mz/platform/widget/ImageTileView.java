/*
 * Image view for one picture in a grid. It switches its scale mode between fitting the whole
 * picture and center-cropping, and it leaves loading to the shared ImageLoader.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mz.platform.common.consts.PictureBean;
import com.mz.platform.util.image.ImageLoader;

/**
 * MultiImageView 中的一张图片。单张时按图片自身宽高比完整显示，多张时裁剪填满方格
 */
public class ImageTileView extends ImageView {

    public ImageTileView(Context context, boolean single) {
        super(context);
        setIsSingle(single);
    }

    public void setIsSingle(boolean single) {
        setScaleType(single ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    /**
     * 加载图片
     */
    public void setImageUrl(PictureBean picture) {
        // The picture must not be null; its URL is passed on as is.
        ImageLoader.getInstance(getContext()).displayImage(picture.PictureUrl, this);
    }
}
