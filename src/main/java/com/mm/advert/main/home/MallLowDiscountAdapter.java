/*
 * Backs a RecyclerView strip of discount items. An item of Type 3 renders as a "more" cell, and
 * every other item renders as a card with an image, a price, a struck-through value and an
 * optional label badge. getItemViewType picks the layout, buildViewHolder inflates it and sends
 * clicks to the adapter, and bindItem fills it and stores the position as the clickable view's
 * tag. onClick reads that tag back and routes Types 2 and 3 when the item has Params.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.widget.RoundedImageView;

import java.util.List;

public class MallLowDiscountAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<MallContentItemBean> mItems;
    private ImageOptions mImageOptions;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * View type codes returned by getItemViewType and switched on in buildViewHolder.
     */
    private final int ITEM_TYPE_DISCOUNT = 0;
    private final int ITEM_TYPE_MORE = 1;

    public MallLowDiscountAdapter (Context context, ModuleDataBean moduleBean) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null module leaves the list null, which reads as zero items.
        mItems = moduleBean != null ? moduleBean.Data : null;
        mImageOptions = ImageUtils.buildDisplayOptions(3063);
        mImageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 is the same test bindItem uses, so a "more" layout is always bound through the
        // "more" branch.
        return ((mItems != null && mItems.get(position).Type == 3) ? ITEM_TYPE_MORE : ITEM_TYPE_DISCOUNT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from buildViewHolder, which only creates LowDiscountHolder instances
        // for the two view types getItemViewType returns.
        bindItem((LowDiscountHolder)holder, position);
    }

    public void bindItem(LowDiscountHolder holder, int position) {
        MallContentItemBean item = mItems.get(position);

        if (item.Type == 3) {
            if (holder.itemView != null) {
                // The "more" cell is clickable as a whole, so its root view carries the index that
                // onClick reads.
                holder.itemView.setTag(position);
            }

            //需要调整一下View Width，确保更多全部显示
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            if (params != null) {
                params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
            }

        }
        else {
            // Only the discount layout sets discountPriceText, so this check skips holders built
            // from the "more" layout.
            if (holder.discountPriceText != null) {
                mImageLoader.displayImage(item.Image, holder.discountImage, mImageOptions);

                // Price is formatted through formatSilverText and Value through formatPriceText,
                // both taken from MallRouter.
                holder.discountPriceText.setText(MallRouter.formatSilverText(item.Price));
                holder.discountValueText.setText(MallRouter.formatPriceText(item.Value));
                holder.discountImage.setTag(position);

                //设置Lable
                switch (item.Label) {
                    case 1:
                        holder.discountImage.setLabelDrawable(R.drawable.label_hot_sale);
                        break;
                    case 2:
                        holder.discountImage.setLabelDrawable(R.drawable.label_exceed_value);
                        break;
                    case 3:
                        holder.discountImage.setLabelDrawable(R.drawable.label_big_sale);
                        break;
                    default:
                        holder.discountImage.setLabelDrawable(0);
                        break;

                }
            }
        }
    }

    public LowDiscountHolder buildViewHolder(ViewGroup parent, int viewType) {
        // For a view type other than the two codes, the method returns null.
        LowDiscountHolder holder = null;

        switch (viewType) {
            case ITEM_TYPE_DISCOUNT:
                View view = mInflater.inflate(R.layout.layout_mall_low_discount, parent, false);
                holder = new LowDiscountHolder(view);
                holder.discountImage = (RoundedImageView) view.findViewById(R.id.discount_img);
                holder.discountPriceText = (TextView) view.findViewById(R.id.discount_price);
                holder.discountValueText = (TextView) view.findViewById(R.id.discount_value);
                // Set once at creation. Strike-through is added to the paint's existing flags.
                holder.discountValueText.getPaint().setFlags(holder.discountValueText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Only the image is clickable on a discount card; bindItem sets its tag to the
                // item index.
                holder.discountImage.setOnClickListener(this);
                break;
            case ITEM_TYPE_MORE:
                view = mInflater.inflate(R.layout.layout_mall_low_discount_more, parent, false);
                holder = new LowDiscountHolder(view);
                // The whole "more" cell is the click target, matching the tag bindItem puts on
                // itemView.
                view.setOnClickListener(this);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onClick(View view) {
        int index = (int) view.getTag();
        MallContentItemBean contentItemBean = mItems.get(index);

        // Items without Params are ignored. Of the rest, Type 2 opens product details, Type 3
        // opens content, and any other Type does nothing.
        if (contentItemBean.Params != null) {
            switch (contentItemBean.Type) {
                case 2:
                    MallRouter.openProductDetailByParams(mContext, contentItemBean.Params);
                    break;
                case 3:
                    MallRouter.openContentParams(mContext, contentItemBean.Params);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by both layouts. The three discount fields stay null for a "more" holder, and the
     * class keeps its own reference to the root view it was built with.
     */
    public static class LowDiscountHolder extends RecyclerView.ViewHolder {
        RoundedImageView discountImage;
        TextView discountPriceText;
        TextView discountValueText;
        View itemView;

        public LowDiscountHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
