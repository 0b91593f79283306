/*
 * Shows the list of exchange places loaded from EXCHANGE_PLACES with a page size of 50 and a
 * text-only empty state; the back arrow closes it.
 */
package com.mm.advert.mine;

import android.view.View;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

public class ExchangePlacesListActivity extends BaseListActivity {
    private EnterpriseExchangePlaceAdapter adapter;

    @Override
    public void init() {
        setTitle(R.string.mine_site_exchange_entry_title);
        registerNetworkReceiver();
    }

    /**
     * Creates the adapter with the list view, endpoint and params and attaches it, then sets the
     * empty view, passing -1 as the icon and no_exchange_place as the title.
     */
    private void registerNetworkReceiver() {
        RequestParams params = new RequestParams();
        params.put("pageSize", 50);
        adapter = new EnterpriseExchangePlaceAdapter(this, mListView, ApiUrls.EXCHANGE_PLACES,
            params);
        mListView.setAdapter(adapter);
        adapter.setEmptyIconRes(-1);
        adapter.setEmptyTitleRes(R.string.no_exchange_place);
    }

    @OnClick({ R.id.left_view })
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
