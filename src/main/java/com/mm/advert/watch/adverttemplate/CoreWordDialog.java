/*
 * Runs a dialog in which the user builds a core word, either by picking words from a grid into a
 * row of slots or by typing it. The constructor wraps each given word in a CoreWordItem, inflates
 * and wires the views, loads an optional image and builds a WordAdapter over the words.
 * selectedItems holds the slots, and the adapter's flags mirror which words sit in them. Every
 * change to the slots ends in refreshSelected, which rebuilds the row. show() creates and displays
 * the dialog, and the confirm button hands the typed text or the joined slot words to
 * CoreWordListener.
 */
package com.mm.advert.watch.adverttemplate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ImageUtils;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.image.ImageLoader;
import com.mz.platform.widget.AdapterGirdView;

import java.util.ArrayList;

/**
 * 核心词输入
 */
public class CoreWordDialog implements View.OnClickListener {
	/**
	 * One grid word or slot: index is the word's position in the constructor's list, and the
	 * defaults (empty text, index -1) mark a blank slot.
	 */
	protected class CoreWordItem {
		public String text = "";
		public int index = -1;
	}

	/**
	 * Receives the button results: onInput gets the typed text, onSelect gets the slot words
	 * joined in order, and onSkip gets the skip button.
	 */
	public interface CoreWordListener {
		void onInput(String input);

		void onSelect(String select);

		void onSkip();
	}

	private LinearLayout inputSloganLayout;
	private LinearLayout selectSloganLayout;
	private LinearLayout pinyinLayout;
	private RelativeLayout totalLayout;
	private Context context;
	private Dialog dialog;
	private View rootView;
	private String imageUrl;
	private CoreWordListener listener;
	/**
	 * Grid words, built once in the constructor and handed to the adapter as the same list.
	 */
	private ArrayList<CoreWordItem> words = new ArrayList<CoreWordItem>();
	private WordAdapter adapter;
	private AdapterGirdView gridView;
	private LinearLayout selectLayout;
	/**
	 * Slots in display order, at most maxSelect long. An entry may be a blank CoreWordItem left by
	 * clearItem; otherwise it is the same object as in words, which lets contains() find it.
	 */
	private ArrayList<CoreWordItem> selectedItems = new ArrayList<CoreWordItem>();
	private Button deleteBtn;
	private Button clearBtn;
	private Button confirmBtn;
	private Button skipBtn;
	private ImageView closeBtn;
	private int writeReward = 24;
	private int selectReward = 24;
	private int maxSelect = 4;
	/**
	 * Set false by disableInput, after which grid clicks and the delete and clear buttons do
	 * nothing.
	 */
	private boolean enabled = true;
	private String inputText;
	private String selectedText;
	/**
	 * Side of one square cell in pixels; it starts at the px85 dimension and is recomputed after
	 * the first layout.
	 */
	private int itemSize;
	private EditText inputEdit;
	/**
	 * Read at layout time to widen the confirm button when mode is 2 and no reward is shown.
	 */
	private int mode;
	private int inputWidth;

	public CoreWordDialog(Context context, int writeReward, int selectReward, int maxSelect, String imageUrl, ArrayList<String> words, CoreWordListener listener) {
		this.context = context;
		this.writeReward = writeReward;
		this.selectReward = selectReward;
		this.maxSelect = maxSelect;
		this.imageUrl = imageUrl;

		this.words.clear();
		if (words != null) {
			for (int i = 0; i < words.size(); i++) {
				CoreWordItem item = new CoreWordItem();
				item.text = words.get(i);
				item.index = i;
				this.words.add(item);
			}
		}

		this.listener = listener;
		// Reward tips and the skip button show when either reward is non-zero, e.g. 0 and 5 shows
		// them; only 0 and 0 hides them.
		if (writeReward == 0 && selectReward == 0) {
			initViews(false);
		} else {
			initViews(true);
		}

		// Runs after initViews so pinyinLayout and gridView exist; the adapter is given itemSize
		// as it stands now, the px85 value, before any layout pass.
		addImage();
		initAdapter();
	}

	private void initViews(final boolean showReward) {
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_template_core_word, null);
		inputSloganLayout = (LinearLayout) rootView.findViewById(R.id.core_word_input_slogan_layout);
		selectSloganLayout = (LinearLayout) rootView.findViewById(R.id.core_word_select_slogan_layout);
		pinyinLayout = (LinearLayout) rootView.findViewById(R.id.core_word_pinying_layout);

		totalLayout = (RelativeLayout) rootView.findViewById(R.id.core_word_select_total_layout);
		itemSize = ResourceUtils.getDimensionPixelSize(R.dimen.px85);
		selectLayout = (LinearLayout) rootView.findViewById(R.id.core_word_select_layout);
		gridView = (AdapterGirdView) rootView.findViewById(R.id.core_word_select_gridview);
		deleteBtn = (Button) rootView.findViewById(R.id.core_word_delete_button);
		clearBtn = (Button) rootView.findViewById(R.id.core_word_clear_button);
		confirmBtn = (Button) rootView.findViewById(R.id.core_word_confirm_button);
		skipBtn = (Button) rootView.findViewById(R.id.core_word_skip_button);
		closeBtn = (ImageView) rootView.findViewById(R.id.core_word_close_button);
		inputEdit = (EditText) rootView.findViewById(R.id.core_word_input_slogan);

		// The sizes below depend on real view widths, which are known only after layout. The
		// listener removes itself first, so it runs once, and it reads mode as show() has set it.
		totalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				totalLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				inputWidth = inputEdit.getWidth();
				if (!showReward && mode == 2) {
					LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(inputWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					confirmBtn.setLayoutParams(buttonParams);
				}

				// Five cells fit across the width after the px60 margin, e.g. a 1080 px layout
				// with px60 at 60 px gives (1080 - 60) / 5 = 204.
				itemSize = (totalLayout.getWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.px60)) / 5;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
				// The slot row is exactly one cell high.
				selectLayout.setLayoutParams(params);

				updateGridLayout();
			}
		});

		if (showReward) {
			LinearLayout tipLayout0 = (LinearLayout) rootView.findViewById(R.id.core_word_reward_tip0);
			tipLayout0.setVisibility(View.VISIBLE);
			LinearLayout tipLayout1 = (LinearLayout) rootView.findViewById(R.id.core_word_reward_tip1);
			tipLayout1.setVisibility(View.VISIBLE);
			TextView writeText = (TextView) rootView.findViewById(R.id.core_word_reward_write);
			writeText.setText("+" + writeReward);
			TextView selectText = (TextView) rootView.findViewById(R.id.core_word_reward_select);
			selectText.setText("+" + selectReward);
			skipBtn.setVisibility(View.VISIBLE);
		} else {
			LinearLayout tipLayout0 = (LinearLayout) rootView.findViewById(R.id.core_word_reward_tip0);
			tipLayout0.setVisibility(View.INVISIBLE);
			LinearLayout tipLayout1 = (LinearLayout) rootView.findViewById(R.id.core_word_reward_tip1);
			tipLayout1.setVisibility(View.INVISIBLE);
			skipBtn.setVisibility(View.GONE);
		}

		deleteBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		// Typing any non-empty text drops the word selection, and picking a word empties the
		// input, so each way of entry replaces the other.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable edittext) {
				if (!TextUtils.isEmpty(edittext)) {
					clearSelection();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
	}

	/**
	 * Delete-button path: finds the word whose index matches the slot, marks it pickable again and
	 * removes the slot, which shifts later slots left. A blank slot (index -1) matches no word, so
	 * nothing changes.
	 */
	private void removeItem(int position) {
		int removedIndex = selectedItems.get(position).index;
		for (int i = 0; i < words.size(); i++) {
			if (words.get(i).index == removedIndex) {
				adapter.select(i);
				selectedItems.remove(position);
				refreshSelected();
			}
		}
	}

	/**
	 * Slot-tap path: the slot is replaced by a blank item so later slots keep their places, e.g.
	 * tapping B in [A, B, C] gives [A, blank, C].
	 */
	private void clearItem(int position) {
		int removedIndex = selectedItems.get(position).index;
		for (int i = 0; i < words.size(); i++) {
			if (words.get(i).index == removedIndex) {
				adapter.select(i);
				selectedItems.set(position, new CoreWordItem());
				refreshSelected();
			}
		}

		// deleteAll ends true if any slot still holds a word; only when every slot is blank is the
		// whole selection cleared, which hides the row.
		boolean deleteAll = false;
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).index != -1) {
				deleteAll = true; // 未全部删除
			}
		}

		if (!deleteAll) {
			clearSelection();
		}
	}

	/**
	 * Makes the grid a square of three cells plus three gaps per side, e.g. itemSize 204 and px10
	 * at 10 px give 3 * 204 + 3 * 10 = 642.
	 */
	private void updateGridLayout() {
		int space = ResourceUtils.getDimensionPixelSize(R.dimen.px10);
		int size = itemSize * 3 + 3 * space;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px20);
		params.rightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px10);
		gridView.setVerticalSpacing(space);
		gridView.setHorizontalSpacing(space);
		gridView.setLayoutParams(params);
	}

	private void addImage() {
		// A null or empty URL adds nothing to pinyinLayout.
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageView imageView = new ImageView(context);
			ImageLoader.getInstance(context).displayImage(imageUrl, imageView, ImageUtils.buildDisplayOptions(3021));
			pinyinLayout.addView(imageView);
		}
	}

	private void initAdapter() {
		// With no words no adapter is made, so adapter stays null and the grid gets no click
		// handler; clearSelection checks for the null.
		if (words.size() > 0) {
			adapter = new WordAdapter(words, context, itemSize);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!enabled) {
						return;
					}

					// contains() finds the same CoreWordItem object, so a word already sitting in
					// a slot is ignored.
					if (selectedItems.contains(words.get(position))) {
						return;
					}

					int index = -1;
					// Picking a word empties the typed text; the empty text does not trigger
					// clearSelection in the watcher.
					inputEdit.setText("");
					for (int i = 0; i < selectedItems.size(); i++) {
						if (selectedItems.get(i).index == -1) {
							index = i;
							break;
						}
					}

					// A blank slot is filled first, otherwise the row grows up to maxSelect,
					// otherwise a toast says it is full. With maxSelect 4, [A, blank, C] takes the
					// word at index 1, and [A, B, C, D] shows the toast.
					if (index != -1) {
						selectedItems.set(index, words.get(position));
						adapter.deselect(position);
						refreshSelected();
					} else if (selectedItems.size() < maxSelect) {
						selectedItems.add(words.get(position));
						adapter.deselect(position);
						refreshSelected();
					} else {
						ToastUtils.show(context, R.string.advert_watch_ad_detail_write_advert_input_full);
					}
				}
			});
		}
	}

	/**
	 * Fills inputText and selectedText for onClick to read; when both are empty it toasts and
	 * returns false.
	 */
	private boolean checkInput() {
		inputText = inputEdit.getText().toString();
		// selectedText joins the slot texts in order; blanks add nothing, e.g. "A", blank, "B"
		// gives "AB". With no slots it is empty.
		selectedText = "";
		if (selectedItems.size() > 0) {
			for (int i = 0; i < selectedItems.size(); i++) {
				selectedText += selectedItems.get(i).text;
			}

		}
		if (TextUtils.isEmpty(inputText) && TextUtils.isEmpty(selectedText)) {
			ToastUtils.show(context, R.string.advert_watch_ad_detail_write_advert_input);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Empties every slot, hides the row and flags every grid word pickable again.
	 */
	private void clearSelection() {
		selectedItems.clear();
		selectedText = "";
		refreshSelected();
		if (adapter != null) {
			adapter.selectAll();
		}
	}

	/**
	 * Does nothing before show(), since the dialog is created there.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void show(int mode) {
		// 参数 mode 未使用，固定为选词模式
		this.mode = 4;

		// 2 shows only the typing area, 4 only the word area, and any other value shows both.
		if (this.mode == 2) {
			inputSloganLayout.setVisibility(View.VISIBLE);
			selectSloganLayout.setVisibility(View.GONE);
		} else if (this.mode == 4) {
			inputSloganLayout.setVisibility(View.GONE);
			selectSloganLayout.setVisibility(View.VISIBLE);
		} else {
			inputSloganLayout.setVisibility(View.VISIBLE);
			selectSloganLayout.setVisibility(View.VISIBLE);
		}

		// A new Dialog is built on each call, reusing the same rootView.
		dialog = new Dialog(context, R.style.common_dialog);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// rootView may still sit in an earlier dialog's window; Android throws
		// IllegalStateException when a view that has a parent is added again, so it is detached
		// first.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		dialog.getWindow().setContentView(rootView);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * Clears the slots and blocks further picking, deleting and clearing; confirm, skip and close
	 * still respond.
	 */
	public void disableInput() {
		enabled = false;
		clearSelection();
	}

	/**
	 * Rebuilds the slot row from scratch on each call. Blank slots are made INVISIBLE so they
	 * still take space and later slots do not shift. Each view's click clears the slot at its own
	 * captured position.
	 */
	public void refreshSelected() {
		if (selectedItems.size() > 0) {
			selectLayout.removeAllViews();
			selectLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < selectedItems.size(); i++) {
				TextView wordText = new TextView(context);
				wordText.setBackgroundResource(R.drawable.core_word_selected_selector);
				wordText.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
				params.rightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px10);

				final int position = i;
				String word = selectedItems.get(i).text;
				if (TextUtils.isEmpty(word)) {
					wordText.setVisibility(View.INVISIBLE);
				} else {
					wordText.setVisibility(View.VISIBLE);
				}
				wordText.setText("" + word);
				wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_42px));
				wordText.setTextColor(ResourceUtils.getColor(R.color.core_word_color));
				wordText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearItem(position);
					}
				});

				selectLayout.addView(wordText, params);
			}
		} else {
			// With no slots the row is only hidden; its old views are removed on the next
			// non-empty refresh.
			selectLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.core_word_delete_button:
				if (enabled) {
					// Removes the last slot, e.g. [A, B] becomes [A].
					if (selectedItems.size() > 0) {
						removeItem(selectedItems.size() - 1);
					} else {
						selectLayout.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.core_word_clear_button:
				if (enabled) {
					clearSelection();
				}
				break;
			case R.id.core_word_confirm_button:
				// checkInput must run first, since it fills inputText and selectedText. Each
				// callback fires only for non-empty text, and the dialog stays open.
				if (checkInput()) {
					if (listener != null) {
						if (!TextUtils.isEmpty(inputText)) {
							listener.onInput(inputText);
						}
						if (!TextUtils.isEmpty(selectedText)) {
							listener.onSelect(selectedText);
						}
					}
				}
				break;
			case R.id.core_word_skip_button:
				if (listener != null) {
					listener.onSkip();
				}
				break;
			case R.id.core_word_close_button:
				dismiss();
				break;
			default:
				break;
		}
	}
}
