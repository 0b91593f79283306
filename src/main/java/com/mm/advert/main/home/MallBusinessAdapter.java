/*
 * Fills the recommended-merchant grid from the Data list of a ModuleDataBean. getView inflates and
 * sizes a cell only when no view is recycled, and bindHolder fills the cover, logo, name and
 * follower text for the position. Each cover image stores its position as a tag, and the shared
 * onClick reads it back to open that merchant's detail page when its Params are present. Padding
 * alternates by position, so cells in the two columns get the wide margin on their outer side.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;

import java.util.List;

/**
 * 商城首页推荐商家列表适配器
 */
public class MallBusinessAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<MallContentItemBean> items;
    private ImageLoader imageLoader;
    private ImageOptions displayOptions;

    private int screenWidth;

    private int outerPadding;
    private int innerPadding;

    private int itemSpacing;
    private int rowSpacing;


    public MallBusinessAdapter(Context context, ModuleDataBean data) {
        this.context = context;
        // Data may be null; getCount and getItem then report no items.
        this.items = data.Data;
        this.displayOptions = ImageUtils.buildDisplayOptions(3069);
        this.imageLoader = ImageLoader.getInstance(context);

        this.screenWidth = ResourceUtils.getScreenWidth();

        outerPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px30);
        innerPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);

        itemSpacing = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
        rowSpacing = ResourceUtils.getDimensionPixelOffset(R.dimen.px20);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BusinessHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_mall_recommend_business, null);
            holder = createHolder(view);
            view.setTag(holder);

            // The cover height is set once at inflation to half the width left after px80 is
            // removed. For example, (1080 - 80) / 2 = 500 if px80 resolves to 80 pixels. Recycled
            // cells keep that height.
            View cover = holder.cover;
            ViewGroup.LayoutParams coverLayoutParams = cover.getLayoutParams();

            coverLayoutParams.height = (screenWidth - ResourceUtils.getDimensionPixelOffset(R.dimen.px80)) / 2;
        } else {
            holder = (BusinessHolder) view.getTag();
        }

        bindHolder(holder, i);

        return view;
    }

    private BusinessHolder createHolder(View view) {
        BusinessHolder holder = new BusinessHolder();
        holder.content = view.findViewById(R.id.busi_content);
        holder.cover = (ImageView) view.findViewById(R.id.busi_img);
        holder.logo = (ImageView) view.findViewById(R.id.busi_logo);
        holder.name = (TextView) view.findViewById(R.id.busi_name);
        holder.followText = (TextView) view.findViewById(R.id.busi_follow);
        holder.verticalDivider = view.findViewById(R.id.item_ver_divide);
        holder.horizontalDivider = view.findViewById(R.id.item_hor_divide);
        // One adapter-wide listener serves every cover; the position tag set in bindHolder tells
        // the clicks apart.
        holder.cover.setOnClickListener(this);
        return holder;
    }

    private void bindHolder(BusinessHolder holder, int i) {
        MallContentItemBean bean = items.get(i);

        imageLoader.displayImage(bean.Image, holder.cover, displayOptions);
        imageLoader.displayImage(bean.Logo, holder.logo, displayOptions);

        holder.name.setText(bean.Name);
        // Follower count as formatted by MallRouter, followed by the localized suffix.
        holder.followText.setText(MallRouter.formatCount(bean.Count) + ResourceUtils.getStringById(R.string.focus_merchant));

        // Updated on every bind so a recycled cover points at its current position.
        holder.cover.setTag(i);

        // Even positions, the left column, get outerPadding on the left and innerPadding on the
        // right; odd positions mirror this.
        if (i % 2 == 0) {
            holder.content.setPadding(outerPadding, 0, innerPadding, 0);
        } else {
            holder.content.setPadding(innerPadding, 0, outerPadding, 0);
        }

    }


    @Override
    public void onClick(View view) {
        // Unboxes the Integer position tag set in bindHolder.
        int index = (int) view.getTag();
        MallContentItemBean bean = items.get(index);
        // A merchant without Params does nothing on click.
        if (bean.Params != null) {
            MallRouter.openBusinessDetail(context, bean.Params.Id);
        }
    }

    class BusinessHolder {
        View content;
        ImageView cover;
        ImageView logo;
        TextView name;
        TextView followText;
        View verticalDivider;
        View horizontalDivider;
    }
}
