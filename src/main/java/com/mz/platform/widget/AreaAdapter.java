package com.mz.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.common.area.BaiduAreaBean;
import com.mz.platform.common.area.BaiduAreaRepository;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一地区的下级地区列表，第一行为“全部”。
 * “全部”行回调 (全部, -1, 上级地区id)；未设置上级地区时上级地区id为 -1。其它行回调 (名称, ParentId, RegionId)。
 * 从本地地区库读取时显示进度条。
 */
public class AreaAdapter extends BaseAdapter {

    /** 地区选中回调 */
    public interface OnAreaSelectedListener {
        void onAreaSelected(String districtName, int parentId, int regionId);
    }

    private final Context context;
    private final ProgressBar progressBar;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<BaiduAreaBean> areas = new ArrayList<BaiduAreaBean>();
    private int parentId = -1;
    private int checkedRegionId;
    /** 每次 setRegion 加一，丢弃过时的查询结果 */
    private int loadSerial;

    public AreaAdapter(Context context, ProgressBar progressBar, int selectedRegionId) {
        this.context = context;
        this.progressBar = progressBar;
        this.checkedRegionId = selectedRegionId;
    }

    /**
     * 显示 parentId 的下级地区
     */
    public void setRegion(final int parentId) {
        this.parentId = parentId;
        final int serial = ++loadSerial;
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BaiduAreaBean> children = BaiduAreaRepository.queryChildren(context, parentId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != loadSerial) {
                            return;
                        }
                        areas = children;
                        progressBar.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
        notifyDataSetChanged();
    }

    /**
     * 标记选中的地区，-1（或未选）表示“全部”
     */
    public void checkRegion(int regionId) {
        checkedRegionId = regionId;
        notifyDataSetChanged();
    }

    public void setOnAreaSelectedListener(ListView listView, final OnAreaSelectedListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    checkRegion(-1);
                    listener.onAreaSelected(context.getString(R.string.all), -1, parentId);
                } else {
                    BaiduAreaBean area = areas.get(position - 1);
                    checkRegion(area.RegionId);
                    listener.onAreaSelected(area.Name, area.ParentId, area.RegionId);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return areas.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : areas.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ChooseItemAdapter.createRow(context);
        }
        TextView name = (TextView) ((ViewGroup) convertView).getChildAt(0);
        TextView check = (TextView) ((ViewGroup) convertView).getChildAt(1);
        boolean checked;
        if (position == 0) {
            name.setText(R.string.all);
            checked = checkedRegionId <= 0;
        } else {
            BaiduAreaBean area = areas.get(position - 1);
            name.setText(area.Name);
            checked = area.RegionId == checkedRegionId;
        }
        name.setTextColor(ResourceUtils.getColor(checked ? R.color.layout_red_main : R.color.black_deep_font));
        check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
