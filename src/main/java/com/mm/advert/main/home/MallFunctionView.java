/*
 * Icon grid for the mall function area. It accepts only a MallFunctionAdapter, sets its column
 * count from the adapter's item count, and routes taps by the item's Event string. The
 * ModuleDataBean given through the constructor or setData is forwarded when the showMore item is
 * tapped, so it must be set before then. Like MallAdapterGridView, it reports new sizes to an
 * ItemPositionListener after layout changes.
 */
package com.mm.advert.main.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.mz.platform.widget.AdapterGirdView;

//商城功能区按钮
public class MallFunctionView extends AdapterGirdView implements AdapterView.OnItemClickListener {

    private int columnCount;
    private Context context;
    private ModuleDataBean moduleData;
    private int lastHeight, lastWidth;
    /**
     * 1 for five items or fewer, 2 for six or more.
     */
    private int layoutType;
    private ItemPositionListener layoutListener;

    public MallFunctionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MallFunctionView(Context context,ModuleDataBean data)
    {
        super(context);
        init(context);
        moduleData = data;
    }

    /**
     * Maps the item count to a column count. Under 3 uses the count itself, and 3 to 5 use that
     * many columns. 6 gives 3 columns, 7 and 8 give 4, and 9, 10 and anything above 10 give 5. For
     * example, 8 items give two rows of 4. The if branches cover the counts that the switch has no
     * case for.
     */
    private void applyColumnCount(int count)
    {
        if (count < 3) {
            layoutType = 1;
            columnCount = count;
        } else if (count > 10) {
            layoutType = 2;
            columnCount = 5;
        }

        switch (count) {
            case 3:
                layoutType = 1;
                columnCount = 3;
                break;
            case 4:
                layoutType = 1;
                columnCount = 4;
                break;
            case 5:
                layoutType = 1;
                columnCount = 5;
                break;
            case 6:
                layoutType = 2;
                columnCount = 3;
                break;
            case 7:
                layoutType = 2;
                columnCount = 4;
                break;
            case 8:
                layoutType = 2;
                columnCount = 4;
                break;
            case 9:
                layoutType = 2;
                columnCount = 5;
                break;
            case 10:
                layoutType = 2;
                columnCount = 5;
            default:
                break;
        }
        setNumColumns(columnCount);
    }

    private void init(Context context) {
        this.context = context;
        setOnItemClickListener(this);
        // A transparent color drawable as the selector removes the default pressed highlight from
        // the cells.
        setSelector(new ColorDrawable(0));
    }

    /**
     * Null items are ignored, and unknown events do nothing. Only showTopic checks Params for
     * null; the product-list route receives Params as it is.
     */
    public void handleItemClick(MallContentItemBean dataBean) {
        if (dataBean != null)
        {
            if ("showMore".equals(dataBean.Event)) {
                Intent intent = new Intent(context, MallMoreFunctionActivity.class);
                // moduleData travels as an Intent extra, so ModuleDataBean must match a
                // Serializable or Parcelable putExtra overload.
                intent.putExtra("function_area_more", moduleData);
                context.startActivity(intent);
            } else if ("showTopic".equals(dataBean.Event)) {
                if (dataBean.Params != null) {
                    MallRouter.openContentParams(context, dataBean.Params);
                }
            } else if ("showProductList".equals(dataBean.Event)) {
                MallRouter.openProductListByType(context, dataBean.Params);
            } else if ("showProductCategory".equals(dataBean.Event)) {
                MallRouter.openProductCategory(context);
            }
        }
    }

    public void setData(ModuleDataBean data) {
        this.moduleData = data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter's items must be MallContentItemBean, or this cast throws.
        handleItemClick((MallContentItemBean) parent.getItemAtPosition(position));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Reports only on a changed layout after a non-zero size was stored, then records the new
        // size for the next pass.
        if(layoutListener != null && changed && lastHeight != 0 && lastWidth != 0)
        {
            layoutListener.onItemSelected(r-l, b-t);
        }

        lastHeight = b - t;
        lastWidth = r - l;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        // Any non-null adapter that is not a MallFunctionAdapter triggers IllegalStateException. A
        // null adapter leaves the column count unchanged.
        if (adapter != null && !(adapter instanceof MallFunctionAdapter)) {
            throw new IllegalStateException("adapter must be the instance of MallFunctionAdapter");
        }
        if (adapter != null) {
            applyColumnCount(adapter.getCount());
        }
    }

    public void setOnLayoutListener(ItemPositionListener layoutListener)
    {
        this.layoutListener = layoutListener;
    }
}
