/*
 * Builds a rounded white dialog entirely in code, with an optional title, a scrollable message or
 * a caller's own view, an optional option list, and up to two buttons along the bottom. Every
 * public constructor funnels into the private one, which lays out the title and message and sizes
 * the window. The option constructor then appends a list below that. The button setters lazily add
 * a divider and a button bar at the end of the root layout. Because of this, anything added to
 * root after the first button would sit below the bar. Button and option clicks only call the
 * listeners, so the caller must dismiss the dialog.
 */
package com.mz.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 通用确认对话框：标题、内容（文字或自定义 View）、至多两个按钮；选项模式下用 ListDialogAdapter 列出数组中的选项。
 * 按钮点击只回调，关闭由调用方决定。视图在代码中构建。
 */
public class ConfirmDialog extends Dialog implements AdapterView.OnItemClickListener {

	/** 选项模式（构造参数 type） */
	public static final int TYPE_OPTIONS = 201;

	/**
	 * Kept for building views and for converting dp to pixels after construction.
	 */
	private final Context context;
	/**
	 * Vertical container for all content, in the order title, message or custom view, option list,
	 * divider, then button bar.
	 */
	private final LinearLayout root;
	private TextView titleView;
	private TextView messageView;
	/**
	 * Created on the first button call, so a dialog without buttons has no divider and no bar.
	 */
	private LinearLayout buttonBar;
	private TextView negativeButton;
	private TextView positiveButton;
	private OptionListener optionListener;
	/**
	 * Used by onItemClick to turn a clicked row position back into its text.
	 */
	private String[] options;

	public ConfirmDialog(Context context, String message, int titleRes) {
		// A titleRes of zero or below means no title, because the private constructor skips an
		// empty title.
		this(context, titleRes > 0 ? context.getString(titleRes) : null, message, null);
	}

	public ConfirmDialog(Context context, int messageRes, int titleRes) {
		this(context, titleRes > 0 ? context.getString(titleRes) : null, context.getString(messageRes), null);
	}

	public ConfirmDialog(Context context, String message, String title) {
		this(context, title, message, null);
	}

	public ConfirmDialog(Context context, int messageRes, String title) {
		this(context, title, context.getString(messageRes), null);
	}

	/** 使用调用方提供的内容 View */
	public ConfirmDialog(Context context, View content) {
		this(context, null, null, content);
	}

	/**
	 * 选项模式（type 为 TYPE_OPTIONS）：居中列出 arrayRes 中的各项（icons 可为 null），点击某项回调 OptionListener
	 */
	public ConfirmDialog(Context context, int titleRes, int arrayRes, int[] icons, int type) {
		// The chained constructor must run first, so the list ends up below the title; the message
		// is null, so there is no message view.
		this(context, titleRes > 0 ? context.getString(titleRes) : null, null, null);
		// Any other type, or an arrayRes of 0, leaves a dialog that shows only the title.
		if (type == TYPE_OPTIONS && arrayRes != 0) {
			options = context.getResources().getStringArray(arrayRes);
			ListView list = new ListView(context);
			list.setAdapter(new ListDialogAdapter(context, this, options, icons, false));
			list.setOnItemClickListener(this);
			root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private ConfirmDialog(Context context, String title, String message, View content) {
		super(context);
		this.context = context;
		// Must run before setContentView, or the window feature cannot be set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(6));
		root.setBackgroundDrawable(bg);
		// A custom view replaces both the title and the message, so setContentGravity has nothing
		// to act on afterwards.
		if (content != null) {
			root.addView(content);
		} else {
			if (!TextUtils.isEmpty(title)) {
				titleView = text(title, 18, Color.BLACK);
				titleView.setGravity(Gravity.CENTER);
				titleView.setPadding(dp(16), dp(16), dp(16), 0);
				root.addView(titleView);
			}
			if (!TextUtils.isEmpty(message)) {
				messageView = text(message, 16, Color.DKGRAY);
				messageView.setGravity(Gravity.CENTER);
				messageView.setPadding(dp(20), dp(16), dp(20), dp(16));
				ScrollView scroll = new ScrollView(context);
				scroll.addView(messageView);
				// Weight 1 lets the scroll view share the space left over by the title and the
				// buttons, so a long message scrolls.
				root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			// A transparent window lets the rounded corners of root's background show.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The window is four fifths of the screen width, for example 864 px on a 1080 px
			// screen, and its height follows the content.
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/** 右侧（确认）按钮 */
	public void setPositiveButton(int textRes, ButtonListener listener) {
		// Passing the current view back in means a second call changes the text and listener of
		// the same button rather than adding another one.
		positiveButton = button(positiveButton, textRes, listener, false);
	}

	/** 左侧（取消）按钮 */
	public void setNegativeButton(int textRes, ButtonListener listener) {
		negativeButton = button(negativeButton, textRes, listener, true);
	}

	/** 只有一个按钮时使用 */
	public void setButton(int textRes, ButtonListener listener) {
		setPositiveButton(textRes, listener);
	}

	/** false：返回键和点击外部都不能关闭 */
	public void setClosable(boolean closable) {
		setCancelable(closable);
		setCanceledOnTouchOutside(closable);
	}

	/** 3：内容较长（如更新说明），左对齐显示 */
	public void setType(int type) {
		// Only 3 has an effect; other values are ignored.
		if (type == 3) {
			setContentGravity(Gravity.LEFT);
		}
	}

	public void setContentGravity(int gravity) {
		// The message view is absent when the dialog has custom content or an empty message, and
		// then this call does nothing.
		if (messageView != null) {
			messageView.setGravity(gravity);
		}
	}

	public void setOptionListener(OptionListener listener) {
		optionListener = listener;
	}

	/** 选项被点击（ListDialogAdapter 的行也回调这里） */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions outside the array and clicks that arrive before a listener or options
		// are set.
		if (optionListener != null && options != null && position >= 0 && position < options.length) {
			optionListener.onOptionSelected(position, options[position]);
		}
	}

	private TextView button(TextView old, int textRes, final ButtonListener listener, boolean left) {
		// The first call, from either button setter, appends a 1 px divider and the bar to the end
		// of root.
		if (buttonBar == null) {
			View line = new View(context);
			line.setBackgroundColor(0xFFDDDDDD);
			root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			buttonBar = new LinearLayout(context);
			buttonBar.setOrientation(LinearLayout.HORIZONTAL);
			root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		TextView b = old;
		if (b == null) {
			// The left button text is dark gray and the right one is the red accent.
			b = text("", 16, left ? Color.DKGRAY : 0xFFE8442E);
			b.setGravity(Gravity.CENTER);
			b.setPadding(0, dp(12), 0, dp(12));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			if (left) {
				// Inserting at index 0 keeps the negative button on the left even if it is set
				// after the positive one.
				buttonBar.addView(b, 0, lp);
			} else {
				buttonBar.addView(b, lp);
			}
		}
		b.setText(textRes);
		// Each call replaces the click handler; a null listener makes the button do nothing.
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
		return b;
	}

	private TextView text(String s, int sp, int color) {
		TextView t = new TextView(context);
		t.setText(s);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		t.setTextColor(color);
		return t;
	}

	private int dp(float dp) {
		// Rounds to the nearest pixel; for example, 6 dp at density 3 gives 18 + 0.5, truncated to
		// 18.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface ButtonListener {
		void onClick();
	}

	public interface OptionListener {
		void onOptionSelected(int index, String text);
	}
}
