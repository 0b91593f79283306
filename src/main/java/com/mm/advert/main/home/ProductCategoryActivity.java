/*
 * Loads product categories from the server into a grid and opens the product list for a tapped
 * category. addViewIntoContent sets up the grid and adapter first and then posts the request. On
 * success the JSON is parsed into ProductCategoryBean items for the adapter. An error or a parse
 * failure shows a failed view, and its retry runs the same request again.
 */
package com.mm.advert.main.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：商品大类
 */

public class ProductCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private CategoryAdapter adapter;
    private GridView gridView;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_base_gridview); // 加入相关布局文件
        setTitle(R.string.product_category);//设置标题

        // Order matters: the request callback fills adapter, so the grid and adapter must be set
        // up first.
        registerNetworkReceiver();
        applyStatusBarStyle();

    }

    /**
     * 初始化网格并注册点击监听
     */
    private void registerNetworkReceiver() {
        gridView = (GridView) findViewById(R.id.gv_content);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new CategoryAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);

    }


    /**
     * 请求商品大类数据
     */
    private void applyStatusBarStyle() {
        RequestParams params = new RequestParams();
        params.put("ParentId", 0);
        // The returned uid ties the progress shown below to this request, and both callbacks close
        // that progress.
        String uid = RequestManager.getInstance(this).post(ApiUrls.PRODUCT_CATEGORY, params, new ApiRequestHandler<JSONObject>(this) {
            @Override
            public void onError(int status, String message) {
                closeProgress();
                showFailedView(retryListener);
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                // Any parse or cast error shows the failed view. The progress is already closed and the
                // grid keeps its previous contents.
                try {
                    // The response is parsed as a BaseResponseBean holding a typed
                    // List<ProductCategoryBean>, so Data can be cast back to that list.
                    BaseResponseBean jsonBean = new Gson().fromJson(response.toString(), new TypeToken<BaseResponseBean<List<ProductCategoryBean>>>(
                    ) {
                    }
                            .getType());

                    List<ProductCategoryBean> data = (List<ProductCategoryBean>)jsonBean.Data;
                    adapter.setCategories(data);

                } catch (Exception e) {
                    showFailedView(retryListener);
                }
            }
        });

        showProgress(uid, false);
    }


    /**
     * Retry sends the whole request again, with its progress indicator, from the failed view.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            applyStatusBarStyle();
        }
    };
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
        ProductCategoryBean bean = (ProductCategoryBean)parent.getItemAtPosition(position);
        if (bean != null) {
            // The tapped CateId goes into a one-element category list, which opens the product
            // list with buy type 0.
            List<Integer> cates = new ArrayList<>();
            cates.add(0, bean.CateId);
            MallRouter.openProductList(this,cates);
        }
    }
}
