/*
 * First-level screen for choosing an industry category, shown as a 4-column grid. On creation,
 * registerNetworkReceiver reads the caller's earlier selection and finish flag. It then shows the
 * level-one categories from the database cache if they were saved less than 8 days ago and are
 * present; otherwise applyStatusBarStyle fetches them and refreshes the cache. Tapping a category
 * either returns its id and name at once, or opens the second-level screen with CATEGORY_CODE.
 * onActivityResult passes that screen's selection straight back to this screen's caller.
 */
package com.mm.advert.watch.businessdetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.DateUtils;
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
 * 类说明：选择所属分类列表页面
 */
public class SelectEnterpriseCategroyActivity extends BaseActivity {
    // 一级结构跳转进本Activity
    public static final int CATEGORY_CODE = 120;
    // 为true时选中一级分类后直接返回
    public static final String OVER_CURRENT_ACTIVITY = "overCurrentActivity";
    // 上一个Activity传来已选择的分类信息
    public static final String CATEGORY_INPUT = "category";
    // 缓存分类信息时间
    public static final String CATEGORY_CACHE_TIME = "currentTime";
    /**
     * Extra key for the chosen category's IndustryId, read by the second-level screen as its
     * parent id.
     */
    public static final String CURRENT_ID = "currentId";
    /**
     * Extra key for the parent category's name, passed forward and returned with the final result.
     */
    public static final String CURRENT_PARENT_NAME = "currentName";
    public final static int PARENT_ID = 0;
    public final static int CHILD_ID = 1;
    @ViewInject(R.id.enterprise_categroy_gird)
    private GridView mCategoryGridView;
    private CategorySelectAdapter adapter;
    private List<CategoryBean> categoryList;
    private List<CategoryBean> selectedCategories;
    private ConfigStore prefs;
    /**
     * Copied from the OVER_CURRENT_ACTIVITY extra; it defaults to false when the extra is absent.
     */
    private boolean finishOnSelect;

    /**
     * This is called only from addViewIntoContent, after the layout has been added.
     */
    private void registerNetworkReceiver() {
        Intent intent = getIntent();
        selectedCategories = (List<CategoryBean>) intent.getSerializableExtra(CATEGORY_INPUT);
        finishOnSelect = intent.getBooleanExtra(OVER_CURRENT_ACTIVITY, false);
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<CategoryBean>();
        }
        mCategoryGridView.setNumColumns(4);
        prefs = ConfigStore.getInstance(this);
        long nowMillsecond = Calendar.getInstance().getTimeInMillis();
        long lastMillsecond = prefs.getLong(CATEGORY_CACHE_TIME, -1);
        // If the last save was 3 days ago, the gap is 3 and the cached rows are used. A gap of 8
        // or more, or no saved time at all (stored as -1), triggers a fresh download.
        long gapTime = DateUtils.daysBetween(lastMillsecond, nowMillsecond);
        // 没有缓存时间或缓存已过期，联网加载最新的数据
        if (lastMillsecond <= 0 || gapTime >= 8) {
            applyStatusBarStyle();
        } else {
            // 缓存未过期，获取缓存内容
            categoryList = CategoryApi.loadCategoriesFromDb(this, "HistoryCategoryLevel1Table", 0);
            if (categoryList != null && categoryList.size() > 0) {
                adapter = new CategorySelectAdapter(this, categoryList, false, null);
                mCategoryGridView.setAdapter(adapter);
            } else {
                applyStatusBarStyle();
            }
        }
        mCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                CategoryBean category = adapter.getCategory(position);
                if (finishOnSelect) {
                    // 直接返回所选的一级分类
                    data.putExtra(CURRENT_ID, category.IndustryId);
                    data.putExtra(CURRENT_PARENT_NAME, category.Name);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // 判断是否是同一个级别的category，来区分，如果是同一个类别，则带过去，如果不是，为新的category，则去除
                    if (selectedCategories != null && selectedCategories.size() > 0) {
                        CategoryBean category2 = selectedCategories.get(0);
                        // For example, if the earlier selection's first item has ParentId 12,
                        // tapping category 12 passes that selection on to be shown as already
                        // chosen, while tapping 15 opens the next screen with nothing selected.
                        if (category2.ParentId == category.IndustryId) {
                            data.putExtra(CATEGORY_INPUT, (Serializable) selectedCategories);
                        }
                    }

                    data.putExtra(CURRENT_ID, category.IndustryId);
                    data.putExtra(CURRENT_PARENT_NAME, category.Name);
                    data.setClass(SelectEnterpriseCategroyActivity.this, SelectEnterpriseCategroyDetailActivity.class);
                    // CATEGORY_CODE matches the case in onActivityResult that passes the child
                    // selection back.
                    startActivityForResult(data, CATEGORY_CODE);
                }
            }
        });
    }

    private void applyStatusBarStyle() {
        // Requests the level-one categories (parent id 0). If the request fails, a failed view is
        // shown, and tapping it calls this method again to retry.
        String requestId = CategoryApi.requestCategoriesByParent(this, 0, new ApiRequestHandler<JSONObject>(
                SelectEnterpriseCategroyActivity.this) {
            @Override
            public void onError(int errorNo, String errorMsg) {
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyStatusBarStyle();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                closeProgress();
                categoryList = CategoryApi.parseCategories(response.toString());
                adapter = new CategorySelectAdapter(SelectEnterpriseCategroyActivity.this, categoryList, false, null);
                mCategoryGridView.setAdapter(adapter);
                // The time is saved before the rows are written. If saving the rows fails, the
                // next visit finds no level-one rows and downloads again anyway.
                prefs.putLong(CATEGORY_CACHE_TIME, Calendar.getInstance().getTimeInMillis());
                CategoryApi.saveCategoriesToDb(SelectEnterpriseCategroyActivity.this, categoryList,
                        "HistoryCategoryLevel1Table", true);
            }
        });
        // Shows the progress indicator for the request id returned above; each callback closes it
        // first.
        showProgress(requestId, false);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_select_enterprise_categroy);
        setTitle(R.string.select_category);
        registerNetworkReceiver();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case CATEGORY_CODE:
            if (resultCode == RESULT_OK) {
                // The result is passed back only when the child screen returned a non-empty list;
                // otherwise this screen stays open.
                List<CategoryBean> categories = (List<CategoryBean>) data.getSerializableExtra(CATEGORY_INPUT);
                String currentName = data.getStringExtra(CURRENT_PARENT_NAME);
                if (categories != null && categories.size() > 0) {
                    Intent result = new Intent();
                    result.putExtra(CATEGORY_INPUT, (Serializable) categories);
                    result.putExtra(CURRENT_PARENT_NAME, currentName);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only left_view has a case; it closes the screen without setting a result.
     */
    @OnClick({ R.id.left_view, R.id.right_txt })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_view:
            finish();
            break;
        }

    }
}
