/*
 * A bare LinearLayout that keeps its context; its two lists of item views and ids start empty, and
 * nothing in this class fills or reads them.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AdvertTemplatePreview extends LinearLayout {
	private ArrayList<View> itemViews = new ArrayList<View>();
	private ArrayList<Integer> itemIds = new ArrayList<Integer>();
	protected Context context;
	
	public AdvertTemplatePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
}
