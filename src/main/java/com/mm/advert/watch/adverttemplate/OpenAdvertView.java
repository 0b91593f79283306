/*
 * Shows a bar of three buttons, collect, consult and open, inflated into this LinearLayout. One
 * shared click handler forwards each press to the OnAdvertListener set by setOnAdvertListener, and
 * does nothing while none is set. The collect button's tag holds the favored state written by
 * setCollectBtn, and that value is passed to onCollectClick.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

/**
 * 广告浏览器广告详情公共控件（收藏、咨询、开售按钮）
 */
public class OpenAdvertView extends LinearLayout {
	private Context context;
	private View rootView;
	private Button collectBtn;
	private Button consultBtn;
	private Button openBtn;

	private OnAdvertListener listener;

	/**
	 * Dispatches by view id. setCollectBtn must have run before the collect button is pressed,
	 * since its tag is cast to Boolean and unboxed here.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.advert_template_collect_btn:
				if (listener != null) {
					listener.onCollectClick((Boolean) collectBtn.getTag());
				}
				break;
			case R.id.advert_template_consult_btn:
				if (listener != null) {
					listener.onConsultClick();
				}
				break;
			case R.id.advert_template_open_btn:
				if (listener != null) {
					listener.onOpenClick();
				}
				break;
			default:
				break;
			}
		}
	};

	public OpenAdvertView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public OpenAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is attached to this view, so the returned rootView is this view itself and
		// the buttons are found among its children.
		rootView = inflater.inflate(R.layout.layout_template_open_advert, this);

		collectBtn = (Button) rootView.findViewById(R.id.advert_template_collect_btn);
		consultBtn = (Button) rootView.findViewById(R.id.advert_template_consult_btn);
		openBtn = (Button) rootView.findViewById(R.id.advert_template_open_btn);

		collectBtn.setOnClickListener(clickListener);
		consultBtn.setOnClickListener(clickListener);
		openBtn.setOnClickListener(clickListener);
	}

	/**
	 * 设置咨询按钮的可见性和是否可点击
	 * 
	 * @param visibility
	 *            可见性
	 * @param clickable
	 *            是否可点击
	 */
	public void setConsultBtn(int visibility, boolean clickable) {
		consultBtn.setVisibility(visibility);
		consultBtn.setClickable(clickable);
	}

	/**
	 * Both branches store the flag in the tag and re-enable the button, differing only in icon,
	 * text color and label, so a button disabled by setEnableCollectBtn becomes enabled again.
	 */
	public void setCollectBtn(boolean favored) {
		if (favored) {
			collectBtn.setTag(favored);
			collectBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.watch_ad_detail_faved_n), null, null);
			collectBtn.setTextColor(ResourceUtils.getColor(R.color.common_btn_red_text));
			collectBtn.setEnabled(true);
			collectBtn.setText(R.string.advert_watch_ad_detail_faved);
		} else {
			collectBtn.setTag(favored);
			collectBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.watch_ad_detail_fav_n), null, null);
			collectBtn.setTextColor(ResourceUtils.getColor(R.color.layout_grey2));
			collectBtn.setEnabled(true);
			collectBtn.setText(R.string.advert_watch_ad_detail_fav);
		}
	}

	public void setCollectBtnVisible(int visibility) {
		collectBtn.setVisibility(visibility);
	}

	public void setEnableCollectBtn(boolean enable) {
		collectBtn.setEnabled(enable);
	}

	public void setOnAdvertListener(OnAdvertListener listner) {
		this.listener = listner;
	}

	/**
	 * 设置开售按钮内容
	 * 
	 * @param content
	 */
	public void setOpenBtnContent(String content) {
		// Null or empty content keeps the current label.
		if (!TextUtils.isEmpty(content)) {
			openBtn.setText(content);
		}
	}

	/**
	 * 设置开售按钮是否可点击
	 * 
	 * @param able
	 */
	public void setOpenBtnEnable(boolean able) {
		openBtn.setEnabled(able);
	}

	/**
	 * onCollectClick receives the state last stored by setCollectBtn.
	 */
	public interface OnAdvertListener {
		void onCollectClick(boolean isfaved);

		void onConsultClick();

		void onOpenClick();
	}
}
