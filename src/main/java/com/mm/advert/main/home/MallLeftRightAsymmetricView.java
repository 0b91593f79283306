/*
 * Renders a module as one large header image beside smaller item images, on top of a
 * LeftRightAsymmetricView base. bindData sorts the module's entries by DataType into a header item
 * (1) and a list of items (2). bindItem then fills each view made by createItemView with the
 * header or the item at its position and stores that bean as the image's tag. onClick reads the
 * tag back and routes by Type through MallRouter.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.LeftRightAsymmetricView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：节点控件：左一右二非对称布局
 */

public class MallLeftRightAsymmetricView extends LeftRightAsymmetricView<ModuleDataBean> implements View.OnClickListener{

    private ImageOptions itemOptions;
    private ImageOptions headerOptions;

    private ImageLoader imageLoader;

    private List<MallContentItemBean> items;
    private MallContentItemBean headerItem;

    public MallLeftRightAsymmetricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MallLeftRightAsymmetricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    public MallLeftRightAsymmetricView(Context context, Arrangement arrangement) {
        super(context, arrangement);
        buildLayout();
    }

    private void buildLayout() {
        // Item and header images use separate display options, picked in bindItem by DataType.
        itemOptions = ImageUtils.buildDisplayOptions(3068);
        headerOptions = ImageUtils.buildDisplayOptions(3067);
        // context comes from the base class and is also used by createItemView and onClick.
        imageLoader = ImageLoader.getInstance(context);
        items = new ArrayList<>();
    }

    @Override
    protected View createItemView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_mall_img_item, null);
        View itemImg = null;
        itemImg = convertView.findViewById(R.id.item_img);
        ((ImageView)itemImg).setScaleType(ImageView.ScaleType.FIT_XY);
        itemImg.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void bindData(ModuleDataBean dataBean) {
        List<MallContentItemBean> datas = dataBean != null ? dataBean.Data :null;
        // A null bean or empty Data keeps the previous header and items. Otherwise both are reset,
        // the last DataType 1 entry becomes the header, and entries with any other DataType are
        // dropped.
        if (null != datas && !datas.isEmpty()) {
            if (null == items) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            headerItem = null;
            for (MallContentItemBean itemBean : datas) {
                if (itemBean.DataType == 1) {
                    headerItem = itemBean;
                    continue;
                }
                if (itemBean.DataType == 2) {
                    items.add(itemBean);
                }
            }
        }
    }

    @Override
    protected void bindItem(boolean isHeaderItem, View convertView, int position) {
        MallContentItemBean itemBean = null;
        if (isHeaderItem) {
            itemBean = headerItem;
        } else if (!items.isEmpty()) {
            // A position past the end of items, or a missing header, leaves itemBean null. The
            // slot then loads an empty URL with the matching options.
            if (position < items.size()) {
                itemBean = items.get(position);
            }
        }

        View itemImg = null;
        View itemHorDivide = convertView.findViewById(R.id.item_hor_divide);
        itemImg = convertView.findViewById(R.id.item_img);
        if (itemImg instanceof ImageView) {
            if (null != itemBean) {
                if (itemBean.DataType == 1) {
                    itemHorDivide.setVisibility(View.GONE);
                    imageLoader.displayImage(itemBean.Image, (ImageView) itemImg, headerOptions);
                } else if (itemBean.DataType == 2) {
                    // The horizontal divider is hidden on the header and on the first item, so it
                    // only separates stacked items.
                    itemHorDivide.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    imageLoader.displayImage(itemBean.Image, (ImageView) itemImg, itemOptions);
                }
            } else {
                if (isHeaderItem) {
                    imageLoader.displayImage("", (ImageView) itemImg, headerOptions);
                } else {
                    imageLoader.displayImage("", (ImageView) itemImg, itemOptions);
                }
            }
            // An empty slot gets a null tag, so onClick ignores taps on it.
            itemImg.setTag(itemBean);
        }

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof MallContentItemBean) {
            MallContentItemBean itemBean = (MallContentItemBean) tag;
            // Routes by Type, not DataType. Type 3 opens content by its params, Type 2 opens
            // product detail, and any other Type does nothing.
            switch (itemBean.Type) {
                case 3:
                    MallRouter.openContentParams(context, itemBean.Params);
                    break;
                case 2:
                    MallRouter.openProductDetailByParams(context, itemBean.Params);
                    break;
            }
        }
    }

}
