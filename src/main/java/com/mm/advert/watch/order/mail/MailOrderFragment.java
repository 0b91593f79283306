/*
 * Lists one tab's mail orders from ApiUrls.MAIL_ORDER_LIST in a pull-to-refresh view, filtered by
 * the status given through setArgumentStatus. getContainerView inflates and injects the views, and
 * initData then builds the adapter with that status as "SearchType". A RESULT_OK result, or a call
 * to refreshMyAdapter, reloads the list.
 */
package com.mm.advert.watch.order.mail;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class MailOrderFragment extends BaseFragment {

    private MailOrderAdapter adapter;
    @ViewInject(R.id.pull_to_refresh_list)
    private PullToRefreshSwipeListView mListView;
    /**
     * Stays 0 unless setArgumentStatus runs; it is read only when initData builds the request.
     */
    private int status;
    private View containerView;

    @Override
    public View getContainerView() {
        containerView = LayoutInflater.from(context).inflate(R.layout.layout_post_order_fragment, null);
        ViewUtils.inject(this, containerView);
        return containerView;
    }

    @Override
    public void initData() {
        // Builds the adapter only if getContainerView has already run, because mListView is
        // injected there; otherwise adapter stays null and every reload is skipped.
        if (containerView != null) {
            RequestParams params = new RequestParams();
            params.put("SearchType", status);
            adapter = new MailOrderAdapter(context,
                    mListView, ApiUrls.MAIL_ORDER_LIST, params);
            mListView.setAdapter(adapter);
            adapter.setEmptyTipRes(R.string.store_no_order);
            adapter.setEmptyIconRes(R.drawable.merchant_no_consult_list_icon);
            adapter.setEmptyTitleRes(-1);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && adapter != null) {
            adapter.reload();
        }
    }

    /**
     * Called by MailOrderActivity for the visible tab; does nothing before initData has created
     * the adapter.
     */
    public void refreshMyAdapter() {
        if (adapter != null) {
            adapter.reload();
        }
    }

    /**
     * 设置参数 订单类型
     */
    public void setArgumentStatus(Integer status) {
        // Must run before initData, since the value is copied into the request parameters only
        // there.
        this.status = status;
    }

}
