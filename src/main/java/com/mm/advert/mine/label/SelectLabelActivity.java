/*
 * Screen for picking user or organisation labels. addViewIntoContent reads the where_from,
 * auto_save and wait_save_data extras and sets search mode. registerNetworkReceiver then loads the
 * LabelSetting dictionary and applies its limits, and only after that calls applyStatusBarStyle to
 * fetch the labels. bindLabelData binds that reply to LabelDefineView. Debounced typing reaches
 * searchLabel, whose results fill the shared searchResults list, and tapping a result adds it.
 * Back or the left view runs saveAndExit, which finishes at once when nothing changed. Otherwise
 * it first posts the labels when auto_save is true and returns them as select_data.
 */
package com.mm.advert.mine.label;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.label.FlowDragListView;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户自定义标签---来源类型为用户和企业
 */
public class SelectLabelActivity extends BaseActivity{
	@ViewInject(R.id.user_define_label_main_layout)
	private LabelDefineView mLabelDefineView;
	/**显示列表*/
	private ListView labelListView;
	/**显示Adapter*/
	private LabelAdapter adapter;
	/** 1. 用户 2. 企业 */
	private int fromType;
	/**搜索结果器*/
	private ArrayList<LabelInfoBean> searchResults = new ArrayList<LabelInfoBean>();
	/** 等待保存的标签 */
	public ArrayList<LabelInfoBean> mWaitSaveLabel;
	/** 判断是否自动上传标签*/
	private boolean autoSave = true;
	/** 判断标签是否发生了改变*/
	private boolean dataChanged = false;
	
	/**
	 * 显示标签接口
	 * 
	 * @param bean
	 */
	private void bindLabelData(LabelBean bean) {
		// The adapter wraps searchResults itself, so showSearchResults only has to refill that
		// list and notify.
		labelListView = mLabelDefineView.getRecordListView();
		adapter = new LabelAdapter(this, searchResults);
		labelListView.setAdapter(adapter);	
		// The loaded labels are bound before the change listener is attached, so dataChanged
		// tracks only edits made afterwards.
		mLabelDefineView.setViewData(bean);
		mLabelDefineView
				.setOnDataChangeListener(new FlowDragListView.DataChangeListener() {
					@Override
					public void onChanged() {
						dataChanged = true;
					}
				});
		mLabelDefineView.setmInputTextChangeListener(new LabelDefineView.InputTextListener() {	
			@Override
			public void onInputText(String inputStr) {
				searchLabel(inputStr);
			}
		});
		labelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The chosen result is added by name, then the result list is hidden.
				mLabelDefineView.setSelectLabel(searchResults.get(position));
				registerResumeCallback();
			}
		});
	}
	
	/**
	 * 搜索列表中的值
	 * 
	 * @param inputStr
	 */
	private void searchLabel(String inputStr) {
		// 如果输入框为空，直接返回主界面
		if (TextUtils.isEmpty(inputStr)) {
			// An empty query, for example after a label is added and the box cleared, just hides
			// the results.
			registerResumeCallback();
		} else {
			addRequestKey(LabelRequests.searchLabels(this, inputStr, new ApiRequestHandler<JSONObject>(this) {
						@Override
						public void onSuccess(JSONObject response) {
							closeProgress();
							ArrayList<LabelInfoBean> anays = LabelRequests.parseLabelList(response.toString());
							// A reply that fails to parse or lacks Data hides the list instead of
							// showing the previous results.
							if(anays != null){
								showSearchResults(anays);
							}else{
								registerResumeCallback();
							}
						}
						
						@Override
						public void onError(int errorNo, String errorMsg) {
							closeProgress();
							registerResumeCallback();
						}
					}));
		}
	}
	
	/**
	 * 显示搜索结果
	 */
	private void showSearchResults(ArrayList<LabelInfoBean> results) {
		labelListView.setVisibility(View.VISIBLE);
		// Cleared and refilled in place because the adapter holds this same list.
		searchResults.clear();
		searchResults.addAll(results);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 拉取标签配置字典，设置标签个数和长度限制后获取标签数据
	 */
	private void registerNetworkReceiver() {
		showProgress(DictionaryHelper.getDictionaryNoCache(this, "LabelSetting",
				new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						try {
							List<DictionaryBean> beans = DictionaryHelper
									.parseDictionaryBeanList(response
											.toString());
							if (beans != null) {
								for (int index = 0; index < beans.size(); index++) {
									// In user mode only UserLabelMaxQty sets the selection limit;
									// for any other fromType OrgLabelMaxQty does. RecommendMaxQty
									// and DiyLabelMaxLength apply in both modes.
									if (SelectLabelActivity.this.fromType == 1) {
										if (beans
												.get(index).ItemCode
												.equals("UserLabelMaxQty")) {
											// A non-numeric Value throws here, and the catch below
											// then skips the label fetch.
											int count = Integer
													.parseInt(beans
															.get(index).Value);
											mLabelDefineView
													.setTopMaxCount(count);
										}
									} else if (beans
											.get(index).ItemCode
											.equals("OrgLabelMaxQty")) {
										int count = Integer.parseInt(beans
												.get(index).Value);
										mLabelDefineView
												.setTopMaxCount(count);
									}
									if (beans
											.get(index).ItemCode
											.equals("RecommendMaxQty")) {
										int count = Integer
												.parseInt(beans
														.get(index).Value);
										mLabelDefineView
												.setBottomMaxCount(count);
									}
									if (beans
											.get(index).ItemCode
											.equals("DiyLabelMaxLength")) {
										int count = Integer.parseInt(beans
												.get(index).Value);
										mLabelDefineView
												.setLabelSize(count);
									}
								}
								// Labels are fetched only after the limits are set, so setViewData
								// picks them up. If the dictionary request errors, its list is
								// null or parsing throws, no labels are loaded.
								applyStatusBarStyle();	
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorNo, String errorMsg) {
						closeProgress();
					}
				}), true);
	}

	/**
	 * 获取标签数据并显示
	 */
	private void applyStatusBarStyle() {
		showProgress(LabelRequests.requestLabels(this, fromType, new ApiRequestHandler<JSONObject>(this) {
					@Override
					public void onSuccess(JSONObject response) {
						closeProgress();
						LabelBean payload = LabelRequests
								.parseLabelBean(response.toString());
						if (payload != null) {
							if (fromType == 2) {
								// Organisation mode shows OrgLabelList as the selection.
								payload.UserLabelList = payload.OrgLabelList;
							}
							if(!autoSave){
								// Without auto-save, the caller's pending labels replace the
								// server's selection, and this also overrides the organisation
								// swap above.
								payload.UserLabelList = mWaitSaveLabel;
							}
							bindLabelData(payload);
						}
					}
					
					@Override
					public void onError(int errorNo, String errorMsg) {
						closeProgress();
						ToastUtils.show(SelectLabelActivity.this, ApiHelper.parseErrorDesc(errorMsg));
					}
				}), false);
		
	}
	
	/**
	 * 隐藏检索结果列表
	 */
	private void registerResumeCallback() {
		// Needs bindLabelData to have run, since labelListView is assigned there.
		labelListView.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void unregisterResumeCallback() {
		// peekDecorView can return null, in which case nothing is done.
		View v = getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
		}
	}
	
	/**
	 * 保存标签并退出
	 * 1、标签有改动时判断是否自动保存
	 * 2、自动保存则提交后返回，否则直接返回结果
	 */
	private void saveAndExit() {
		unregisterResumeCallback();
		if (mLabelDefineView == null) {
			finish();
		} else {
			// The view's live selected list, which is null only when no label data was bound.
			final ArrayList<LabelInfoBean> labels = mLabelDefineView.getUserLabels();
			if (labels == null) {
				finish();
			} else {
				if (dataChanged) {
					if (autoSave) {
						showProgress(LabelRequests.saveLabels(this, fromType, labels, new ApiRequestHandler<JSONObject>(this) {
									@Override
									public void onSuccess(JSONObject response) {
										closeProgress();
										// In user mode the in-memory login bean also takes the new
										// labels. The screen finishes only after the server
										// accepts the save; an error keeps it open and shows a
										// toast.
										if(fromType == 1
												&& AppConfig.loginBean !=null){
											AppConfig.loginBean.Labels = labels;
										}
										Intent intent = new Intent();
										intent.putExtra("select_data", labels);
										setResult(RESULT_OK, intent);
										finish();
									}
									
									@Override
									public void onError(int errorNo, String errorMsg) {
										closeProgress();
										ToastUtils.show(SelectLabelActivity.this, ApiHelper.parseErrorDesc(errorMsg));
									}
								}), false);
					} else {
						// Without auto-save, the labels are returned to the caller unsaved.
						Intent intent = new Intent();
						intent.putExtra("select_data", labels);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					// No edits: the screen finishes without setting a result.
					finish();
				}
			}
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_user_define_label);
		setTitle(R.string.label_define_user_title);
		Intent intent = getIntent();
		if(intent != null){
			// where_from defaults to 1 (user) and auto_save to true.
			fromType = intent.getIntExtra("where_from", 1);
			autoSave = intent.getBooleanExtra("auto_save", true);
			if(!autoSave){
				mWaitSaveLabel = (ArrayList<LabelInfoBean>) intent.getSerializableExtra("wait_save_data");
				if(mWaitSaveLabel == null){
					// A missing list becomes empty, so applyStatusBarStyle has a non-null list to
					// bind as the selection.
					mWaitSaveLabel = new ArrayList<LabelInfoBean>();
				}
			}
			//是否有输入搜索条
			if(fromType == 1){
				// Only user mode shows the search input.
				mLabelDefineView.setIsSearch(true);
			}else{
				mLabelDefineView.setIsSearch(false);
			}
		}
		// Starts the dictionary-then-labels request chain.
		registerNetworkReceiver();
	}
	
	@OnClick(R.id.left_view)
    public void onClick(View v){
		switch (v.getId()) {
		case R.id.left_view:
			saveAndExit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean key = false;
		// Back is handled by saveAndExit instead of the default behaviour, and false is returned
		// for it; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndExit();
		} else {
			key = super.onKeyDown(keyCode, event);
		}
		return key;
	}
}
