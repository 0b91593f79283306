/*
 * Shows a merchant description after converting full-width characters to half-width. In clickable
 * mode it renders spans, and an expand icon toggles the text between up to 99 lines and 3 lines;
 * otherwise the full text is shown as plain text with no icon. setIsCanClick must be called before
 * setDescriptContent to take effect.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.SpanUtils;

public class MerchantDescriptView extends LinearLayout {

	private ImageView expandIcon;
	private TextView descriptText;
	private View rootView;
	private Context context;
	private boolean expanded = false;
	private boolean canClick = true;

	public MerchantDescriptView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MerchantDescriptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	// 计算字符串的宽度
	private float measureTextWidth(TextView tv, String str) {
		Paint paint = tv.getPaint();
		return paint.measureText(str);
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_advert_descript, this);
		expandIcon = (ImageView) rootView.findViewById(R.id.advert_template_expand);
		descriptText = (TextView) rootView.findViewById(R.id.advert_template_descript);
	}

	/**
	 * Maps the ideographic space 12288 to an ASCII space and shifts the full-width forms 65281 to
	 * 65374 down by 65248 onto ASCII 33 to 126, so full-width A (65313) becomes A (65). A null
	 * input fails at toCharArray.
	 */
	public String toHalfWidth(String QJstr) {
		char[] c = QJstr.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public void setDescriptContent(String content) {
		if (canClick) {
			SpanUtils.setSpanText(descriptText, toHalfWidth(content));
			int padding = ResourceUtils.getDimensionPixelSize(R.dimen.px30);
			int contentWidth = ResourceUtils.getDisplayMetrics().widthPixels - 2 * padding;
			// The expand icon appears when the unconverted text is at least three lines wide: with
			// a 1080-pixel screen and px30 resolving to 30 pixels, that is 3 * 1020 = 3060 pixels.
			if (measureTextWidth(descriptText, content) >= contentWidth * 3) {
				expandIcon.setVisibility(View.VISIBLE);
			} else {
				expandIcon.setVisibility(View.GONE);
			}

			expandIcon.setOnClickListener(expandClickListener);
		} else {
			expandIcon.setVisibility(View.GONE);
			descriptText.setMaxLines(99);
			descriptText.setText(toHalfWidth(content));
		}

	}
	
	public void setIsCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	OnClickListener expandClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.advert_template_expand:
					if (!expanded) {
						expandIcon.setImageResource(R.drawable.advert_main_up_icon);
						descriptText.setMaxLines(99);
					} else {
						expandIcon.setImageResource(R.drawable.advert_main_down_icon);
						descriptText.setMaxLines(3);
					}
					expanded = !expanded;
					break;

				default:
					break;
			}
		}
	};

}
