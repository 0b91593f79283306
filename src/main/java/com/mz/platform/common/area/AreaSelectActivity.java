/*
 * Lets the user pick provinces, cities or districts for one area type and returns the updated area
 * list to the caller. The caller sends a list and an area type of 3, 4 or 5. Each type maps to a
 * target depth, so 4 needs one province tapped before cities become selectable. Entries of that
 * type are taken out of the list and shown as preselected. Tapping above the target depth pushes
 * the item onto the adapter's parent stack and loads its children, from the repository or else
 * from the server. Save appends the adapter's selections to the list and finishes with RESULT_OK;
 * back pops one level or closes.
 */
package com.mz.platform.common.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @title 地址选择-省/市/区
 */
public class AreaSelectActivity extends BaseActivity {

    /**
     * Intent extra holding the area type; only 3, 4 and 5 set a target depth, and -1 is used when
     * the extra is absent.
     */
    public static final String AREA_TYPE_KEY = "areaTypeKey";

    @ViewInject(R.id.area_list)
    private StickyListHeadersListView mListView;
    /**
     * Built on the first showAreas call and reused afterwards; its parent stack size is the
     * current depth used throughout.
     */
    private BaiduAreaAdapter adapter;

    /**
     * Caller's list; in multi mode, entries of the edited type are removed from it so saving does
     * not add them twice.
     */
    private List<AreaBean> areas;
    private int areaType;
    /**
     * Target depth 1 to 3 from updateLevel; items are selectable when the stack size equals level
     * - 1.
     */
    private int level = 0;
    /**
     * Single-select mode; when set, selectedAreas is never collected and stays null.
     */
    private boolean onlyOne = false;
    /**
     * Preselected entries keyed by the id that matches the area type, handed to the adapter when
     * it is first built.
     */
    private Map<Integer, AreaBean> selectedAreas;

    /**
     * Pulls entries of areaType out of the field list into a map. Example: type 4 with [province A
     * (type 3), city B (type 4, CityId 7)] returns {7: B} and leaves the field holding only A. A
     * later entry with the same id replaces an earlier one.
     */
    private Map<Integer, AreaBean> collectByType(List<AreaBean> areas) {
        Map<Integer, AreaBean> selected = new HashMap<Integer, AreaBean>();
        // Loops over a copy because init passes the field list itself, and removing from the list
        // being indexed would skip entries.
        List<AreaBean> newList = new ArrayList<AreaBean>(areas);
        for (int i = 0; i < newList.size(); i++) {
            AreaBean bean = newList.get(i);
            if (bean.PutRegionalType == areaType) {
                this.areas.remove(bean);
                switch (areaType) {
                    case 3:
                        selected.put(bean.ProvinceId, bean);
                        break;
                    case 4:
                        selected.put(bean.CityId, bean);
                        break;
                    case 5:
                        selected.put(bean.DistrictId, bean);
                        break;
                }
            }
        }
        return selected;
    }

    /**
     * Maps 3, 4, 5 to depths 1, 2, 3; any other type leaves level at its current value, 0 on first
     * use.
     */
    private void updateLevel(int type) {
        switch (type) {
            case 3:
                level = 1;
                break;
            case 4:
                level = 2;
                break;
            case 5:
                level = 3;
                break;
        }
    }

    /**
     * On the first call this builds the adapter with the selection state; later calls only swap
     * the rows.
     */
    private void showAreas(List<BaiduAreaBean> areas) {
        if (adapter != null) {
            adapter.setAreas(areas);
        } else {
            adapter = new BaiduAreaAdapter(this, areas, selectedAreas, level, onlyOne);
            mListView.setAdapter(adapter);
        }

        // Save appears only at the selectable depth. Example: type 4 gives level 2, so after one
        // province is pushed the stack size is 1 and Save shows.
        if (level - 1 == adapter.getStackSize()) {
            setRightTxt(R.string.save);
        } else {
            setRightTxt(0);
        }
        mListView.scrollTo(0, 0);
    }

    /**
     * Depth is read before loading, so the title names the level being shown: 0 province, 1 city,
     * 2 district; deeper levels keep the old title.
     */
    private void loadLevel(int parentId) {
        List<BaiduAreaBean> areas = queryAreas(parentId);
        int depth = adapter == null ? 0 : adapter.getStackSize();
        // Goes to the network when nothing is cached, or when the cache is empty and depth has not
        // passed the target level. An empty list below that level is shown as is.
        if (areas == null || (areas.size() == 0 && level - 1 >= depth)) {
            requestAreas(parentId);
        } else {
            showAreas(areas);
        }

        switch (depth) {
            case 0:
                this.setTitle(R.string.area_select_province);
                break;
            case 1:
                this.setTitle(R.string.area_select_city);
                break;
            case 2:
                this.setTitle(R.string.area_select_distict);
                break;
        }
    }

    private List<BaiduAreaBean> queryAreas(int parentId) {
        return BaiduAreaRepository.queryChildren(this, parentId);
    }

    /**
     * onlyOne must be read before init, because init uses it to decide whether to collect
     * preselections.
     */
    @Override
    public void addViewIntoContent() {

        addView(R.layout.activity_area_select);
        // This literal is the same string as AreaSettingActivity.ONLY_ONE_THROW_TYPE.
        onlyOne = getIntent().getBooleanExtra("only_one_throw_type", false);
        init();
    }

    public void init() {
        BaiduAreaBean root = new BaiduAreaBean();
        root.ParentId = 0;
        root.RegionId = 0;

        Intent intent = this.getIntent();
        if (intent != null) {
            areas = (List<AreaBean>) intent.getSerializableExtra(AreaSettingActivity.LIST_DATA_KEY);
            areaType = intent.getIntExtra(AREA_TYPE_KEY, -1);
            // level must be set before loadLevel, because showAreas passes it to the adapter and
            // compares it with the depth.
            updateLevel(areaType);
            if (areas != null) {
                // In single mode the old entries of this type stay in areas, and the adapter
                // starts with no preselection.
                if (!onlyOne) {
                    selectedAreas = collectByType(areas);
                }
            }
            // Parent id 0 loads the top level, the provinces.
            loadLevel(0);
        }
    }

    /**
     * On failure, the retry view asks again for the same parent. On success, parsing and saving
     * run off the main thread. The children of the same parent are then read from the repository
     * and shown, and the dialog is closed after that.
     */
    private void requestAreas(final int parentId) {

        showProgressDialog(RequestManager.getInstance(this).post(
                ApiUrls.AREA_LIST_URL, new ApiRequestHandler<JSONObject>(this) {
                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        AreaSelectActivity.this.closeProgressDialog();
                        AreaSelectActivity.this.showFailedView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry repeats the request for the parent captured in this call.
                                requestAreas(parentId);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final JSONObject obj) {

                        new AsyncTask<Integer, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Integer... parentIds) {
                                // The whole response is parsed and stored no matter which parent
                                // asked; the execute argument is not read.
                                BaiduAreaRepository.saveAreas(AreaSelectActivity.this, BaiduAreaRepository.parseAreas(obj.toString()));
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                List<BaiduAreaBean> children = queryAreas(parentId);
                                // A null query result becomes an empty list, so showAreas always
                                // gets a list.
                                showAreas(children != null ? children : new ArrayList<BaiduAreaBean>());
                                AreaSelectActivity.this.closeProgressDialog();
                            }
                        }.execute(0);
                    }
                }), true);
    }

    /**
     * At the selectable depth a tap selects. Example: type 5 (level 3): tap a province (depth 0 to
     * 1), tap a city (depth 1 to 2, which equals level - 1), then districts toggle.
     */
    @OnItemClick(R.id.area_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (level - 1 == adapter.getStackSize()) {
            if (onlyOne) {
                adapter.selectOnly(position);
            } else {
                adapter.toggleSelection(position);
            }
        } else {
            BaiduAreaBean parent2 = (BaiduAreaBean) adapter.getItem(position);
            // The push comes before loadLevel so the depth it reads already counts the tapped
            // item.
            adapter.pushParent(parent2);
            loadLevel(parent2.RegionId);
        }
    }

    @OnClick({R.id.left_view, R.id.right_view})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                registerNetworkReceiver();
                break;
            case R.id.right_view:
                applyStatusBarStyle();
                break;
        }
    }

    /**
     * Returns the caller's list plus every selected entry under LIST_DATA_KEY. Example: list [A]
     * plus selections {7: B, 9: C} sends [A, B, C] in map order.
     */
    private void applyStatusBarStyle() {
        Map<Integer, AreaBean> selectedAreas = adapter.getSelected();
        for (int id : selectedAreas.keySet()) {
            areas.add(selectedAreas.get(id));
        }
        Intent intent = new Intent();
        intent.putExtra(AreaSettingActivity.LIST_DATA_KEY, (Serializable) areas);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Pops the top parent and reloads the level it leads to, using the returned value as the
     * parent id. With an empty stack it closes without setting a result.
     */
    private void registerNetworkReceiver() {
        if (adapter.getStackSize() > 0) {
            loadLevel(adapter.popParent());
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes up one level instead of closing, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            registerNetworkReceiver();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
