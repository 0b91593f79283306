/*
 * Shows search results as a list through LabelSearchAdapter. The host activity hands labels in
 * through setDatas before showing the fragment, and onResume copies them into the adapter. While
 * the fragment is visible, updateDatas replaces them directly. Tapping a row saves that label as a
 * search record and opens MyCircleLabelSearchResultActivity.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.advert.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;

public class MyCircleLabelSearchListFragment extends BaseFragment {

	@ViewInject(R.id.result_list)
	private ListView mLabelList;
	
	private LabelSearchAdapter adapter;
	
	private List<LabelInfoBean> labels;
	private void initList() {
		mLabelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the label from the adapter, so clicks follow whatever updateDatas last
				// set.
				LabelInfoBean label = (LabelInfoBean) adapter.getItem(position);
                // save it
                LabelRecordManager.getInstance().saveLabel(label);
                // open result
                Intent intent = new Intent();
                intent.setClass(context, MyCircleLabelSearchResultActivity.class);
                intent.putExtra("key_label_bean", label);
                context.startActivity(intent);
			}
		});
		adapter = new LabelSearchAdapter(context, mLabelList);
		mLabelList.setAdapter(adapter);
	}

	@Override
	public View getContainerView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.layout_circle_label_search_list, null);
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	@Override
	public void initData() {
		initList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null or empty data leaves the adapter's current list unchanged.
		if(adapter != null && labels != null && !labels.isEmpty()){
			adapter.setLabels(labels);
		}
	}

	public void setDatas(List<LabelInfoBean> labels){
		this.labels = labels;
	}
	
	/**
	 * Needs initData to have created the adapter first.
	 */
	public void updateDatas(List<LabelInfoBean> labels){
		adapter.setLabels(labels);
	}
}
