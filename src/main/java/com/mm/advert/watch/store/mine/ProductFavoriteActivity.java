/*
 * Shows the user's favorite products in a paged list and removes an entry only after the server
 * confirms. sendFavoriteListReq sets up or reloads a FavoriteProductAdapter for
 * FAVORITE_PRODUCT_LIST and installs the empty view and a delete interceptor. The interceptor
 * vetoes the adapter's own removal and calls openProductDetail instead. openProductDetail sends
 * the request and calls confirmDelete once it succeeds. The empty view links back to MainActivity.
 */
package com.mm.advert.watch.store.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.MainActivity;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter.DeleteInterceptor;

import org.json.JSONObject;

public class ProductFavoriteActivity extends BaseActivity {

    @ViewInject(R.id.product_collect_list)
    private PullToRefreshSwipeListView mListView;

    private FavoriteProductAdapter mAdapter;

    /**
     * ProductType picks the type argument for ItemsApi.queryItems: 2 gives 8, 3 gives 12, and
     * anything else gives 7. For example, a product of type 3 is sent with 12. position is final
     * because the success callback uses it to remove that row.
     */
    private void openProductDetail(final int position) {
        FavoriteProductBean item = (FavoriteProductBean) mAdapter.getItem(position);
        if (item != null) {
            int type = 7;
            if (item.ProductType == 2) {
                type = 8;
            } else if (item.ProductType == 3) {
                type = 12;
            }

            ApiRequestHandler<JSONObject> handler = new ApiRequestHandler<JSONObject>(this) {
                @Override
                public void onError(int errorCode, String errorDesc) {
                    closeProgressDialog();
                    ToastUtils.show(ProductFavoriteActivity.this, ApiHelper.parseErrorDesc(errorDesc));
                }

                @Override
                public void onSuccess(JSONObject json) {
                    closeProgressDialog();
                    mAdapter.confirmDelete(position);
                    // When the last row is removed, the empty view is installed again.
                    if (mAdapter.getCount() == 0) {
                        registerNetworkReceiver();
                    }
                }
            };

            showProgressDialog(ItemsApi.queryItems(this, item.ProductId, type, null, false, handler), true);
        }
    }

    /**
     * The empty view's goto_scan link opens MainActivity with tabPosition 1.
     */
    private void registerNetworkReceiver() {
        View emptyView = View.inflate(this, R.layout.layout_store_favorite_no_result, null);
        TextView mGotoScan = (TextView) emptyView.findViewById(R.id.goto_scan);
        mGotoScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductFavoriteActivity.this, MainActivity.class);
                intent.putExtra("tabPosition", 1);
                startActivity(intent);
            }
        });
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_store_favorite);
        setTitle(R.string.product_favorite_title);
        sendFavoriteListReq();
    }


    /**
     * Can be called again to restart the list. The view is reset, the first call creates the
     * adapter, and later calls reload it with the same ProductType 0 and pageSize 30. The
     * interceptor is set again on every call.
     */
    public void sendFavoriteListReq() {
        mListView.reset();
        RequestParams params = new RequestParams();
        params.put("ProductType", 0);
        params.put("pageSize", 30);
        if (mAdapter == null) {
            mAdapter = new FavoriteProductAdapter(this, mListView, ApiUrls.FAVORITE_PRODUCT_LIST, params);
        } else {
            mAdapter.reloadWithParams(ApiUrls.FAVORITE_PRODUCT_LIST, params);
        }

        mListView.setAdapter(mAdapter);
        mAdapter.onEmpty();

        registerNetworkReceiver();

        // 删除由服务端请求完成后再从列表移除
        mAdapter.setDeleteInterceptor(new DeleteInterceptor() {

            // Returning false keeps the row until the server replies; after an error it stays in
            // the list.
            @Override
            public boolean allowDelete(int index) {
                openProductDetail(index);
                return false;
            }
        });
    }

    /**
     * The left button finishes with RESULT_OK and no data.
     */
    @OnClick({R.id.left_view, R.id.right_view})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }
}
