/*
 * Builds a quantity picker with minus and plus buttons around a number. In interactive mode,
 * clicks change the count between 1 and maxCount and report it to an optional listener. In fixed
 * mode, it shows fixedNumber with both buttons disabled. The constructor only stores the settings;
 * createView inflates and wires the layout, and each call inflates a fresh one.
 */
package com.mm.advert.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.advert.R;

public class BuyNumberView {
	private Context context;
	private View rootView;
	private int count;
	private int fixedNumber;
	private int maxCount;
	private TextView numberText;
	private Button decreaseBtn;
	private Button increaseBtn;
	private boolean interactive = true;
	private OnNumberChangeListener listener;
	
	public BuyNumberView(Context context, int count, int fixedNumber, int maxCount, boolean interactre){
		this.context = context;
		this.count = count;
		this.fixedNumber = fixedNumber;
		this.maxCount = maxCount;		
		this.interactive = interactre;
	}
	
	public View createView(){
		rootView = LayoutInflater.from(context).inflate(R.layout.manager_product_buy_num, null);
		numberText = (TextView)rootView.findViewById(R.id.num_tv);
		decreaseBtn = (Button)rootView.findViewById(R.id.left_btn);
		increaseBtn = (Button)rootView.findViewById(R.id.right_btn);
		if (interactive){
			numberText.setText(String.valueOf(count));
			// Buttons start enabled only where a step is allowed: with count 1 and maxCount 5,
			// minus is off and plus is on.
			if (count <= 1){
				decreaseBtn.setEnabled(false);
			}else{
				decreaseBtn.setEnabled(true);
			}
			if (count >= maxCount){
				increaseBtn.setEnabled(false);
			}else{
				increaseBtn.setEnabled(true);
			}
			decreaseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each click re-checks both bounds after the step: from count 2 with maxCount
					// 3, a minus click gives 1, which disables minus and enables plus.
					count--;
					if (count > 1){
						decreaseBtn.setEnabled(true);
					}else{
						decreaseBtn.setEnabled(false);
					}
					if (count < maxCount){
						increaseBtn.setEnabled(true);
					}else{
						increaseBtn.setEnabled(false);
					}
					numberText.setText(String.valueOf(count));
					if (listener != null){
						// These handlers are only attached when interactive is true, so the
						// listener receives count for both arguments.
						if (interactive){
							listener.onNumberChanged(count,count);
						}else{
							listener.onNumberChanged(count, fixedNumber);
						}
					}
				}
			});
			increaseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					count++;
					if (count > 1){
						decreaseBtn.setEnabled(true);
					}else{
						decreaseBtn.setEnabled(false);
					}
					if (count < maxCount){
						increaseBtn.setEnabled(true);
					}else{
						increaseBtn.setEnabled(false);
					}
					numberText.setText(String.valueOf(count));
					if (listener != null){
						if (interactive){
							listener.onNumberChanged(count,count);
						}else{
							listener.onNumberChanged(count, fixedNumber);
						}
					}
				}
			});
		}else{
			numberText.setText(String.valueOf(fixedNumber));
			decreaseBtn.setEnabled(false);
			increaseBtn.setEnabled(false);
		}
		return rootView;
	}
	/**
	 * The click handlers read this field at click time, so the listener may be set before or after
	 * createView.
	 */
	public void setNumberListener(OnNumberChangeListener listener){
		this.listener = listener;
	}
	
	public static interface OnNumberChangeListener{
		public void onNumberChanged(int number,int totalNumber);
	}
}
