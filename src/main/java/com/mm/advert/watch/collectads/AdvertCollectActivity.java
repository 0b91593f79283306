/*
 * Shows the user's collected adverts in a swipe-enabled, pull-to-refresh list backed by a
 * CollectAdsAdapter, which initList creates from the collection URL. A bottom-sheet filter sets
 * filterType and reloads the adapter. The title-bar menu can instead switch to an edit mode, in
 * which entries are checked and deleted together; a single entry can also be deleted through the
 * adapter's delete interceptor. Deletion always goes to the server first, and the list changes
 * only in the success callback. updateLayout switches among the list, the no-collection panel and
 * the no-match panel, and filterApplied decides which empty panel EmptyStateListener picks.
 */
package com.mm.advert.watch.collectads;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.main.MainActivity;
import com.mm.advert.mine.money.CommonCheckBox;
import com.mm.advert.watch.businessdetail.BusinessDetailMenu;
import com.mm.advert.watch.store.productdetails.ItemsApi;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.consts.Items;
import com.mz.platform.dialog.BottomDialog;
import com.mz.platform.dialog.PopupMenu;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.pulltorefresh.PullToRefreshListAdapter;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告收藏夹
 */
public class AdvertCollectActivity extends BaseActivity {
	@ViewInject(R.id.advert_collect_list)
	private PullToRefreshSwipeListView mListView;
	@ViewInject(R.id.collect_delete)
	private TextView mDeleteBtn;
	/**
	 * 列表页
	 */
	@ViewInject(R.id.layout_collect_list)
	private RelativeLayout mLayoutList;
	@ViewInject(R.id.layout_uncollect_advert)
	private LinearLayout mUnFindAdvertLayout;
	@ViewInject(R.id.layout_not_select_advert)
	private LinearLayout mNotSelectAdvertLayout;

	@ViewInject(R.id.right_view)
	private TextView mRightView;

	/**
	 * 列表页
	 */
	private final int stateList = 1;
	/**
	 * 没有收藏广告
	 */
	private final int stateUnfound = 2;
	/**
	 * 没有选中广告
	 */
	private final int stateNotSelect = 3;

	@ViewInject(R.id.left_view)
	private ImageView mLeftView;
	/**
	 * Injected from the same view id as mRightView.
	 */
	@ViewInject(R.id.right_view)
	private TextView mRightText;
	private RequestParams requestParams;
	@ViewInject(R.id.left_text)
	private TextView mLeftText;
	@ViewInject(R.id.left_image)
	private ImageView mLeftImage;
	@ViewInject(R.id.right_image)
	private ImageView mRightImage;
	private CollectAdsAdapter adapter;

	/**
	 * Sent to the server as the collection type filter; 0 goes with the unlimited option, and each
	 * filter checkbox sets its own value.
	 */
	private int filterType = 0;

	/**
	 * Shows the list, the no-collection panel or the no-match panel, and hides the other two.
	 */
	private void updateLayout(int t) {
		switch (t) {
		case stateList:
			mNotSelectAdvertLayout.setVisibility(View.GONE);
			mUnFindAdvertLayout.setVisibility(View.GONE);
			mRightView.setVisibility(View.VISIBLE);
			mLayoutList.setVisibility(View.VISIBLE);
			setRightVisibility(View.VISIBLE);
			break;
		case stateUnfound:
			mNotSelectAdvertLayout.setVisibility(View.GONE);
			mUnFindAdvertLayout.setVisibility(View.VISIBLE);
			setRightVisibility(View.INVISIBLE);
			mLayoutList.setVisibility(View.GONE);
			setRightVisibility(View.INVISIBLE);
			break;
		case stateNotSelect:
			mNotSelectAdvertLayout.setVisibility(View.VISIBLE);
			mUnFindAdvertLayout.setVisibility(View.GONE);
			mLayoutList.setVisibility(View.GONE);
			mRightView.setVisibility(View.VISIBLE);
			setRightVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Set true when the filter dialog is confirmed and false when select_again_btn is pressed;
	 * EmptyStateListener reads it.
	 */
	private boolean filterApplied = false;

	/** 菜单 */
	private void showPopupMenu(Context context, View anchor,
			final BusinessDetailMenu.OnItemSelectListener listener) {
		// Item positions follow the order of the arrays: 0 is the filter entry and 1 is the edit
		// entry, as handled in onClick.
		final PopupMenu menu = new PopupMenu(context);
		menu.addItems(new String[] { ResourceUtils.getStringById(R.string.advert_select),
				ResourceUtils.getStringById(R.string.CollectConsultActivity_tip6) });
		menu.addIcons(new Integer[] { R.drawable.collect_select_selector,
				R.drawable.collect_edit_selector });
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null)
					listener.onItemSelected(position);
			}
		});
		menu.showAsDropDown(anchor);
	}

	/**
	 * 初始化列表变量
	 * 
	 * @param request
	 */
	private void initList(String request) {
		// Builds the first-page request: filterType under the key Type[0], an empty keyword and 30
		// items per page. The list view is reset before the new adapter is attached, and the three
		// listeners are wired to this activity.
		requestParams = new RequestParams();
		requestParams.put("Type[0]", filterType);
		requestParams.put("KeyWords", "");
		requestParams.put("pageSize", 30);
		mListView.reset();
		adapter = new CollectAdsAdapter(this, mListView, request, requestParams);
		adapter.setOnRefreshListener(new EmptyStateListener());
		mListView.setAdapter(adapter);
		adapter.setDeleteInterceptor(new ItemDeleteListener());
		adapter.setOnCheckChangedListener(new SelectionListener());
	}

	private int sourceFrom = 0;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_advert_collect);
		setTitle(R.string.advert_collect);
		setRightDrawable(R.drawable.more_selector);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1 when the extra is absent; only the value 10 makes the back paths
			// start MainActivity before finishing.
			sourceFrom = intent.getIntExtra("where_from", -1);
		}
		initList(ApiUrls.ADVERT_COLLECT_LIST);
	}
	
	@OnClick({ R.id.collect_delete, R.id.right_content, R.id.left_view,
		R.id.select_again_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		/** 删除列表 */
		case R.id.collect_delete:
			// -1 means delete every checked entry rather than a single position.
			deleteAdverts(-1);
			break;
		/** 菜单 */
		case R.id.right_content:
			// In edit mode this button acts as cancel: pull refresh is restored in both directions
			// and registerNetworkReceiver leaves edit mode.
			if (adapter != null && adapter.isEditMode()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				registerNetworkReceiver();
			} else {
				// 禁用上下拉加载
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				showPopupMenu(this, findViewById(R.id.right_image),
						new BusinessDetailMenu.OnItemSelectListener() {
							@Override
							public void onItemSelected(int position) {
								switch (position) {
								case 0:// 广告筛选
									// Opening the filter resets filterType to 0, which matches the
									// dialog opening with the unlimited box checked.
									filterType = 0;
									applyStatusBarStyle();
									break;
								case 1:// 编辑收藏夹
									// The delete button appears disabled and stays so until
									// SelectionListener sees a checked entry.
									adapter.showFailedView();
									mDeleteBtn.setVisibility(View.VISIBLE);
									mDeleteBtn.setEnabled(false);
									adapter.setEditMode(true);
									setLeftText(R.string.select_all);
									setRightTxt(R.string.cancel);
									mLeftImage.setVisibility(View.GONE);
									mRightImage.setVisibility(View.GONE);
									break;
								}
							}
						});
			}
			break;
		/** 全选 */
		case R.id.left_view:
			// In edit mode the left view selects all entries; otherwise it acts as back.
			if (adapter != null && adapter.isEditMode()) {
				adapter.checkAll();
				mDeleteBtn.setEnabled(true);
			} else {
				if (sourceFrom == 10) {
					startActivity(new Intent(this, MainActivity.class));
				}
				this.finish();
			}
			break;
		/** 筛选 */
		case R.id.select_again_btn:
			// Clears the flag so a later empty result shows the no-collection panel, then reopens
			// the filter.
			filterApplied = false;
			filterType = 0;
			applyStatusBarStyle();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar buttons: in edit mode back only leaves edit mode, otherwise the
		// activity finishes. The event is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter != null && adapter.isEditMode()) {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				registerNetworkReceiver();
			} else {
				if (sourceFrom == 10) {
					startActivity(new Intent(this, MainActivity.class));
				}
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 删除收藏的广告
	 * 
	 * @param position
	 */
	private void deleteAdverts(final int position) {
		// A position above -1 comes from the swipe-delete interceptor and sends just that entry's
		// Code and Type; otherwise the adapter's checked items are sent.
		List<Items> data = new ArrayList<Items>();
		if (position > -1) {
			AdverCollectBean acb = (AdverCollectBean) adapter.getItem(position);
			Items item = new Items();
			item.Code = acb.Code;
			item.Type = acb.Type;
			data.add(item);
		} else {
			data = adapter.getCheckedItems();
		}
		showProgress(
				ItemsApi.queryItems(this, 0L, 0, data, false,
						new ApiRequestHandler<JSONObject>(this) {

							@Override
							public void onError(int t, String d) {
								// On failure the list and edit mode are left unchanged, so the
								// entries remain and can be retried.
								closeProgress();
								showMsg(ApiHelper.parseErrorDesc(d),
										R.string.tip);
							}

							@Override
							public void onSuccess(JSONObject json) {
								closeProgress();
								// Entries are removed locally only here, after the server has
								// accepted the deletion.
								if (position > -1) {
									adapter.confirmDelete(position);
								} else {
									adapter.removeCheckedItems();
								}
								// Restores the normal title bar and leaves edit mode after any
								// successful deletion, including a single swipe delete.
								mLeftImage.setVisibility(View.VISIBLE);
								mLeftText.setVisibility(View.GONE);
								mRightImage.setVisibility(View.VISIBLE);
								mRightText.setVisibility(View.GONE);
								mDeleteBtn.setVisibility(View.GONE);
								adapter.setEditMode(false);
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
								// When the last entry has gone, the no-collection panel is shown.
								if (adapter == null || adapter.getCount() < 1) {
									updateLayout(stateUnfound);
								}
							}
						}), false);
	}

	/**
	 * Returns false and leaves removal to deleteAdverts, whose success callback calls
	 * confirmDelete for that position.
	 */
	public class ItemDeleteListener implements PullToRefreshListAdapter.DeleteInterceptor {
		@Override
		public boolean allowDelete(int position) {
			deleteAdverts(position);
			return false;
		}
	}

	/**
	 * Leaves edit mode and restores the title-bar icons; callers set the pull-refresh mode
	 * themselves.
	 */
	private void registerNetworkReceiver() {
		mDeleteBtn.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftText.setVisibility(View.GONE);
		mRightImage.setVisibility(View.VISIBLE);
		mRightText.setVisibility(View.GONE);
		adapter.setEditMode(false);
	}

	public class SelectionListener implements CollectAdsAdapter.OnCheckChangedListener {

		@Override
		public void onCheckChanged() {
			// Enables delete when adapter.requestRefresh() returns true, and disables it
			// otherwise.
			if (adapter != null && adapter.requestRefresh()) {
				mDeleteBtn.setEnabled(true);
			} else {
				mDeleteBtn.setEnabled(false);
			}
		}
	}

	/**
	 * 当前广告筛选
	 */
	private void applyStatusBarStyle() {
		// 广告筛选
		View content = View.inflate(this, R.layout.popwindow_advert_collect_filter, null);
		final CommonCheckBox unlimitedBox = (CommonCheckBox) content.findViewById(R.id.collect_unlimited_advert);
		final CommonCheckBox publicServiceBox = (CommonCheckBox) content.findViewById(R.id.collect_public_service_advert);
		final CommonCheckBox advertBox = (CommonCheckBox) content.findViewById(R.id.collect_advert);
		final CommonCheckBox productBox = (CommonCheckBox) content.findViewById(R.id.collect_product);
		final CommonCheckBox categoryBox = (CommonCheckBox) content.findViewById(R.id.category_info);
		unlimitedBox.setLabel(R.string.unlimited, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean newState) {
				if (newState) {
					advertBox.setCheck(false);
					publicServiceBox.setCheck(false);
					productBox.setCheck(false);
					categoryBox.setCheck(false);
					filterType = 0;
				}
			}
		});
		advertBox.setLabel(R.string.advert, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean newState) {
				if (newState) {
					unlimitedBox.setCheck(false);
					publicServiceBox.setCheck(false);
					productBox.setCheck(false);
					categoryBox.setCheck(false);
					filterType = 15;
				}
			}
		});
		publicServiceBox.setLabel(R.string.public_service_advert, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean newState) {
				if (newState) {
					unlimitedBox.setCheck(false);
					advertBox.setCheck(false);
					productBox.setCheck(false);
					categoryBox.setCheck(false);
					filterType = 3;
				}
			}
		});
		productBox.setLabel(R.string.product, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean newState) {
				if (newState) {
					unlimitedBox.setCheck(false);
					advertBox.setCheck(false);
					publicServiceBox.setCheck(false);
					categoryBox.setCheck(false);
					filterType = 20;
				}
			}
		});
		categoryBox.setLabel(R.string.category_information, new CommonCheckBox.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean newState) {
				if (newState) {
					unlimitedBox.setCheck(false);
					advertBox.setCheck(false);
					publicServiceBox.setCheck(false);
					productBox.setCheck(false);
					filterType=14;
				}
			}
		});
		// The dialog opens with the unlimited option checked.
		unlimitedBox.setCheck(true);
		final BottomDialog dialog = new BottomDialog(content);
		dialog.setTitle(R.string.advert_select);
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming shows the list panel, marks the filter as applied, and reloads the
				// adapter with filterType sent under the key Type and a page size of 30. It then
				// leaves edit mode.
				updateLayout(stateList);
				filterApplied = true;
				dialog.dismiss();
				RequestParams rp = new RequestParams();
				rp.put("Type", filterType);
				rp.put("KeyWords", "");
				rp.put("pageSize", 30);
				adapter.reload(rp);
				registerNetworkReceiver();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the adapter is not reloaded.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public class EmptyStateListener implements CollectAdsAdapter.OnRefreshListener {
		@Override
		public void onRefresh() {
			// After a confirmed filter the no-match panel is shown; otherwise the no-collection
			// panel is shown.
			if (filterApplied) {
				updateLayout(stateNotSelect);
			} else {
				updateLayout(stateUnfound);
			}
		}
	}
}
