/*
 * Shows one special-subject page: a grid of products loaded from ApiUrls.specialListUrl for the
 * subject id taken from the launching intent, plus a banner and title filled in by setData.
 * searchType holds the current search type. Tapping a category button sets the type, recolors the
 * labels and reissues the request. The fourth button toggles between types 3 and 4, showing an up
 * or down arrow. addViewIntoContent inflates the layout before reading the intent and issuing the
 * first request.
 */
package com.mm.advert.main.enterprise;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshGridView;

public class SpecialActivity extends BaseActivity{
	
	@ViewInject(R.id.category_btn_one_tv)
	private TextView mCategoryOneText;
	@ViewInject(R.id.category_btn_two_tv)
	private TextView mCategoryTwoText;
	
	@ViewInject(R.id.category_btn_four_tv)
	private TextView mCategoryFourText;
	
	private SpecialSubjectAdapter adapter;
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshGridView mGridView;
	
	//专题id
	private String specialSubjectId;
	
	@ViewInject(R.id.image)
	private ImageView mImage;
	
	/**
	 * Starts at 1, so the first request is sent with SearchType 1.
	 */
	private int searchType = 1; 
	
	private void loadBanner(String banner) {
		ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
		// The banner spans the screen width and is a third as tall, e.g. 1080 px wide gives 360 px
		// high.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		layoutParams.height = layoutParams.width / 3;
		mImage.setLayoutParams(layoutParams);
		ImageLoader.getInstance(this).displayImage(banner, mImage, ImageUtils.buildDisplayOptions(3071));
	}
	
	private void registerNetworkReceiver()
	{
		// Without an intent, specialSubjectId stays null and is still passed to params.put as
		// SpecialPageID.
		Intent intent = getIntent();
		if(intent != null)
		{
			specialSubjectId = intent.getStringExtra("special_subject_id");
		}
		applyStatusBarStyle();
	}
	
	private void applyStatusBarStyle()
	{
		
		RequestParams params = new RequestParams();
		params.put("SpecialPageID", specialSubjectId);
		params.put("SearchType", searchType);

		// The adapter is created once; later calls reload it with the new params, and it is set on
		// the grid again each time.
		if(adapter == null)
		{
			adapter = new SpecialSubjectAdapter(this, mGridView,ApiUrls.specialListUrl, params);
		}else{
			adapter.reload(ApiUrls.specialListUrl, params);
		}
		
		mGridView.setAdapter(adapter);
	}
	
	private void registerResumeCallback()
	{
		int mSelectColor = ResourceUtils.getColor(R.color.red_font);
		int mNomalColor = ResourceUtils.getColor(R.color.common_black);
		Drawable drawableNomal = ResourceUtils.getDrawable(R.drawable.direct_shop_price_down);
		// Bounds are set to each drawable's minimum size because setCompoundDrawables only draws
		// drawables that already have bounds.
		drawableNomal.setBounds(0, 0, drawableNomal.getMinimumWidth(), drawableNomal.getMinimumHeight());

		Drawable drawableUp = ResourceUtils.getDrawable(R.drawable.direct_shop_price_up_selected);
		drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());

		Drawable drawableDown = ResourceUtils.getDrawable(R.drawable.direct_shop_price_down_selected);
		drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
		// For types 1 to 4 exactly one label is highlighted. Type 3 puts the up arrow on the
		// fourth label, type 4 the down arrow, and any other type the plain arrow.
		if(searchType == 1)
		{
			mCategoryOneText.setTextColor(mSelectColor);
		}else{
			mCategoryOneText.setTextColor(mNomalColor);
		}

		if(searchType == 2)
		{
			mCategoryTwoText.setTextColor(mSelectColor);
		}else{
			mCategoryTwoText.setTextColor(mNomalColor);
		}

		if(searchType == 3)
		{
			mCategoryFourText.setTextColor(mSelectColor);
			mCategoryFourText.setCompoundDrawables(null,null,drawableUp,null);
		}else if(searchType == 4)
		{
			mCategoryFourText.setTextColor(mSelectColor);
			mCategoryFourText.setCompoundDrawables(null,null,drawableDown,null);
		}else{
			mCategoryFourText.setTextColor(mNomalColor);
			mCategoryFourText.setCompoundDrawables(null,null,drawableNomal,null);
		}
	}
	
	@OnClick({R.id.category_btn_one,R.id.category_btn_two,R.id.category_btn_four,R.id.category_btn_one_tv,
		R.id.category_btn_two_tv, R.id.category_btn_four_tv, R.id.left_view})
	public void OnClick(View v)
	{
		switch (v.getId()) {
		case R.id.category_btn_one:
		case R.id.category_btn_one_tv:
			searchType = 1;
			registerResumeCallback();
			applyStatusBarStyle();
			break;
		case R.id.category_btn_two:
		case R.id.category_btn_two_tv:
			searchType = 2;
			registerResumeCallback();
			applyStatusBarStyle();
			break;
		case R.id.category_btn_four:
		case R.id.category_btn_four_tv: 
			// Repeated taps alternate between 3 and 4; coming from type 1 or 2 the fourth button
			// starts at 3.
			if(searchType == 3 || searchType == 4)
			{
				if(searchType == 4)
				{
					searchType = 3;
				}else if(searchType == 3)
				{
					searchType = 4;
				}
			}else
			{
				searchType = 3;
			}
			registerResumeCallback();
			applyStatusBarStyle();
			break;
		case R.id.left_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_special);
		registerNetworkReceiver();
	}
	
	public void setData(SpecialExtraDataBean extraData) {
		setTitle(extraData.PageName);
		// Only the first picture is used as the banner; with no pictures the banner view keeps its
		// laid-out state.
		if (extraData.Pictures != null && extraData.Pictures.size() > 0) {
			loadBanner(extraData.Pictures.get(0));
		}
	}

}
