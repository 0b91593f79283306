/*
 * Screen listing every function item of a module in a five-column grid. addViewIntoContent builds
 * the grid and its empty adapter first, then loads the ModuleDataBean passed under
 * "function_area_more" into it, so that order must hold. A tap opens a city list for the chosen
 * city code, falling back to the default code as CityFunctionView does.
 */
package com.mm.advert.main.city;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;

/**
 * 功能区的“更多”页面，展示全部功能项
 */
public class CityMoreFunctionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CityFunctionAdapter adapter;
    private GridView gridView;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_base_gridview);
        setTitle(R.string.function_area_more);

        registerNetworkReceiver();
        applyStatusBarStyle();
    }

    private void registerNetworkReceiver() {
        gridView = (GridView) findViewById(R.id.gv_content);
        gridView.setNumColumns(5);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
        // Created empty and filled through setItems, which does not truncate, so every item shows
        // and no "more" entry is added.
        adapter = new CityFunctionAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @OnClick(R.id.left_view)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

    private void applyStatusBarStyle() {
        ModuleDataBean contentData = (ModuleDataBean) getIntent().getSerializableExtra(
                "function_area_more");
        if (contentData != null) {
            // A missing extra leaves the grid empty.
            adapter.setItems(contentData.Data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityContentItemBean itemData = (CityContentItemBean) parent.getItemAtPosition(position);

        if (itemData != null) {
            // 如果未存储当前选择的城市编码，则取默认城市编码
            ConfigStore config = ConfigStore.getInstance(this);
            int cityCode = config.getInt("choose_city_code", -1);
            // -1 means no chosen city; the default city code is copied into the chosen key, and -1
            // is stored if that is missing too.
            if (cityCode == -1) {
                cityCode = config.getInt("city_code", -1);
                config.putInt("choose_city_code", cityCode);
            }

            CityItemNavigator.openCityList(this, itemData, cityCode);
        }
    }
}
