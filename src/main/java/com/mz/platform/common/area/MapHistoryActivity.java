/*
 * Shows saved areas from AreaHistoryStore as a list the user can tap to select several entries.
 * Save returns the selected beans as a list under "mapDataKey", or shows a toast when nothing is
 * selected. If there is no history, no adapter is set.
 */
package com.mz.platform.common.area;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.OnItemClick;
import com.mz.platform.util.view.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @title 地址选择-历史搜索
 */
public class MapHistoryActivity extends BaseActivity {

    @ViewInject(R.id.map_history_list)
    private ListView mListView;

    /**
     * Null when the history is empty; the save branch checks for that.
     */
    private AreaHistoryAdapter adapter;

    private void registerNetworkReceiver() {

        // A null or empty history leaves the list without an adapter, so it shows nothing.
        List<AreaBean> datas = AreaHistoryStore.load(this);
        if (datas != null && datas.size() > 0) {
            adapter = new AreaHistoryAdapter(this, datas);
            mListView.setAdapter(adapter);
        }
    }

    @OnClick({R.id.left_view, R.id.right_view})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                // The result needs at least one selected entry; otherwise a long toast is shown
                // and the screen stays open.
                if (adapter != null && adapter.getSelected() != null
                        && adapter.getSelected().size() != 0) {
                    Map<String, AreaBean> selected = adapter.getSelected();
                    // Beans are copied in the key order of the adapter's selection map.
                    Iterator<String> it = selected.keySet().iterator();
                    List<AreaBean> ls = new ArrayList<AreaBean>();
                    while (it.hasNext()) {
                        String key = it.next();
                        ls.add(selected.get(key));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("mapDataKey", (Serializable) ls);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(this, 0, R.string.history_not_selected,
                            Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void addViewIntoContent() {

        addView(R.layout.activity_map_history);
        setTitle(R.string.history_map_addr);
        setRightTxt(R.string.save);
        registerNetworkReceiver();
    }

    /**
     * Taps reach the list only when it has rows, and rows exist only once the adapter is set.
     */
    @OnItemClick(R.id.map_history_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        adapter.toggleSelection(position);
    }
}
