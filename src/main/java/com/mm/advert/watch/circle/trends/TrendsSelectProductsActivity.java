/*
 * Lets the user pick up to three products from a paged list and returns the picks to the caller.
 * addViewIntoContent inflates the layout, then registerNetworkReceiver reads earlier picks from
 * the intent, sets the confirm button state and builds the list adapter. The adapter consults
 * selectListener on each check change, which keeps selectedProducts and the button state in step.
 * The confirm button returns the list with RESULT_OK, and the back view finishes without setting a
 * result.
 */
package com.mm.advert.watch.circle.trends;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.Iterator;

public class TrendsSelectProductsActivity extends BaseActivity {
    public static final int SELECT_PRODUCTS = 321;
    public static final String SELECTED_PRODUCTS = "selected_products";
    @ViewInject(R.id.ptrslv) private PullToRefreshSwipeListView mListView;
    @ViewInject(R.id.btn_select_ok) private Button mBtnSelectOK;
    private TrendsProductAdapter productAdapter;

    /**
     * 已经选择的商品
     */
    private ArrayList<ProductsForMomentsBean> selectedProducts;

    private void registerNetworkReceiver() {
        // 读取已经选择的商品
        selectedProducts = (ArrayList<ProductsForMomentsBean>) getIntent().getSerializableExtra(SELECTED_PRODUCTS);

        // Must run before the adapter is built, because it makes selectedProducts non-null and
        // selectListener relies on that.
        applyStatusBarStyle();
        productAdapter = new TrendsProductAdapter(this, mListView, ApiUrls.URL_PRODUCTS_FOR_MOMENTS, null, null, selectListener);

        productAdapter.setEmptyTitleRes(R.string.circle_trends_select_empty);
        productAdapter.setEmptyIconRes(R.drawable.icon_circle_trends_product_empty);
        mListView.setAdapter(productAdapter);
    }

    private TrendsProductAdapter.ItemCheckInterceptor selectListener = new TrendsProductAdapter.ItemCheckInterceptor() {
        @Override public boolean canCheck(ProductsForMomentsBean item) {
            boolean success = true;
            if (item.isChecked) {
                // With three products already picked, checking a fourth shows a toast and returns
                // false to refuse it.
                if (selectedProducts.size() >= 3) {
                    ToastUtils.show(TrendsSelectProductsActivity.this, ResourceUtils.getFormattedString(R.string.circle_trends_select_error,
                            3));
                    success = false;
                } else {
                    selectedProducts.add(item);
                    mBtnSelectOK.setEnabled(true);
                }
            } else {
                // Unchecking removes every entry with the same ProductCode, and the confirm button
                // is disabled once none remain.
                Iterator<ProductsForMomentsBean> it = selectedProducts.iterator();
                while (it.hasNext()) {
                    ProductsForMomentsBean bean = it.next();
                    if (bean.ProductCode == item.ProductCode) {
                        it.remove();
                    }
                }

                if (selectedProducts.isEmpty()) {
                    mBtnSelectOK.setEnabled(false);
                }
            }
            return success;
        }
    };

    private void applyStatusBarStyle() {
        // A passed-in list enables confirm even if it is empty; without one, confirm starts
        // disabled.
        if (selectedProducts != null) {
            mBtnSelectOK.setEnabled(true);
        } else {
            mBtnSelectOK.setEnabled(false);
            selectedProducts = new ArrayList<>();
        }
    }

    private void registerResumeCallback() {
        Intent intent = new Intent();
        // Returns the same list that was edited, under SELECTED_PRODUCTS.
        intent.putExtra(SELECTED_PRODUCTS, selectedProducts);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override public void addViewIntoContent() {
        addView(R.layout.activity_trends_select_product);

        setTitle(R.string.circle_trends_select_title);

        registerNetworkReceiver();
    }

    @OnClick({ R.id.left_view, R.id.btn_select_ok }) private void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.btn_select_ok:
                registerResumeCallback();
                break;

        }
    }

    public long[] getProductCodes() {
        long[] productCodes = null;
        // Null only if called before selectedProducts is set; otherwise the codes follow selection
        // order.
        if (selectedProducts != null) {
            productCodes = new long[selectedProducts.size()];
            for (int x = 0; x < selectedProducts.size(); x++) {
                productCodes[x] = selectedProducts.get(x).ProductCode;
            }
        }

        return productCodes;
    }
}
