/*
 * Shows the full list of mall function entries in a five-column grid. It takes the module passed
 * in the Intent under function_area_more and routes a tapped entry through MallRouter by its Event
 * string.
 */
package com.mm.advert.main.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;

/**
 * 描述：商城-更多功能
 */

public class MallMoreFunctionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MallFunctionAdapter adapter;
    private GridView gridView;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_base_gridview); // 加入相关布局文件
        setTitle(R.string.function_area_more);//设置标题


       // The grid and adapter must exist before the Intent data is read, because the second call
       // hands the items to adapter.
       registerNetworkReceiver();
        applyStatusBarStyle();
    }

    /**
     * 初始化网格并注册点击监听
     */
    private void registerNetworkReceiver() {
        gridView = (GridView) findViewById(R.id.gv_content);
        gridView.setNumColumns(5);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));

        adapter = new MallFunctionAdapter(this);
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(this);

    }

    /**
     * 从 Intent 读取功能区数据
     */
    private void applyStatusBarStyle() {
        ModuleDataBean bean = (ModuleDataBean)getIntent().getSerializableExtra("function_area_more");
        // With no extra, the grid stays empty.
        if (bean != null){
            adapter.setItems(bean.Data);
        }
    }


    /**
     * Bound to the title bar's left view; it closes the screen.
     */
    @OnClick(R.id.left_view)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MallContentItemBean item = (MallContentItemBean)parent.getItemAtPosition(position);
        if (item != null) {
            // showTopic opens content by params, showProductList opens a product list from the
            // params' types, and showProductCategory opens the category grid. A null or any other
            // Event does nothing.
            if ("showTopic".equals(item.Event)) {
                MallRouter.openContentParams(this, item.Params);
            } else if ("showProductList".equals(item.Event)) {
                MallRouter.openProductListByType(this, item.Params);
            } else if ("showProductCategory".equals(item.Event)) {
                MallRouter.openProductCategory(this);
            }
        }
    }
}
