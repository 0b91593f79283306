/*
 * Hot-sale section: a white vertical block inflated from home_hot_sold_product, holding a title, a
 * subtitle and a product grid. setData takes the first stored item as the heading, shows its
 * HeadLine and SubHead, and fills the grid with that item's nested products. Tapping any product
 * opens the special subject of the heading item. Layout size changes are reported to an
 * ItemPositionListener, as in the mall grid views.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.widget.AdapterGirdView;

import java.util.List;

public class MallHotSoldProductView extends LinearLayout
{
    private Context context;
    private TextView titleView, subTitleView;
    private AdapterGirdView productGrid;
    private MallContentItemBean headBean;
    private List<MallContentItemBean> products;
    private ItemPositionListener layoutListener;
    private int lastHeight, lastWidth;

    public MallHotSoldProductView(Context context)
    {
        super(context);
        init(context);
    }

    public MallHotSoldProductView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.home_hot_sold_product, this);
        setOrientation(VERTICAL);
        setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));

        titleView = (TextView) findViewById(R.id.desc);
        subTitleView = (TextView) findViewById(R.id.subDesc);
        productGrid = (AdapterGirdView) findViewById(R.id.product_items);

    }

    /**
     * Opens the subject named by headBean's Id and HeadLine, whichever product is passed in. It
     * does nothing until setData has stored a heading.
     */
    public void openHotSoldList(HotSoldProductBean dataBean) {
        if (headBean != null) {
            MallRouter.openSpecialSubject(context, headBean.Id, headBean.HeadLine);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        if(layoutListener != null && changed && lastHeight != 0 && lastWidth != 0)
        {
            layoutListener.onItemSelected(r-l, b-t);
        }

        lastHeight = b - t;
        lastWidth = r - l;
    }

    /**
     * data must be non-null. A null or empty Data list keeps the products stored earlier, so
     * calling again with nothing rebinds the last list instead of clearing the view.
     */
    public void setData(ModuleDataBean data)
    {
        if(data.Data != null && !data.Data.isEmpty())
        {
            products = data.Data;
        }

        // Stays null when no products were ever stored, which leaves the texts and the grid
        // untouched.
        MallContentItemBean localHeadBean = null;
        if (products != null && products.size() > 0)
        {
            headBean = localHeadBean = products.get(0);
        }

        if (localHeadBean != null)
        {
            titleView.setText(localHeadBean.HeadLine);
            subTitleView.setText(localHeadBean.SubHead);

            // The grid shows the heading item's nested Data, not the other items in products.
            HotSoldProductAdapter adapter = new HotSoldProductAdapter(context, localHeadBean.Data);
            productGrid.setAdapter(adapter);

            productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    HotSoldProductBean bean = (HotSoldProductBean)parent.getItemAtPosition(position);
                    openHotSoldList(bean);
                }
            });
        }
    }

    public void setOnLayoutListener(ItemPositionListener layoutListener)
    {
        this.layoutListener = layoutListener;
    }
}
