/*
 * Screen for filing a complaint against a shop, which arrives in the intent as a ShopDetailBean.
 * addViewIntoContent shows the shop's name, distance and address, limits the comment box to
 * maxContentLength characters with a live remaining count, and maps the checked reason radio
 * button to a reason code. Submitting needs a chosen reason, and for code 99 a non-empty comment,
 * before the shop id, reason and comment are posted. On success it sets RESULT_OK, hides the
 * keyboard and finishes.
 */
package com.mm.advert.watch.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

import org.json.JSONObject;

public class ComplaintShopActivity extends BaseActivity {
	
	@ViewInject(R.id.city_shop_complain_reason)
	private RadioGroup mRgComplainReason;
	
	@ViewInject(R.id.complain_content_input)
	protected AutoCompleteTextViewWithDel mInput;
	
	@ViewInject(R.id.complain_content_num)
	private TextView mContentNum;
	
	@ViewInject(R.id.shop_name)
	private TextView mTvShopName;
	
	@ViewInject(R.id.shop_distance)
	private TextView mTvShopDistance;
	
	@ViewInject(R.id.shop_goods_name)
	private TextView mTvShopGoodsName;
	
	@ViewInject(R.id.city_shop_complain_submit)
	private TextView mSubmit;
	
	@ViewInject(R.id.complain_reason_other_input_layout)
	private LinearLayout mOtherReasonLayout;
	
	@ViewInject(R.id.complain_reason_other_input)
	protected AutoCompleteTextViewWithDel mOtherReasonInput;
	
	/**
	 * Shared by the input length filter, the remaining-count label and the over-limit toast.
	 */
	private int maxContentLength = 100;
	/**
	 * 投诉理由
	 */
	private int feedbackReason = 99;
	
	/**
	 * Set only by the radio group listener and never reset. submitComplaint refuses to post until
	 * it is true, even though feedbackReason already starts at 99.
	 */
	private boolean reasonSelected = false;
	
	/**
	 * 投诉内容
	 */
	private String content;
	
	private ShopDetailBean shopDetail;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_city_shop_complaint);
		setTitle(R.string.city_shop_complain);
		
		Intent intent = getIntent();
		// The intent must carry shop_detail_bean, because its fields are read here without a check
		// and submitComplaint later reads ShopId from it.
		if (intent != null) {
			shopDetail = (ShopDetailBean) intent.getSerializableExtra("shop_detail_bean");
			mTvShopName.setText(shopDetail.ShopName + "");
			mTvShopDistance.setText(shopDetail.Distance + "");
			mTvShopGoodsName.setText(shopDetail.Address + "");
		}
		
		mContentNum.setText(String.valueOf(maxContentLength));
		
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxContentLength)});
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.length() > maxContentLength) {
                    Toast.makeText(ComplaintShopActivity.this, R.string.common_max_num, Toast.LENGTH_SHORT).show();
                }
                // Shows the characters left; for example, 30 typed characters show 70.
                mContentNum.setText((maxContentLength - s.length()) + "");
            }
            
        };
        
        // Text in the other-reason box enables submit, and clearing that box disables submit again
        // even when a radio reason is already checked.
        mOtherReasonInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mSubmit.setEnabled(true);
				} else {
					mSubmit.setEnabled(false);
				}
			}
        });
        
        mInput.setDeleteEnabled(false);
        mInput.addTextChangedListener(textWatcher);
        // Any editor action from the comment box, such as the keyboard's done key, submits at once
        // through the same validation as the button.
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	submitComplaint();
                return true;
            }
        });
        
        mRgComplainReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any check enables submit and marks a reason as chosen. Every id other than the
				// two listed maps to code 99, which requires a comment.
				mSubmit.setEnabled(true);
				reasonSelected = true;
				
				if (checkedId == R.id.city_shop_complain_reason0) {
					feedbackReason = 3;
				} else if (checkedId == R.id.city_shop_complain_reason1) {
					feedbackReason = 4;
				} else { //如果除了上面两个选项的投诉理由使用类:‘其他’和FeedbackReason类型99一样的ID
					feedbackReason = 99;
				}
			}
		});
	}

	@OnClick({R.id.left_view, R.id.city_shop_complain_submit})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		case R.id.city_shop_complain_submit:
			submitComplaint();
			break;
		default:
			break;
		}
	}

	private void submitComplaint() {
			// Validation order: a reason must be chosen first. Only then are the parameters built
			// and the comment checked.
			if (!reasonSelected) {
				ToastUtils.show(ComplaintShopActivity.this, R.string.city_shop_complain_tip);
				return;
			}
			
	
			RequestParams params = new RequestParams();
			params.put("ShopId", shopDetail.ShopId);
			params.put("FeedbackReason", feedbackReason);
			
			content = mInput.getText().toString();
			// Only reason 99 requires a description; codes 3 and 4 may be posted with an empty
			// comment.
			if (feedbackReason == 99 && TextUtils.isEmpty(content)) {
				ToastUtils.show(ComplaintShopActivity.this, "请详细描述投诉内容");
				return;
			}
			params.put("Comment", content);
			
			// The request returned by post is handed to the progress dialog, and both callbacks
			// close it before showing a toast.
			showProgressDialog(RequestManager.getInstance(this).post(ApiUrls.SHOP_COMPLAINT, params, new ApiRequestHandler<JSONObject>(this) {
	
				@Override
				public void onError(int code, String message) {
					closeProgressDialog();
					ToastUtils.show(ComplaintShopActivity.this, ApiHelper.parseErrorDesc(message));
				}
	
				@Override
				public void onSuccess(JSONObject responseObject) {
					closeProgressDialog();
					ToastUtils.show(ComplaintShopActivity.this, R.string.city_shop_complain_success_tip);
					setResult(Activity.RESULT_OK);
					hideSoftInput();
					finish();
				}
				
			}), true);
	}
	
    /**
     * 隐藏输入软键盘
     */
    private void hideSoftInput() {
        // hideSoftInputFromWindow only hides, so a repeated call leaves the keyboard hidden; it is
        // called only when the window asks for a visible keyboard.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    @Override
    protected void onDestroy() {
    	// Also called here, so the keyboard is hidden when the screen is left by back or
    	// left_view, not only after a successful submit.
    	hideSoftInput();
    	super.onDestroy();
    }
}
