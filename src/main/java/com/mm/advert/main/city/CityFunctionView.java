/*
 * Grid that lays out a function-area adapter and routes taps on its items. Setting an adapter
 * fixes the column count from how many items it holds at that moment. A tap on the "showMore" item
 * opens the full list screen with the module data given through setData or the constructor. Any
 * other item opens a city list for the stored city code. A layout listener is told the new size on
 * changed layouts once a first non-zero layout has happened.
 */
package com.mm.advert.main.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.mm.advert.main.home.ItemPositionListener;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.widget.AdapterGirdView;

public class CityFunctionView extends AdapterGirdView implements AdapterView.OnItemClickListener {
    private int columnMode;
    private int columnCount;
    private Context context;
    private ModuleDataBean moduleData;  //首页组件中的商圈功能区的一部分
    private int viewHeight;
    private int viewWidth;
    private ItemPositionListener layoutListener;

    public CityFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CityFunctionView(Context context, ModuleDataBean moduleData) {
        super(context);
        initView(context);
        this.moduleData = moduleData;
    }

    /**
     * 设定Item的列数
     */
    private void setColumnsForCount(int iCount) {
        // Counts below 3 use one column per item and counts above 10 use five columns; the switch
        // then covers 3 to 10. Example: 7 items give 4 columns, so two rows, and 10 items give 5.
        // A count of 0 passes 0 to setNumColumns.
        if (iCount < 3) {
            columnMode = 1;
            columnCount = iCount;
        } else if (iCount > 10) {
            columnMode = 2;
            columnCount = 5;
        }
        switch (iCount) {
            case 3:
                columnMode = 1;
                columnCount = 3;
                break;
            case 4:
                columnMode = 1;
                columnCount = 4;
                break;
            case 5:
                columnMode = 1;
                columnCount = 5;
                break;
            case 6:
                columnMode = 2;
                columnCount = 3;
                break;
            case 7:
                columnMode = 2;
                columnCount = 4;
                break;
            case 8:
                columnMode = 2;
                columnCount = 4;
                break;
            case 9:
                columnMode = 2;
                columnCount = 5;
                break;
            case 10:
                columnMode = 2;
                columnCount = 5;
                break;
        }
        setNumColumns(columnCount);
    }

    private void initView(Context context) {
        this.context = context;
        setOnItemClickListener(this);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void handleItemClick(CityContentItemBean itemBean) {
        if (itemBean != null) {
            if ("showMore".equals(itemBean.Event)) {
                Intent intent = new Intent(context, CityMoreFunctionActivity.class);
                intent.putExtra("function_area_more", moduleData);
                context.startActivity(intent);
            } else {
                // 如果未存储当前选择的城市编码，则取默认城市编码
                ConfigStore config = ConfigStore.getInstance(context);
                // -1 means no chosen city; the default city code is then copied into the chosen
                // key so later taps read it directly. If neither key is set, -1 is stored and
                // passed on.
                int cityCode = config.getInt("choose_city_code", -1);
                if (cityCode == -1) {
                    cityCode = config.getInt("city_code", -1);
                    config.putInt("choose_city_code", cityCode);
                }
                
                CityItemNavigator.openCityList(context, itemBean, cityCode);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is a CityFunctionAdapter, so the item is a CityContentItemBean; a null item
        // is ignored by handleItemClick.
        CityContentItemBean itemBean = (CityContentItemBean) parent.getItemAtPosition(position);
        handleItemClick(itemBean);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 已有过一次非零尺寸的布局后才调用监听器
        if (layoutListener != null && changed && viewHeight != 0 && viewWidth != 0) {
            layoutListener.onItemSelected(r - l, b - t);
        }
        viewHeight = b - t; // 開始为0
        viewWidth = r - l;// 開始为0
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The type check runs after the base class has taken the adapter. Columns are derived here
        // from the adapter's count at this moment.
        super.setAdapter(adapter);
        if (adapter != null && !(adapter instanceof CityFunctionAdapter)) {
            throw new IllegalStateException("adapter must be the instance of MallFunctionAdapter");
        }
        if (adapter != null) {
            setColumnsForCount(adapter.getCount());
        }
    }

    /**
     * 设置页面数据
     * 
     * @param data
     */
    public void setData(ModuleDataBean data) {
        // Read only when the "more" item is tapped, as the extra passed to the more-functions
        // screen.
        this.moduleData = data;
    }

    /**
     * 设置监听事件
     * 
     * @param layoutListener
     */
    public void setOnLayoutListener(ItemPositionListener layoutListener) {
        this.layoutListener = layoutListener;
    }
}
