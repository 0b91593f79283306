/*
 * Second-level category screen: lets the user pick several child categories under the parent id
 * passed in, shown in a 3-column grid. registerNetworkReceiver reads the parent id, the parent
 * name and any earlier selection to show as already chosen. It then uses rows from the level-two
 * cache table if the cache time is under 8 days old and the table has children of this parent;
 * otherwise it calls loadChildCategories. Confirming returns the adapter's selected list and the
 * parent name with RESULT_OK, which the first-level screen passes back to its own caller.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 类说明：二级结构选择分类页面
 */
public class SelectEnterpriseCategroyDetailActivity extends BaseActivity {

    /**
     * A single cache time covers the whole level-two table, for every parent, and is kept
     * separately from the level-one time.
     */
    public static final String CATEGORY_DETAIL_CACHE_TIME = "currentDetailTime";
    @ViewInject(R.id.enterprise_categroy_gird)
    private GridView mEnterpriseCategroy;

    private CategorySelectAdapter adapter;
    private List<CategoryBean> selectCategories;
    private String currentName;// 当前父级分类名
    private List<CategoryBean> allCategories;// 从缓存中获取的HistoryCategoryLevel2Table
    /**
     * Starts empty and is later replaced by either the filtered cache rows or the parsed response.
     */
    private List<CategoryBean> orignalCategories;// 当前父级下的子分类
    private ConfigStore prefs;

    /**
     * With clearCache true, the whole level-two table is wiped before this parent's children are
     * saved. With false, they are added alongside the rows cached for other parents.
     */
    private void loadChildCategories(final int parentId, final boolean clearCache) {
        String requestId = CategoryApi.requestCategoriesByParent(SelectEnterpriseCategroyDetailActivity.this, parentId,
                new ApiRequestHandler<JSONObject>(SelectEnterpriseCategroyDetailActivity.this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        closeProgress();
                        orignalCategories = CategoryApi.parseCategories(response.toString());
                        adapter = new CategorySelectAdapter(SelectEnterpriseCategroyDetailActivity.this,
                                orignalCategories, true, selectCategories);
                        mEnterpriseCategroy.setAdapter(adapter);
                        // Every successful fetch resets the shared time, even one that only added
                        // a single parent's rows, so the whole table counts as fresh for another 8
                        // days.
                        prefs.putLong(CATEGORY_DETAIL_CACHE_TIME, Calendar.getInstance().getTimeInMillis());
                        CategoryApi.saveCategoriesToDb(SelectEnterpriseCategroyDetailActivity.this, orignalCategories,
                                "HistoryCategoryLevel2Table", clearCache);
                    }

                    @Override
                    public void onError(int errorNo, String errorMsg) {
                        closeProgress();
                        showFailedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadChildCategories(parentId, clearCache);
                            }
                        });
                    }
                });
        showProgress(requestId, false);

    }

    private void registerNetworkReceiver() {
        setTitle(R.string.select_category_detail);
        setRightTxt(R.string.sure);
        Intent intent = getIntent();
        // 上一层带进来的category，用于回显
        selectCategories = (List<CategoryBean>) intent.getSerializableExtra(SelectEnterpriseCategroyActivity.CATEGORY_INPUT);
        // If the extra is missing, the parent id is -1 and that value is used for both the cache
        // query and the request.
        int currentId = intent.getIntExtra(SelectEnterpriseCategroyActivity.CURRENT_ID, -1);
        currentName = intent.getStringExtra(SelectEnterpriseCategroyActivity.CURRENT_PARENT_NAME);
        if (selectCategories == null || selectCategories.size() <= 0) {
            selectCategories = new ArrayList<CategoryBean>();
        }
        mEnterpriseCategroy.setNumColumns(3);
        orignalCategories = new ArrayList<CategoryBean>();
        prefs = ConfigStore.getInstance(this);
        long nowMillsecond = Calendar.getInstance().getTimeInMillis();
        long lastMillsecond = prefs.getLong(CATEGORY_DETAIL_CACHE_TIME, -1);
        long gapTime = DateUtils.daysBetween(lastMillsecond, nowMillsecond);
        if (lastMillsecond <= 0 || gapTime >= 8) {
            loadChildCategories(currentId, true);
        } else {
            allCategories = CategoryApi.loadCategoriesFromDb(this, "HistoryCategoryLevel2Table", currentId);
            // size() >= 0 holds for any list, so only the null check decides this branch.
            if (allCategories != null && allCategories.size() >= 0) {
                for (int i = 0; i < allCategories.size(); i++) {
                    CategoryBean category = allCategories.get(i);
                    // The query already filters by ParentId; this loop applies the same match
                    // again before anything is shown.
                    if (category.ParentId == currentId)
                        orignalCategories.add(allCategories.get(i));
                }
                if (orignalCategories == null || orignalCategories.size() <= 0) {
                    // The cache is fresh but has no rows for this parent, so only this parent's
                    // children are fetched, and other parents' rows stay in the table.
                    loadChildCategories(currentId, false);
                } else {
                    adapter = new CategorySelectAdapter(this, orignalCategories, true, selectCategories);
                    mEnterpriseCategroy.setAdapter(adapter);
                }
            } else {
                loadChildCategories(currentId, false);
            }
        }
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_select_enterprise_categroy);
        registerNetworkReceiver();
    };

    @OnClick({ R.id.left_view, R.id.right_view })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_view:
            finish();
            break;
        // If no adapter exists yet, the screen closes without a result. If the selection is empty,
        // a tip is shown and the screen stays open. Otherwise the selection and parent name are
        // returned with RESULT_OK.
        case R.id.right_view:
            if (adapter != null) {
                orignalCategories = adapter.getSelectedCategories();
                if (orignalCategories != null && orignalCategories.size() > 0) {
                    Intent data = new Intent();
                    data.putExtra(SelectEnterpriseCategroyActivity.CATEGORY_INPUT, (Serializable) orignalCategories);
                    data.putExtra(SelectEnterpriseCategroyActivity.CURRENT_PARENT_NAME, currentName);
                    setResult(RESULT_OK, data);
                } else {
                    ToastUtils.show(SelectEnterpriseCategroyDetailActivity.this, R.string.fill_category_tip);
                    return;
                }
            }
            finish();
            break;
        }

    }
}
