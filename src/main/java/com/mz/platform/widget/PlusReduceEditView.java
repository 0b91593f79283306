/*
 * Quantity stepper built in code as a minus button, a numeric field and a plus button in one row.
 * Button clicks, bound changes and the initial value all go through setValue. setValue clamps to
 * valueMin..valueMax, writes the field only when the text differs, and refreshes the buttons. A
 * text watcher clamps typed input at the upper bound. getValue reads the field, so the field's
 * text is the only stored value.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.platform.util.ResourceUtils;

/**
 * 数量加减控件：[－][输入框][＋]，数值限制在 valueMin..valueMax 之间
 */
public class PlusReduceEditView extends LinearLayout {

    private TextView reduceView;
    private TextView plusView;
    private EditText editText;

    private int valueMin = 0;
    private int valueMax = Integer.MAX_VALUE;

    public PlusReduceEditView(Context context) {
        super(context);
        init(context);
    }

    public PlusReduceEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int buttonSize = ResourceUtils.dpToPx(32);
        reduceView = createButton(context, "－");
        addView(reduceView, new LayoutParams(buttonSize, buttonSize));
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setBackgroundDrawable(null);
        editText.setPadding(0, 0, 0, 0);
        addView(editText, new LayoutParams(ResourceUtils.dpToPx(48), buttonSize));
        plusView = createButton(context, "＋");
        addView(plusView, new LayoutParams(buttonSize, buttonSize));

        // When the field is empty it reads as valueMin, so minus writes valueMin (clamped from
        // valueMin - 1) and plus writes valueMin + 1.
        reduceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(getValue() - 1);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(getValue() + 1);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入超过上限时改为上限；清空时保持为空，取值时按下限处理
                if (s.length() > 0) {
                    int value = parse(s.toString());
                    // Example with valueMax 10: typing 15 makes setValue write 10, which fires
                    // this watcher again. Then 10 >= 10 calls setValue(10) once more, but the text
                    // already matches, so nothing changes and the recursion stops. Typed values
                    // below valueMin are not corrected here.
                    if (value >= valueMax) {
                        setValue(valueMax);
                        return;
                    }
                }
                updateButtons();
            }
        });
        // This runs after the watcher is attached, so the initial text also passes through it and
        // sets the button states.
        setValue(valueMin);
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void setValueMin(int valueMin) {
        this.valueMin = valueMin;
        // An empty field reads as the new minimum, so it stays empty.
        if (getValue() < valueMin) {
            setValue(valueMin);
        }
        updateButtons();
    }

    public void setValueMax(int valueMax) {
        this.valueMax = valueMax;
        if (getValue() > valueMax) {
            setValue(valueMax);
        }
        updateButtons();
    }

    /**
     * 当前数值，输入框为空或不是数字时为下限
     */
    public int getValue() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return valueMin;
        }
        return parse(text);
    }

    private int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Integer.parseInt also fails for digit strings too long for an int, such as
            // 99999999999; these are treated as the maximum. Any other unparsable text counts as
            // the minimum.
            if (TextUtils.isDigitsOnly(text)) {
                return valueMax;
            }
            return valueMin;
        }
    }

    private void setValue(int value) {
        if (value > valueMax) {
            value = valueMax;
        }
        if (value < valueMin) {
            value = valueMin;
        }
        String text = String.valueOf(value);
        // Skipping identical text avoids a needless change event and ends the watcher's call back
        // into setValue.
        if (!text.equals(editText.getText().toString())) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        updateButtons();
    }

    private void updateButtons() {
        int value = getValue();
        // Each button is disabled at its bound, so plus cannot be pressed past Integer.MAX_VALUE
        // when that is the maximum.
        reduceView.setEnabled(value > valueMin);
        plusView.setEnabled(value < valueMax);
    }

    /**
     * false 时不能直接输入，只能用加减按钮
     */
    public void setEditTextInput(boolean enable) {
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setCursorVisible(enable);
    }

    /**
     * 设置输入框宽度，像素
     */
    public void setViewWidth(int width) {
        LayoutParams lp = (LayoutParams) editText.getLayoutParams();
        lp.width = width;
        editText.setLayoutParams(lp);
    }

    /**
     * 监听数值变化
     */
    public void addTextWatcher(TextWatcher watcher) {
        // Added watchers see the writes made by setValue as well as typing.
        editText.addTextChangedListener(watcher);
    }
}
