/*
 * Shows a static page with a no-network title; tapping the left view closes it.
 */
package com.mz.platform.common.activity;

import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;

public class NoNetworkGuideActivity extends BaseActivity {

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_no_network);
        setTitle(R.string.no_network_title);
    }

    /**
     * 按钮事件
     *
     */
    @OnClick({R.id.left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

}
