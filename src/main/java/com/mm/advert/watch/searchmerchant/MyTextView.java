/*
 * A TextView that shows a given string with every non-overlapping occurrence of a substring drawn
 * in one color. It first collects the start index of each match, then sets one foreground-color
 * span per index on a SpannableStringBuilder.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Scans left to right; for "aXaXa" and "X" it finds 1, then searches "aXa" from offset 2 and
	 * finds 3, then searches "a" and stops, coloring indexes 1 and 3.
	 */
	public void highlightMatches(String searchString, String toFind, int color) {
		List<Integer> toColor = new ArrayList<Integer>();
		int searchLength = toFind.length();
		int search = 0;
		int searchFix = 0;
		// the part of searchString after the last match
		String remaining = searchString;
		do {
			search = remaining.indexOf(toFind);
			if (search != -1) {
				// indexOf is relative to remaining, so the offset of remaining is added to get a
				// position in searchString.
				search += searchFix;
				toColor.add(search);
				searchFix = search + searchLength;
				remaining = searchString.substring(searchFix);
			} else {
				break;
			}

		} while (search != -1);

		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(searchString);

		for (Integer i : toColor) {
			// Each span covers exactly searchLength characters starting at a recorded match.
			sb.setSpan(new ForegroundColorSpan(color), i, i + searchLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(sb);
	}

}
