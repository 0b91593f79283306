/*
 * Shows one category of orders in a pull-to-refresh list. The order type and screen title come
 * from the launching intent, and the type is sent as the OrderType request parameter to the order
 * list URL through MyOrderListAdapter. A result on request code mRequestCode with RESULT_OK
 * reloads the list. The back view finishes with RESULT_OK.
 */
package com.mm.advert.watch.order;

import android.content.Intent;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class OrderActivity extends BaseActivity {
    public static final String TYPE_KEY = "OrderType";
    public static final String TYPE_TITLE = "OrderTitle";
    public static final int mRequestCode = 24;
    @ViewInject(R.id.order_refresh_list)
    private PullToRefreshSwipeListView mListView;
    private MyOrderListAdapter listAdapter;

    private void initList() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra sends -1. With no intent at all, no adapter is made, which is why
            // onActivityResult checks for null.
            int type = intent.getIntExtra(TYPE_KEY, -1);
            setTitle(intent.getStringExtra(TYPE_TITLE));
            RequestParams params = new RequestParams();
            params.put(TYPE_KEY, type);
            listAdapter = new MyOrderListAdapter(this, mListView, ApiUrls.ORDER_LIST_URL, params);
            mListView.setAdapter(listAdapter);
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_order);
        // initList uses mListView, so it runs only after the layout is added.
        initList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode && resultCode == RESULT_OK) {
            if (listAdapter != null)
                listAdapter.reload();
        }
    }

    @OnClick(R.id.left_view)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
