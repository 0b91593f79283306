/*
 * Builds the default search page: a flow of stored search records and a flow of hot labels fetched
 * from the server. initData starts both loads behind a progress dialog, and pendingLoads counts
 * them down so the dialog closes only after both have reported back, on success or error. Tapping
 * a label opens MyCircleLabelSearchResultActivity with that label bean, and hot labels are also
 * saved as records. The host activity calls onLabelCached to reload the records.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.watch.circle.CircleApi;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.label.FlowListView;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class MyCircleLabelSearchFragment extends BaseFragment {

	@ViewInject(R.id.label_search_not_records)
	private TextView mLabelNotRecords;

	@ViewInject(R.id.label_search_records)
	private FlowListView mSearchRecordsLabel;

	@ViewInject(R.id.label_search_hot)
	private FlowListView mSearchHotLabel;
	
	
	
	private void openLabel(LabelInfoBean label){
		Intent intent = new Intent();
		intent.setClass(context, MyCircleLabelSearchResultActivity.class);
		intent.putExtra("key_label_bean", label);
		context.startActivity(intent);
	}
	

	/**
	 * Shows progress only when hosted by a BaseActivity, keyed by the tag initData generates.
	 */
	private void showLoading(String tag) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showProgress(tag, false);
		}
	}
	
	/**
	 * Synchronized decrement; the progress closes only when the count lands exactly on zero.
	 */
	private synchronized void onLoadFinished(){
		pendingLoads--;
		if (context instanceof BaseActivity) {
			if(pendingLoads == 0){
				((BaseActivity) context).closeProgress();
			}
		}
	}
	@OnClick(R.id.search_records_clear)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_records_clear:
			clearRecords();
			break;
		default:
			break;
		}
	}
	
	private void loadRecords() {
		LabelRecordManager.getInstance().loadLabels(10, new LabelRecordManager.LabelsCallback() {
			@Override
			public void onLabelsLoaded(final List<LabelInfoBean> labels) {
				// Counted as finished before the views are updated, whatever the result.
				onLoadFinished();
				if (labels != null && !labels.isEmpty()) {
					mLabelNotRecords.setVisibility(View.GONE);
					mSearchRecordsLabel.setVisibility(View.VISIBLE);
					mSearchRecordsLabel.setLabelData(labels);
				}
				else {
					mLabelNotRecords.setVisibility(View.VISIBLE);
					mSearchRecordsLabel.setVisibility(View.GONE);
				}
				// The listener captures this call's labels list, so click positions map to the
				// labels just shown.
				mSearchRecordsLabel.setFlowOnItemClickListener(new FlowListView.ItemClickListener() {

					@Override
					public void onItemClick(int position) {
						openLabel(labels.get(position));
					}
				});
			}
		});
	}

	private void clearRecords() {
		// Passes null to saveLabel and switches to the empty-records view at once, without
		// reloading.
		LabelRecordManager.getInstance().saveLabel(null);
		mLabelNotRecords.setVisibility(View.VISIBLE);
		mSearchRecordsLabel.setVisibility(View.GONE);
	}

	private void loadHotLabels(){
		CircleApi.requestProfileStatus(context, new ApiRequestHandler<JSONObject>(context){

			@Override
			public void onError(int errorNo, String errorMsg) {
				// Errors still count down, so a failed hot-label request does not keep the
				// progress open.
				onLoadFinished();
			}

			@Override
			public void onSuccess(JSONObject response) {
				onLoadFinished();
				try {
					// "Data" is parsed into a LabelInfoBean list; parse failures are printed and
					// leave the hot-label flow as it was.
					Object data = response.opt("Data");
					final List<LabelInfoBean> hotLabels = new Gson().fromJson(data.toString(), 
							new TypeToken<List<LabelInfoBean>>() {}.getType());
					if(hotLabels != null){
						mSearchHotLabel.setFlowOnItemClickListener(new FlowListView.ItemClickListener() {

							@Override
							public void onItemClick(int position) {
								// Opening a hot label also saves it as a search record.
								LabelInfoBean label = hotLabels.get(position);
								openLabel(label);
								// save
								LabelRecordManager.getInstance().saveLabel(label);
							}
						});
						mSearchHotLabel.setHighlightedLabels(hotLabels, false, true, "", R.color.customer_red_bg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public View getContainerView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates without a parent and injects the @ViewInject fields, which initData relies on.
		View contentView = inflater.inflate(R.layout.layout_circle_label_search, null);
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	private int pendingLoads = 2;
	@Override
	public void initData() {
		// init pending loads.
		pendingLoads = 2;
		final String tag = UUID.randomUUID().toString();
		showLoading(tag);
		loadRecords();
		loadHotLabels();
	}

	public void onLabelCached(boolean action, String object) {
		if (action) {
			loadRecords();
		}
	}
}
