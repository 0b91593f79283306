/*
 * A screen for entering one line of text. It reads an optional title, hint, starting text and
 * maximum length from the launch intent. Cancel closes it without a result. Save returns the
 * trimmed text under SINGLE_RESULT with RESULT_OK, or shows a toast and stays open if the trimmed
 * text is empty. addViewIntoContent inflates the layout before the intent is read, because the
 * input field is set up from the extras.
 */
package com.mz.platform.common.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

public class SingleInputActivity extends BaseActivity {
    public static final String SINGLE_RESULT = "singleInputResult";
    public static final String SINGLE_HINT = "singleHint";
    public static final String SINGLE_TITLE = "singleTitle";
    public static final String SINGLE_TEXT = "singleText";
    public static final String MAX_LENGTH = "singleMaxLength";
    @ViewInject(R.id.single_edittext)
    private AutoCompleteTextViewWithDel mEtInput;

    private void registerNetworkReceiver() {
        Intent intent = getIntent();
        if(intent != null) {
            String title = intent.getStringExtra(SINGLE_TITLE);
            String hint = intent.getStringExtra(SINGLE_HINT);
            String editTxt = intent.getStringExtra(SINGLE_TEXT);
            // 0 means no limit, so no length filter is set.
            int maxLength = intent.getIntExtra(MAX_LENGTH, 0);
            if(maxLength != 0) {
                InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)}; 
                mEtInput.setFilters(filters);
            }
            // When both title and hint are missing, both get the default prompt. When only one is
            // missing, that one alone falls back to the default.
            if(TextUtils.isEmpty(title) && TextUtils.isEmpty(hint)) {
                applyStatusBarStyle();
            } else {
                if (TextUtils.isEmpty(hint)) {
                    mEtInput.setHint(R.string.please_input);
                } else {
                    mEtInput.setHint(hint);
                }
                if (TextUtils.isEmpty(title)) {
                    setTitle(R.string.please_input);
                } else {
                    setTitle(title);
                }
            }
            // An empty or missing starting text leaves the field blank so the hint shows.
            if(!TextUtils.isEmpty(editTxt)) {
                mEtInput.setText(editTxt);
            }
        } else {
            applyStatusBarStyle();
        }
        
        setLeftText(R.string.cancel);
        setRightTxt(R.string.save);
    }
    
    private void applyStatusBarStyle() {
        setTitle(R.string.please_input);
        mEtInput.setHint(R.string.please_input);
    }
    
    @OnClick({R.id.left_view, R.id.right_view})
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_view:
            finish();
            break;
        case R.id.right_view:
        {
            // Trimming makes text of only spaces count as empty, e.g. "   " is refused with the
            // input_empty toast.
            String result = mEtInput.getText().toString().trim();
            if(TextUtils.isEmpty(result)) {
                ToastUtils.show(this, 0, R.string.input_empty, 1);
            } else {
                Intent intent = new Intent();
                intent.putExtra(SINGLE_RESULT, result);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        }
        default:
            break;
        }
    }
    
    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_single_input);
        registerNetworkReceiver();
    }
}
