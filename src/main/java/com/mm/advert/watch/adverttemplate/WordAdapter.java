/*
 * Feeds CoreWordDialog's word grid with one square TextView per CoreWordItem, styled by a parallel
 * list of boolean flags. The dialog changes the flags through select, deselect and selectAll, and
 * each of these calls notifyDataSetChanged so the grid redraws.
 */
package com.mm.advert.watch.adverttemplate;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;

import java.util.ArrayList;

public class WordAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CoreWordDialog.CoreWordItem> words;
	// true 表示该词仍可选（以未选中样式显示），false 表示已被选入
	private ArrayList<Boolean> selectedStates = new ArrayList<Boolean>();
	private int itemSize = 0;

	/**
	 * The words list is kept as the same list, and one flag per word starts true, so every word
	 * begins pickable.
	 */
	public WordAdapter(ArrayList<CoreWordDialog.CoreWordItem> words, Context context, int itemSize) {
		this.words = words;
		this.context = context;
		this.itemSize = itemSize;
		selectedStates.clear();
		if (words != null) {
			for (int i = 0; i < words.size(); i++) {
				selectedStates.add(true);
			}
		}
	}

	public void selectAll() {
		if (selectedStates != null) {
			for (int i = 0; i < selectedStates.size(); i++) {
				selectedStates.set(i, true);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * A position at or past the flag count is ignored, but the grid still redraws.
	 */
	public void select(int position) {
		if (position < selectedStates.size()) {
			selectedStates.set(position, true);
		}
		notifyDataSetChanged();
	}

	public void deselect(int position) {
		if (position < selectedStates.size()) {
			selectedStates.set(position, false);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null words list gives an empty grid.
		return (words == null) ? 0 : words.size();
	}

	@Override
	public Object getItem(int position) {
		return (words == null) ? "" : words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each cell is itemSize pixels square. Its flag picks the grey unselected look for
		// pickable words and the selected look for words already in a slot.
		TextView wordText = new TextView(context);
		wordText.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
		wordText.setGravity(Gravity.CENTER);
		wordText.setWidth(itemSize);
		wordText.setHeight(itemSize);

		wordText.setText("" + ((CoreWordDialog.CoreWordItem) getItem(position)).text);
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_42px));
		if (selectedStates.get(position)) {
			wordText.setBackgroundResource(R.drawable.core_word_unselected_selector);
			wordText.setTextColor(ResourceUtils.getColor(R.color.grey_light_font));
		} else {
			wordText.setBackgroundResource(R.drawable.core_word_selected_selector);
			wordText.setTextColor(ResourceUtils.getColor(R.color.core_word_color));
		}
		return wordText;
	}
}
