/*
 * Keeps an integer typed into an EditText within min and max. It rewrites out-of-range or
 * unparseable text and tells the listener the resulting number and what adjustment was made. The
 * suppressChange flag marks the watcher's own setText calls, so the afterTextChanged they trigger
 * is ignored instead of being validated again.
 */
package com.mm.advert.mine.blesspacket;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 文本框范围监听
 */
public class RangeTextWatcher implements TextWatcher {
	private EditText editText;
	private boolean suppressChange;
	private OnRangeChangedListener listener;
	/**
	 * Inclusive bounds: with min 1 and max 100, "0" becomes "1" with code 1, "250" becomes "100"
	 * with code 2, and "42" is left alone with code 0.
	 */
	private int min, max;

	public interface OnRangeChangedListener {
		/**
		 * @param current 0 未调整, 1 调整为最小值, 2 调整为最大值, 3 输入无效
		 */
		void onRangeChanged(int n, int current);
	}

	public RangeTextWatcher(int min, int max, EditText editText, OnRangeChangedListener listener) {
		this.min = min;
		this.max = max;
		this.editText = editText;
		this.listener = listener;
	}

	private void setTextSilently(int endNumber) {
		// The flag is set before setText so that the nested afterTextChanged this call fires only
		// clears the flag.
		suppressChange = true;
		editText.setText(Integer.toString(endNumber));
		editText.setSelection(editText.getText().toString().length());
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (suppressChange) {
			suppressChange = false;
		} else {
			int n;
			int current = 0;
			try {
				String sn = s.toString();
				if (!TextUtils.isEmpty(sn)) {
					n = Integer.parseInt(sn);
					// A leading zero is stripped by rewriting, so "05" becomes "5"; the range
					// checks that follow may rewrite the text again.
					if (sn.length() > 1 && sn.startsWith(Integer.toString(0))) {
						setTextSilently(n);
					}
					if (n < min) {
						n = min;
						setTextSilently(n);
						current = 1;
					} else if (n > max) {
						n = max;
						setTextSilently(n);
						current = 2;
					} else {
						current = 0;
					}
				} else {
					// Empty text reports n = -1 with code 0 and leaves the field untouched, so the
					// user can clear it while typing.
					n = -1;
				}
			} catch (Exception e) {
				// Text that fails to parse, such as a number too large for int, is replaced by max
				// and reported with code 3.
				n = max;
				setTextSilently(n);
				current = 3;
			}
			if (listener != null) {
				listener.onRangeChanged(n, current);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
