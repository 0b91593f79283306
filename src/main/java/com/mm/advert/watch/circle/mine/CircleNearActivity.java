/*
 * Shows a pull-to-refresh list of nearby people (type 0) or businesses (type 1), loaded from
 * ApiUrls.CIRCLE_NEAR_LIST with Type and Gender parameters. Startup reads type and gender from the
 * intent, sets the title bar, shows progress and requests location. The handler's message 10909
 * then closes progress and builds or refreshes the list. For people, the right button opens a
 * bottom dialog with a single-choice gender grid; its edits are snapshotted and rolled back unless
 * confirmed. The empty view's button switches between people and businesses, resets gender to all
 * and rebuilds the filter items.
 */
package com.mm.advert.watch.circle.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.mine.money.CommonCheckBox;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;

public class CircleNearActivity extends BaseActivity {
	@ViewInject(R.id.ptrslv_list)
	private PullToRefreshSwipeListView mListView;

	// 0:个人;1:企业
	private int type;
	// 性别(个人才有此参数):0:全部;1:男;2:女
	private int gender;

	/**
	 * Created on the first list load and reused afterwards; it stays null until then, which
	 * onResumeRefresh and onActivityResult check for.
	 */
	private CircleFollowSearchAdapter adapter;
	// 筛选对话框里的GridView
	private AdapterGirdView filterGridView;
	// GridView适配器
	private com.mz.platform.widget.CommonAdapter<CircleNearFilterBean> filterAdapter;
	// item列表
	private ArrayList<CircleNearFilterBean> filterItems;
	// item列表的备份
	private ArrayList<CircleNearFilterBean> filterItemsBackup;
	// 筛选对话框
	private BottomDialog filterDialog;
	// item是否改变
	private boolean filterChanged, 
	// 是否点击"确定"
	filterConfirmed,
	// 是否正在更新checkbox的状态,避免setCheck的时候,因为回调引起的死循环
	updatingCheckBox;
	/**
	 * Given to ApiHelper.requestLocation during startup; message 10909 hides the progress shown
	 * there and loads the list with the current type and gender, and other messages are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10909:
				closeProgress();
				applyStatusBarStyle();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_circle_near);
		registerNetworkReceiver();
	}

	@Override
	protected boolean supportsResumeCallback() {
		return true;
	}

	@Override
	protected void onResumeRefresh() {
		// There is nothing to reload before the first load has created the adapter.
		if (adapter != null) {
			adapter.reload();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result for request code 666; the returned follow_status, 0 when absent, is passed on to
		// the adapter.
		case 666:
			switch (resultCode) {
			case RESULT_OK:
				// 关注列表更新后返回
				if (adapter != null) {
					adapter.updateFollowStatus(data.getIntExtra("follow_status", 0));
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.left_view, R.id.right_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			// 选择用户类别
			registerResumeCallback();
			break;
		default:
			break;
		}
	}

	/**
	 * 没有找到附近的人或者商家
	 */
	private View createEmptyView(int emptyType) {
		// The layout is inflated once and reused, so each call only rewrites its texts and
		// replaces the button listener on the same instance.
		View emptylayout = getEmptyLayout();
		TextView tv_content = (TextView) emptylayout.findViewById(R.id.tv_content);
		Button btn = (Button) emptylayout.findViewById(R.id.btn_search);
		// Texts follow the current type field: the people view offers a business search and vice
		// versa, and any other value leaves the texts unchanged.
		switch (type) {
		case 0:
			tv_content.setText(ResourceUtils.getStringById(R.string.circle_near_personal_empty));
			btn.setText(ResourceUtils.getStringById(R.string.circle_near_search_business));
			break;
		case 1:
			tv_content.setText(ResourceUtils.getStringById(R.string.circle_near_business_empty));
			btn.setText(ResourceUtils.getStringById(R.string.circle_near_search_personal));
			break;
		default:
			break;
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips type between people (0) and businesses (1); the filter button is shown
				// only for people.
				switch (type) {
				case 0:
					type = 1;
					setTitle(R.string.circle_near_business_title);
					setRightVisibility(View.INVISIBLE);
					break;
				case 1:
					type = 0;
					setTitle(R.string.circle_near_personal_title);
					setRightTxt(R.string.circle_near_personal_filter);
					setRightVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				// Switching resets gender to all and rebuilds filterItems with All checked, so the
				// dialog's adapter, if already built, must be given the new list.
				gender = 0;
				createFilterItems();
				if (filterAdapter != null) {
					filterAdapter.updateData(filterItems);
				}
				// Reloads with the new type and gender.
				applyStatusBarStyle();
			}
		});
		return emptylayout;
	}

	private View emptyView;

	private View getEmptyLayout() {
		if (emptyView == null) {
			emptyView = View.inflate(this, R.layout.activity_circle_near_empty, null);
		}
		return emptyView;
	}

	/** 按类型和性别加载附近的列表 */
	private void applyStatusBarStyle() {
		// Type and Gender go with each request, taken from the current fields.
		RequestParams params = new RequestParams();
		params.put("Type", type);
		params.put("Gender", gender);
		// The adapter and its empty view are built once. Later calls refresh the reused empty view
		// and pass the new parameters and type.
		if (adapter == null) {
			adapter = new CircleFollowSearchAdapter(this, mListView, ApiUrls.CIRCLE_NEAR_LIST, params, null, type);
			adapter.setAutoNoMore(false);
			adapter.setEmptyView(createEmptyView(type));
			mListView.setAdapter(adapter);
		} else {
			createEmptyView(type);
			adapter.setShowType(params, type);
		}
	}

	private void registerNetworkReceiver() {
		// Both default to 0 (people, all genders) when the intent lacks them; a type other than 0
		// or 1 leaves the title bar unchanged.
		type = getIntent().getIntExtra("type_near", 0);
		gender = getIntent().getIntExtra("gender", 0);
		// 0:个人;1:商家
		switch (type) {
		case 0:
			setTitle(R.string.circle_near_personal_title);
			setRightTxt(R.string.circle_near_personal_filter);
			setRightVisibility(View.VISIBLE);
			break;
		case 1:
			setTitle(R.string.circle_near_business_title);
			setRightVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// Progress stays until the handler gets message 10909; the list is not loaded before then.
		showProgress(null, false);
		ApiHelper.requestLocation(this, handler);
	}

	private void registerResumeCallback() {
		// The dialog, grid and adapter are built on first use only; later calls just show it again
		// with the current filterItems.
		if (filterDialog == null) {
			View view = View.inflate(CircleNearActivity.this, R.layout.layout_circle_near_filter, null);
			filterGridView = (AdapterGirdView) view.findViewById(R.id.agv_type);
			createFilterItems();
			filterAdapter = new com.mz.platform.widget.CommonAdapter<CircleNearFilterBean>(CircleNearActivity.this, filterItems,
					R.layout.layout_circle_near_filter_item) {
				@Override
				public void bindView(View convertView, com.mz.platform.widget.ViewHolder holder, final int position, final CircleNearFilterBean item) {
					CommonCheckBox ccb = (CommonCheckBox) holder.getView(R.id.ccb_type);
					// Setting the box from the bean can fire the listener, and the flag turns that
					// callback into a no-op.
					updatingCheckBox = true;
					ccb.setCheck(item.isChecked);
					updatingCheckBox = false;
					ccb.setLabel(item.titleId, new CommonCheckBox.OnCheckListener() {
						@Override
						public void onCheckChanged(boolean isChecked) {
							if (!updatingCheckBox) {
								// Snapshot is taken before the first change while the dialog is
								// open.
								if (!filterChanged) {
									// A deep copy is needed because the loop below mutates the
									// beans in place; a shallow copy would share isChecked with
									// the live list.
									filterItemsBackup = copyFilterBeans(filterItems);
								}
								// Checking one item unchecks the rest, and an uncheck changes no
								// bean. Example: with All checked, tapping Male at position 1
								// leaves the items false, true, false.
								if (isChecked) {
									for (int i = 0; i < filterItems.size(); i++) {
										CircleNearFilterBean filterBean = filterItems.get(i);
										if (i == position) {
											item.isChecked = true;
											filterChanged = true;
										} else {
											filterBean.isChecked = false;
										}
										filterItems.set(i, filterBean);
									}
								}
								filterAdapter.updateData(filterItems);
							}
						}
					});
				}
			};
			filterGridView.setAdapter(filterAdapter);
			filterDialog = new BottomDialog(view);
			filterDialog.setTitle(R.string.circle_near_personal_filter);
			filterDialog.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before dismissing so the close callback sees a confirmed edit and keeps
					// it instead of restoring the backup.
					filterConfirmed = true;
					filterDialog.dismiss();
					// The first checked item decides the gender. The filter applies to people, so
					// type is forced to 0; with none checked, nothing reloads.
					for (int i = 0; i < filterItems.size(); i++) {
						CircleNearFilterBean filterBean = filterItems.get(i);
						if (filterBean.isChecked) {
							type = 0;
							gender = filterBean.gender;
							applyStatusBarStyle();
							break;
						}
					}
				}
			});
			filterDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					filterDialog.dismiss();
				}
			});
			filterDialog.setCallback(new BottomDialog.CloseCallback() {
				@Override
				public void onClose() {
					// 如果item改变,并且没有点击确定.就重置前次状态
					if (filterChanged && !filterConfirmed) {
						filterItems = copyFilterBeans(filterItemsBackup);
						filterItemsBackup = null;
						filterAdapter.updateData(filterItems);
					}
					// Both flags are reset on every close, so the next opening takes a fresh
					// snapshot.
					filterChanged = false;
					filterConfirmed = false;
				}
			});
		}
		filterDialog.show();
	}

	/**
	 * Copies each bean into a new one with the same title, gender and checked state; an empty list
	 * gives an empty list.
	 */
	private ArrayList<CircleNearFilterBean> copyFilterBeans(ArrayList<CircleNearFilterBean> list) {
		ArrayList<CircleNearFilterBean> ret = new ArrayList<CircleNearFilterBean>();
		CircleNearFilterBean newItem;
		for (int i = 0; i < list.size(); i++) {
			newItem = list.get(i);
			ret.add(new CircleNearFilterBean(newItem.titleId, newItem.gender, newItem.isChecked));
		}
		return ret;
	}

	private ArrayList<CircleNearFilterBean> createFilterItems() {
		// Replaces filterItems with a new list of All (gender 0, checked), Male (1) and Female
		// (2), so anything holding the old list must be updated.
		filterItems = new ArrayList<CircleNearFilterBean>();
		CircleNearFilterBean itemAll = new CircleNearFilterBean(R.string.circle_near_personal_type_all, 0,
				true);
		CircleNearFilterBean itemMan = new CircleNearFilterBean(R.string.circle_near_personal_type_man, 1,
				false);
		CircleNearFilterBean itemWoman = new CircleNearFilterBean(R.string.circle_near_personal_type_woman,
				2, false);
		filterItems.add(itemAll);
		filterItems.add(itemMan);
		filterItems.add(itemWoman);
		return filterItems;
	}
}
