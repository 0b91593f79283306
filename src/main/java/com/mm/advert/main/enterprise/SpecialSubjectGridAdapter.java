/*
 * Feeds a pull-to-refresh grid of products loaded page by page from a URL, and opens a product
 * detail screen when a cell is tapped. The base PullToRefreshAdapter drives it. createItemView
 * inflates a cell, createHolder caches its views through findItemViews, and bindItem fills them
 * from a SpecialSubjectBean. onDataLoaded turns each raw JSON page into beans passed back through
 * onPageLoaded. When the first page carries ExtraData, that part is parsed separately and handed
 * to the hosting SpecialSubjectActivity.
 */
package com.mm.advert.main.enterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.product.ProductDetailActivity;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.widget.RoundedImageView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.List;

public class SpecialSubjectGridAdapter extends PullToRefreshAdapter<SpecialSubjectBean, SpecialSubjectGridAdapter.SpecialSubjectItemHolder>
{

    /**
     * Horizontal inset in pixels, read once from the px10 dimension and applied to the outer edge
     * of every cell in bindItem.
     */
    private int itemPadding;
    private final int spanOne=1;
    private final int spanThree=3;
    private final int spanSix=6;

    public SpecialSubjectGridAdapter(Context context,
                                  PullToRefreshGridView gridView,
                                  String url,
                                  RequestParams params) {
        super(context, gridView, url, params);
        // Resolved once here, then reused for every cell bind.
        itemPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.px10);
    }

    /**
     * Decodes the page's extra JSON into a SpecialSubjectExtraBean. On a parse exception the trace
     * is printed and the empty bean created first is returned instead. If Gson itself yields null,
     * null is what the caller receives.
     */
    private SpecialSubjectExtraBean parseExtraData(String jsonData)
    {
        SpecialSubjectExtraBean subjectExtra = new SpecialSubjectExtraBean();
        try
        {
            Gson gson = new Gson();

            // The TypeToken here wraps a plain class, so Gson receives the same type as
            // SpecialSubjectExtraBean.class.
            Type type = new TypeToken<SpecialSubjectExtraBean>() {}.getType();

            subjectExtra = gson.fromJson(jsonData, type);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return subjectExtra;
    }

    /**
     * Looks up each child view of an inflated cell once, so bindItem can reuse them. An id missing
     * from special_subject_item leaves that holder field null.
     */
    protected SpecialSubjectItemHolder findItemViews(View item)
    {
        SpecialSubjectItemHolder holder = new SpecialSubjectItemHolder();

        holder.itemLayout = (LinearLayout) item.findViewById(R.id.special_subject_item_layout);
        holder.image = (RoundedImageView) item.findViewById(R.id.special_subject_img);
        holder.name = (TextView) item.findViewById(R.id.special_subject_name);
        holder.discountPriceUnit = (TextView) item.findViewById(R.id.special_subject_discount_price_unit);
        holder.discountPriceContent = (TextView) item.findViewById(R.id.special_subject_discount_price_content);
        holder.discountPriceUnitAlt = (TextView) item.findViewById(R.id.special_subject_discount_price_unit1);
        holder.price = (TextView) item.findViewById(R.id.special_subject_price);
        holder.label = (ImageView) item.findViewById(R.id.special_subject_label);
        holder.soldImage = (RoundedImageView) item.findViewById(R.id.special_subject_sold_img);
        holder.soldText = (TextView) item.findViewById(R.id.special_subject_sold_txt);

        return holder;
    }

    /**
     * Runs the base handler first, then opens ProductDetailActivity with the tapped product's code
     * under the productCode extra. The context is cast to BaseActivity, so the adapter must be
     * created with an activity of that type.
     */
    @Override
    protected void onItemClick(int position, SpecialSubjectBean item)
    {
        super.onItemClick(position, item);

        Intent productDetailIntent = new Intent(context, ProductDetailActivity.class);
        productDetailIntent.putExtra("productCode", item.ProductCode);

        if(productDetailIntent != null)
        {
            ((BaseActivity)context).startActivity(productDetailIntent);
        }
    }

    /**
     * Fills one cell in this order: column padding, a square picture sized from the screen width,
     * the sold-out overlay or label badge, the name, a combined cash-plus-silver price, and a
     * struck-through reference price.
     */
    @Override
    protected void bindItem(SpecialSubjectItemHolder holder, SpecialSubjectBean item, int position)
    {
        // Even positions get padding on the left edge and odd positions on the right. Matching the
        // grid's two columns, this keeps both outer margins equal and leaves the middle gap
        // unpadded.
        if (position % 2 == 0){
            holder.itemLayout.setPadding(itemPadding, 0, 0, 0);
        }else{
            holder.itemLayout.setPadding(0, 0, itemPadding, 0);
        }

        // The side is half the screen width less the px15 dimension. For example, a 1080-pixel
        // screen with px15 resolving to 15 gives 540 - 15 = 525. Only the height is applied,
        // because the width fills the parent.
        int backgroundWidth = ResourceUtils.getScreenWidth() / 2 - ResourceUtils.getDimensionPixelSize(R.dimen.px15);
        int backgroundHeight = backgroundWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, backgroundHeight);

        holder.image.setLayoutParams(params);
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance(context).displayImage(item.PictureUrl, holder.image, ImageUtils.buildDisplayOptions(3008));

        // The label is shown only in the not-sold-out branch.
        if (item.IsSoldOut)
        {
            holder.soldImage.setVisibility(View.VISIBLE);
            holder.soldText.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.GONE);
        } else {
            holder.soldImage.setVisibility(View.GONE);
            holder.soldText.setVisibility(View.GONE);

            // The label is made visible before the switch because a reused cell may have hidden
            // it. Any LabelCode outside 1 to 7 hides it again in the default branch.
            holder.label.setVisibility(View.VISIBLE);
            switch (item.LabelCode) {
                case 3: //特价
                    holder.label.setImageDrawable(ResourceUtils.getDrawable(R.drawable.subject_special_price));
                    break;
                case 6: //秒杀
                    holder.label.setImageDrawable(ResourceUtils.getDrawable(R.drawable.subject_second_kill));
                    break;
                case 1: //新品
                    holder.label.setImageDrawable(ResourceUtils.getDrawable(R.drawable.subject_new_product));
                    break;
                case 7: //限时
                    holder.label.setImageDrawable(ResourceUtils.getDrawable(R.drawable.subject_time_limit));
                    break;
                case 4: //积压
                    holder.label.setImageDrawable(ResourceUtils.getDrawable(R.drawable.subject_overflow));
                    break;
                case 5: //抢购
                    holder.label.setImageDrawable(ResourceUtils.getDrawable(R.drawable.subject_snap_up));
                    break;
                case 2: //热销
                    holder.label.setImageDrawable(ResourceUtils.getDrawable(R.drawable.subject_hot_sale));
                    break;
                default:
                    holder.label.setVisibility(View.GONE);
                    break;
            }
        }

        // Null or empty names set an empty string, so a reused cell never keeps the previous
        // product's name.
        if (TextUtils.isEmpty(item.ProductName)) {
            holder.name.setText("");
        } else {
            holder.name.setText(item.ProductName);
        }

        // The text is built as cash, then "+" only when both parts are positive, then silver as a
        // whole number through a long cast. For example, a positive cash price and a SilverPrice
        // of 300 give the formatted cash text followed by "+300". Each unit view is shown only
        // when its part is present.
        StringBuffer buffer = new StringBuffer();
        if (item.CashPrice > 0) {
            holder.discountPriceUnit.setVisibility(View.VISIBLE);
            buffer.append(NumberFormatter.format(NumberFormatter.round(item.CashPrice, 2, false)));
            if (item.SilverPrice > 0) {
                buffer.append("+");
            }
        } else {
            holder.discountPriceUnit.setVisibility(View.GONE);
        }

        if (item.SilverPrice > 0) {
            buffer.append((long) item.SilverPrice);
            holder.discountPriceUnitAlt.setVisibility(View.VISIBLE);
        } else {
            holder.discountPriceUnitAlt.setVisibility(View.GONE);
        }

        // When neither part is positive the buffer stays empty and the content text is cleared.
        if (TextUtils.isEmpty(buffer.toString())) {
            holder.discountPriceContent.setText("");
        } else {
            holder.discountPriceContent.setText(buffer.toString());
        }


        // FalsePrice is shown rounded to two places after the unit string and always struck
        // through. The flag is OR-ed into the existing paint flags, so flags already set stay on.
        holder.price.setText(ResourceUtils.getStringById(R.string.advert_step_two_direct_unit1) + NumberFormatter.format(NumberFormatter.round(item.FalsePrice, 2, false)));
        holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Parses one page as PageBean<SpecialSubjectBean> and hands its PageData to onPageLoaded. A
     * missing page or list is reported as null. Any exception is also reported as null, including
     * one thrown after the page was already delivered, which makes a second call.
     */
    @Override
    protected void onDataLoaded(String jsonData)
    {
        try
        {
            Gson gson = new Gson();

            Type type = new TypeToken<PageBean<SpecialSubjectBean>>() {}.getType();

            PageBean page = gson.fromJson(jsonData, type);
            if (page != null && page.PageData != null)
            {
                onPageLoaded(page.PageData);
            } else
            {
                onPageLoaded((List) null);
            }

            // Only the first page (PageIndex 0) pushes ExtraData to the screen, and only when the
            // context is a SpecialSubjectActivity. Later pages leave that data as it was.
            if (page != null && page.PageIndex == 0)
            {
                if (page != null
                        && page.ExtraData != null)
                {
                    if (context instanceof SpecialSubjectActivity)
                    {
                        ((SpecialSubjectActivity)context).setData(parseExtraData(page.ExtraData.toString()));
                    }
                }
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
            onPageLoaded((List) null);
        }
    }

    @Override
    protected View createItemView(int position)
    {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied.
        // bindItem sizes the picture itself.
        return LayoutInflater.from(context).inflate(R.layout.special_subject_item, null);
    }

    @Override
    protected SpecialSubjectItemHolder createHolder(View convertView)
    {
        return findItemViews(convertView);
    }

    /**
     * Holds one cell's views. findItemViews fills it, and bindItem reads it every time the cell is
     * rebound.
     */
    public class SpecialSubjectItemHolder
    {
        public LinearLayout itemLayout;
        public RoundedImageView image;
        public TextView name;
        public TextView discountPriceUnit;
        public TextView discountPriceContent;
        public TextView discountPriceUnitAlt;
        public TextView price;
        public ImageView label;
        public RoundedImageView soldImage;
        public TextView soldText;
    }
}
