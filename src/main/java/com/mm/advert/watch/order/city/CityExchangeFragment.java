/*
 * Shows one list of city exchange orders. getContainerView inflates the layout and injects the
 * list view, then initData builds a CityExchangeAdapter that requests CITY_EXCHANGE_LIST with
 * SearchType. setArgumentStatus must run before initData, because the type is read only there and
 * defaults to 0. An OK activity result and refreshMyAdapter both reload the list once the adapter
 * exists.
 */
package com.mm.advert.watch.order.city;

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

public class CityExchangeFragment extends BaseFragment {
    private View rootView;
    @ViewInject(value = R.id.pull_to_refresh_list) private PullToRefreshSwipeListView mListView;
    private CityExchangeAdapter adapter;

    private int searchType;

    @Override
    public View getContainerView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_post_order_fragment, null);
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // Nothing is built until getContainerView has set rootView, which also injects mListView.
        if (rootView != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("SearchType", searchType);

            adapter = new CityExchangeAdapter(context, mListView, ApiUrls.CITY_EXCHANGE_LIST, requestParams);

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
        // Any OK result reloads, whatever the request code. Before initData the adapter is null
        // and the call is skipped.
        if (resultCode == Activity.RESULT_OK&&adapter!=null) {
            adapter.reload();
        }
    }

    public void refreshMyAdapter() {
        if(adapter!=null)
        adapter.reload();
    }

    /**
     * A null argument throws on unboxing.
     */
    public void setArgumentStatus(Integer mStatus) {
        this.searchType = mStatus;
    }
}
