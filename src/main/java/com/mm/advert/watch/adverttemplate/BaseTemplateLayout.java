/*
 * Base for template sections: subclasses build their views in initView and may inflate content
 * with setContentLayout, while showEmptyTip overlays a centred tip created on first use.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

public abstract class BaseTemplateLayout extends RelativeLayout {
	
	protected Context context;
	protected View contentView;
	protected View emptyTipView;
	protected TextView emptyTipText;
	
	public BaseTemplateLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public BaseTemplateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public void setContentLayout(int layout) {
		this.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
		// Inflating with this view as root attaches the layout and returns this view, so
		// contentView refers to the layout itself.
		contentView = LayoutInflater.from(context).inflate(layout, this);
	}
	
	/**
	 * Called from both constructors, before a subclass's own field initializers run, so code here
	 * cannot rely on those initial values, and fields with initializers are reset after it
	 * returns.
	 */
	public abstract void initView();
	
	public void showEmptyTip(String tip, boolean isShow) {
		ensureEmptyTip();
		emptyTipText.setText(tip + "");
		emptyTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	public void ensureEmptyTip() {
		if (emptyTipView == null) {
			emptyTipView = LayoutInflater.from(context).inflate(R.layout.layout_template_empty_tip, null);
			emptyTipText = (TextView) emptyTipView.findViewById(R.id.advert_template_empty_textview_tip);
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			emptyTipView.setLayoutParams(params);
			addView(emptyTipView);
		}
	}
}
