/*
 * Shows label names in a plain ListView adapter, capped at 15 rows. Labels arrive through
 * setLabels, which replaces the list and redraws. loadLabels can also fetch labels for a keyword
 * through CircleApi, parse the "Data" field with Gson into the list, and on error offer a retry
 * through the failed view of a BaseActivity context. Views are recycled through a per-row holder
 * stored in the view tag.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.widget.label.LabelInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 标签搜索列表的Adapter.
 * 
 */
public class LabelSearchAdapter extends BaseAdapter {

    private Context context;
    private List<LabelInfoBean> labels;
    /**
     * getCount caps the visible rows at this number; with 20 labels, 15 rows are shown and the
     * rest stay in the list.
     */
    private final int maxCount = 15;

    private class LabelViewHolder {
        TextView labelNameView;
    }

    /**
     * Starts with an empty list, so getCount returns 0 until labels arrive.
     */
    public LabelSearchAdapter(Context context, ListView listView) {
        this.context = context;
        labels = new ArrayList<LabelInfoBean>();
    }

    private LabelViewHolder createViewHolder(View view) {
        LabelViewHolder holder = new LabelViewHolder();
        holder.labelNameView = (TextView) view.findViewById(R.id.label_name);

        return holder;
    }

    private void bindView(LabelViewHolder holder, int position) {
        LabelInfoBean labelInfoBean = labels.get(position);
        holder.labelNameView.setText(labelInfoBean.LabelName);
    }

    /**
     * On success, labels is replaced by the parsed Data array, or cleared when parsing yields
     * null. If Data is missing, opt returns null and toString throws, which ends in the catch and
     * clears the list.
     */
    private void loadLabels(final String keyword) {
        ApiRequestHandler<JSONObject> requestHandler = new ApiRequestHandler<JSONObject>(context) {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject js;
                    Object dt;
                    js = jsonObject;
                    dt = js.opt("Data");
                    String datastr = dt.toString();

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<LabelInfoBean>>() {
                    }.getType();
                    List<LabelInfoBean> datas = gson.fromJson(datastr, type);
                    if (datas != null) {
                        labels = datas;
                    } else {
                        labels.clear();
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                    labels.clear();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The retry listener calls loadLabels again with the same keyword, and is offered
                // only when the context is a BaseActivity.
                if (LabelSearchAdapter.this.context instanceof BaseActivity) {
                    View.OnClickListener l = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadLabels(keyword);
                        }
                    };
                    ((BaseActivity) LabelSearchAdapter.this.context).showFailedView(l);
                }
            }
        };

        CircleApi.searchKeyword(context, keyword, requestHandler);
    }

    /**
     * 根据条件设置标签组
     * 
     * @param labels 标签组
     * @return void
     */
    public void setLabels(List<LabelInfoBean> labels) {
        // The list may be null; getCount then returns 0.
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns the smaller of the label count and 15, or 0 when labels is null.
        int count = 0;
        if (labels != null) {
            count = Math.min(labels.size(), maxCount);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and tags a new view only when convertView is null; a recycled view reuses the
        // holder stored in its tag.
        View view = convertView;
        LabelViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_circle_label_search_item, null);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (LabelViewHolder) view.getTag();
        }

        bindView(holder, position);

        return view;
    }
}
