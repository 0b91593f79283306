/*
 * Shows an advert's name with an empty-state tip and an optional complain button, whose clicks go
 * to a registered ComplainListener. Both constructors inflate the layout into this view and bind
 * its children through initView, so the setters may be called right after construction.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.advert.R;

public class AdvertNameView extends LinearLayout {

	private TextView nameText;
	private TextView complainText;
	private TextView complainSplitLine;
	private View rootView;
	private TextView emptyTipView;
	private ComplainListener complainListener;

	private Context context;

	public AdvertNameView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AdvertNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_advert_name, this);
		nameText = (TextView) rootView.findViewById(R.id.advert_template_advert_name);
		complainText = (TextView) rootView.findViewById(R.id.advert_template_complain);
		complainSplitLine = (TextView) rootView.findViewById(R.id.advert_template_complain_split_line);
		emptyTipView = (TextView) rootView.findViewById(R.id.advert_template_empty_tip_view);
		complainText.setOnClickListener(clickListener);
	}

	/**
	 * An empty or null name blanks the text and shows the tip; any other name hides the tip.
	 */
	public void setAdvertName(String advertName) {
		if (TextUtils.isEmpty(advertName)) {
			nameText.setText("");
			emptyTipView.setVisibility(View.VISIBLE);
		} else {
			nameText.setText(advertName + "");
			emptyTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the name the same way as setAdvertName, but first hides the complain button and its
	 * split line; nothing in this class shows them again.
	 */
	public void setComplainAdvertName(String advertName) {
		complainSplitLine.setVisibility(View.GONE);
		complainText.setVisibility(View.GONE);
		if (TextUtils.isEmpty(advertName)) {
			nameText.setText("");
			emptyTipView.setVisibility(View.VISIBLE);
		} else {
			nameText.setText(advertName + "");
			emptyTipView.setVisibility(View.GONE);
		}
	}

	public interface ComplainListener {

		public void onComplainClick();

	}

	/**
	 * Replaces any earlier listener; passing null turns complain clicks into no-ops.
	 */
	public void setOnComplainListener(ComplainListener complainListener) {
		this.complainListener = complainListener;
	}

	/**
	 * 监听
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only the complain view is registered with this listener, and the click is dropped
			// when no ComplainListener has been set.
			switch (view.getId()) {
				case R.id.advert_template_complain:
					if (complainListener != null) {
						complainListener.onComplainClick();
					}
					break;

				default:
					break;
			}
		}
	};

}
