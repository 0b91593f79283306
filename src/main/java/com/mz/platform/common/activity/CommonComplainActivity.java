/*
 * Provides a complaint screen whose subclasses load reasons in getData and send the complaint in
 * submitData. The subclass passes reasons to initReasonData or initDictionaryReasonData. Choosing
 * a reason sets selectedReason, and only the last reason in the list enables the text input as a
 * required explanation. The submit button and the keyboard's action key both pass the same check
 * before calling submitData, which can read selectedReason and getInputData. A layout listener
 * treats a large change in the content's bottom edge as the keyboard opening or closing, then
 * hides or shows the bottom bar and scrolls.
 */
package com.mz.platform.common.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.ChooseItemAdapter;
import com.mz.platform.widget.ChooseItemBean;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用投诉界面
 * 
 */
public abstract class CommonComplainActivity extends BaseActivity implements
		View.OnLayoutChangeListener {

	@ViewInject(R.id.reason_list)
	private ListView mReasonList;

	@ViewInject(R.id.complain_content_input)
	protected AutoCompleteTextViewWithDel mInput;

	@ViewInject(R.id.complain_content_num)
	private TextView mContentNum;

	@ViewInject(R.id.ll_bottom)
	private LinearLayout mLlBottom;

	@ViewInject(R.id.sv_top)
	private ScrollView mSvTop;

	protected ChooseItemBean selectedReason;
	private ChooseItemAdapter reasonAdapter;
	private List<ChooseItemBean> reasons;
	/** 控制输入框是否可用 */
	private boolean reasonRequired = false;

	/**
	 * Input limit, enforced by a LengthFilter; the counter shows how many characters remain.
	 */
	private int maxLength = 50;

	/** 屏幕高度 */
	private int screenHeight = 0;
	/** 屏幕高度的三分之一，用于判断键盘是否弹出或关闭 */
	private int keyboardThreshold = 0;

	/**
	 * Runs after the views are set up; no reason can be chosen until it supplies reasons through
	 * initReasonData or initDictionaryReasonData.
	 */
	public abstract void getData();

	private void selectReason(ChooseItemBean reason) {
		this.selectedReason = reason;

		if ((reasons != null) & (reasons.size() > 0)) {
			// Ids are list indices set by the init methods, so this tests whether the chosen
			// reason is the last one.
			if (reasons.get(reasons.size() - 1).id == reason.id) {
				reasonRequired = true;
			} else {
				reasonRequired = false;
			}
			// Reapplies the input state, which also clears any text typed so far, even when the
			// new choice needs text as well.
			registerResumeCallback();
		}
	}

	private void registerNetworkReceiver() {
		// Checks run in order: a reason must be chosen, and when text is required the input must
		// not be empty.
		if (selectedReason == null) {
			ToastUtils.show(CommonComplainActivity.this,
					R.string.post_board_complain_choose);
			return;
		}

		if (reasonRequired && TextUtils.isEmpty(mInput.getText().toString())) {
			ToastUtils.show(CommonComplainActivity.this,
					R.string.post_board_complain_reason);
			return;
		}

		submitData();
	}

	private void applyStatusBarStyle() {
		
		screenHeight = ResourceUtils.getScreenHeight();
		// For example, a 1920 px screen gives 640 px, and a bottom edge change larger than that
		// counts as the keyboard appearing or leaving.
		keyboardThreshold = screenHeight / 3;
		getBaseContent().addOnLayoutChangeListener(this);
		
		setTitle(R.string.post_board_complain);
		mContentNum.setText(String.valueOf(maxLength));
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });

		TextWatcher tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > maxLength) {
					Toast.makeText(CommonComplainActivity.this,
							R.string.common_max_num, Toast.LENGTH_SHORT).show();
				}
				// Shows the remaining characters; 12 typed of 50 shows 38.
				mContentNum.setText("" + (maxLength - s.length()));
			}
		};
		mInput.setDeleteEnabled(false);
		mInput.addTextChangedListener(tw);
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				registerNetworkReceiver();
				// Returning true consumes every editor action, so the key never falls through to
				// default handling.
				return true;
			}
		});

		registerResumeCallback();
	}

	private void registerResumeCallback() {
		mInput.setText("");
		// When no text is required, the input is cleared, made unfocusable and disabled, and the
		// keyboard is hidden.
		mInput.setFocusable(reasonRequired);
		mInput.setFocusableInTouchMode(reasonRequired);
		mInput.setEnabled(reasonRequired);
		mContentNum
				.setTextColor(ResourceUtils
						.getColor(reasonRequired ? R.color.customer_red_bg
								: R.color.grey_light_font));
		if (reasonRequired) {
			mInput.requestFocus();
			ViewUtils2.showSoftInput(this, mInput);
		} else {
			ViewUtils2.hideSoftInputFromWindow(this, mInput.getWindowToken());
		}
	}

	/**
	 * 解析投诉原因列表
	 */
	public static List<ReasonItemBean> parseReasonList(String json) {
		BaseResponseBean<List<ReasonItemBean>> temp = new BaseResponseBean<List<ReasonItemBean>>();
		try {
			temp = new Gson()
					.fromJson(json,
							new TypeToken<BaseResponseBean<List<ReasonItemBean>>>() {
							}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if Gson yields null, as it does for empty input; after a parse exception it
		// returns Data of the freshly built bean.
		return temp == null ? null : temp.Data;
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_postboard_complain);
		applyStatusBarStyle();
		getData();
	}

	public String getInputData() {
		return mInput.getText().toString();
	}

	public void hideIMM() {
		if (reasonRequired) {
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public void initDictionaryReasonData(List<DictionaryBean> data) {
		reasons = new ArrayList<ChooseItemBean>();
		int size = data.size();
		for (int i = 0; i < size; i++) {
			ChooseItemBean item = new ChooseItemBean();
			// The index becomes the id that selectReason compares against the last item, and
			// ItemCode is kept in extraData.
			item.id = i;
			item.extraData = data.get(i).ItemCode;
			item.name = data.get(i).Value;
			reasons.add(item);
		}
		reasonAdapter = new ChooseItemAdapter(this, 0, reasons,
				10001, mReasonList);
		mReasonList.setAdapter(reasonAdapter);
		reasonAdapter
				.setOnChooseItemListener(new ChooseItemAdapter.ChooseItemListener() {
					@Override
					public void onItemChosen(ChooseItemBean item) {
						selectReason(item);
					}
				});
	}

	public void initReasonData(List<ReasonItemBean> data) {
		reasons = new ArrayList<ChooseItemBean>();
		int size = data.size();
		for (int i = 0; i < size; i++) {
			ChooseItemBean item = new ChooseItemBean();
			item.id = i;
			// Same mapping as initDictionaryReasonData, taking ReasonCode and Reason from each
			// item.
			item.extraData = data.get(i).ReasonCode;
			item.name = data.get(i).Reason;
			reasons.add(item);
		}
		reasonAdapter = new ChooseItemAdapter(this, 0, reasons,
				10001, mReasonList);
		mReasonList.setAdapter(reasonAdapter);
		reasonAdapter
				.setOnChooseItemListener(new ChooseItemAdapter.ChooseItemListener() {
					@Override
					public void onItemChosen(ChooseItemBean item) {
						selectReason(item);
					}
				});
	}

	@OnClick({ R.id.left_view, R.id.category_info_submit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.category_info_submit:
			registerNetworkReceiver();
			break;
		}
	}

	/**
	 * 提交投诉内容
	 * 
	 */
	public abstract void submitData();

	@Override
	protected void onDestroy() {
		// Hides the keyboard only if it may have been opened for a required reason.
		if (reasonRequired) {
			ViewUtils2.hideSoftInputFromWindow(this, mInput.getWindowToken());
		}
		super.onDestroy();
	}
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms are skipped so the first layout pass is not mistaken for a keyboard change.
		// Shrinking by more than keyboardThreshold hides the bottom bar and scrolls to the end.
		if (oldBottom != 0 && bottom != 0 &&(oldBottom  - bottom > keyboardThreshold)) {
			// Posted so the change runs after the current layout pass finishes.
			mSvTop.post(new Runnable() {
				@Override
				public void run() {
					mLlBottom.setVisibility(View.GONE);
					mSvTop.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyboardThreshold)) {
			// Growing by more than the threshold means the keyboard closed, so the bottom bar
			// returns and the view scrolls back to the top.
			mSvTop.post(new Runnable() {
				@Override
				public void run() {
					mLlBottom.setVisibility(View.VISIBLE);
					mSvTop.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}
}
