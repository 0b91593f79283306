/*
 * Hosts the store search screen. It hides the base header, adds a StoreSearchFragment into the
 * base content container, and closes itself when the left view is clicked.
 */
package com.mm.advert.watch.store;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;

public class StoreSearchActivity extends BaseActivity {

    @Override
    public void addViewIntoContent() {
        setHeadVisible(false);
        FragmentManager fm = getSupportFragmentManager();
        StoreSearchFragment fragment = new StoreSearchFragment();
        fm.beginTransaction().add(R.id.base_content, fragment).commit();
    }

    /**
     * Bound through the OnClick annotation; only left_view is handled.
     */
    @OnClick({R.id.left_view})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;

            default:
                break;
        }
    }
}
