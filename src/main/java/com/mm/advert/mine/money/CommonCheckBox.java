/*
 * Compound check box view. It inflates its own layout into itself and shows a tick image only
 * while the inner CheckBox is checked. Each checked change is forwarded to one optional listener,
 * and setEnabled swaps both children between active and disabled drawables.
 */
package com.mm.advert.mine.money;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.advert.R;

public class CommonCheckBox extends LinearLayout {
	
	public CommonCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflater must be set before init, which uses it.
		this.mInflater = LayoutInflater.from(context);
		init();
	}
	
	private CheckBox mCheckBox;
	private ImageView mCheckImage;
	private LayoutInflater mInflater;
	private OnCheckListener mListener;
	
	private void init(){
		mInflater.inflate(R.layout.layout_common_check_box, this, true);
		mCheckBox = (CheckBox) findViewById(R.id.common_check_box_cb);
		mCheckImage = (ImageView) findViewById(R.id.common_check_box_cb_img);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mCheckImage.setVisibility(View.VISIBLE);
				}else{
					mCheckImage.setVisibility(View.GONE);
				}
				if(mListener != null){
					mListener.onCheckChanged(isChecked);
				}
			}
		});
	}
	
	/**
	 * The label and the listener are set together, and a later call replaces the earlier listener.
	 */
	public void setLabel(int resId, OnCheckListener listener){
		mCheckBox.setText(resId);
		mListener = listener;
	}
	
	/**
	 * CompoundButton fires its change listener only when the state actually changes. Setting the
	 * current value neither moves the image nor notifies the listener.
	 */
	public void setCheck(boolean check){
		mCheckBox.setChecked(check);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		mCheckBox.setEnabled(enabled);
		mCheckImage.setEnabled(enabled);
		if(enabled){
			mCheckBox.setBackgroundResource(R.drawable.checkbox_cccccc_border_white_solid_red_boder_selector);
			mCheckImage.setBackgroundResource(R.drawable.select_sure);
		}else{
			mCheckBox.setBackgroundResource(R.drawable.checkbox_cccccc_border_white_solid_selector);
			mCheckImage.setBackgroundResource(R.drawable.select_sure_disable);
		}
	}
	
	public interface OnCheckListener{
		public void onCheckChanged(boolean isCheck);
	}
}
