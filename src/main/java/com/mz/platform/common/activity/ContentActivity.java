/*
 * Lets the user edit one text value and returns it to the caller under CONTENT_INPUT with
 * RESULT_OK. addViewIntoContent inflates the layout, reads the launch extras into the fields and
 * fills the views (registerNetworkReceiver), then attaches the counter watcher
 * (applyStatusBarStyle). mInputText keeps the starting text for the whole session. save() compares
 * against it to reject unchanged input, and backDialog() compares against it to decide whether
 * leaving needs a confirmation. When CONTENT_UNWANTED_SAVE is true, both the left button and the
 * back key close the screen without that check.
 */
package com.mz.platform.common.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.ViewUtils2;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AutoCompleteTextViewWithDel;

public class ContentActivity extends BaseActivity implements View.OnClickListener{

    public static final String CONTENT_TITLE = "content_title";
    public static final String CONTENT_HINT = "content_hint";
    public static final String CONTENT_NUM = "content_num";
    public static final String CONTENT_INPUT = "content_input";
    public static final String CONTENT_INPUT_ERROR = "content_input_error";
    public static final String CONTENT_DESCRIPTION = "content_description";
    public static final String CONTENT_LIMIT_NUM = "content_limit_num";
    public static final String CONTENT_LIMIT_TIP = "content_limit_tip";
    public static final String CONTENT_UNWANTED_SAVE = "content_save";
    public static final int CONTENT_BACK = 101;

    private String mTitle = "";
    private String mHint = "";
    private String mDescriptionText = "";
    private String mInputText = "";
    private String mInputError = "";
    private int mMaxNum = 0;
    /**
     * -1 means no minimum length; save() only checks the minimum when this is 0 or more.
     */
    private int mLimitNum = -1;
    private String mLimitTip = "";
    private boolean mUnwantedSave = false;

    @ViewInject(R.id.content_input)
    private AutoCompleteTextViewWithDel mContentInput;
    @ViewInject(R.id.content_description)
    private TextView mDescription;
    @ViewInject(R.id.content_num)
    private TextView mContentNum;
    @ViewInject(R.id.content_hint)
    private TextView mContentHint;
    @ViewInject(R.id.content_description_show)
    private LinearLayout mDescriptionShow;

    private void registerNetworkReceiver() {

        // getStringExtra returns null for an absent key, so the "" defaults above are replaced by
        // null when the caller omits a string extra; the null checks below depend on that.
        Intent intent = getIntent();
        try {
            mInputError = intent.getStringExtra(CONTENT_INPUT_ERROR);
        } catch (Exception e) {
        }
        try {
            mTitle = intent.getStringExtra(CONTENT_TITLE);
        } catch (Exception e) {
        }
        try {
            // Without CONTENT_NUM this is 0: no maximum, so no length filter, cut or counter.
            mMaxNum = intent.getIntExtra(CONTENT_NUM,0);
            if(0 != mMaxNum){
                mContentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxNum)});
            }
        } catch (Exception e) {
        }
        try {
            mHint = intent.getStringExtra(CONTENT_HINT);
        } catch (Exception e) {
        }
        try {
            mInputText = intent.getStringExtra(CONTENT_INPUT);
        } catch (Exception e) {
        }
        try {
            mDescriptionText = intent.getStringExtra(CONTENT_DESCRIPTION);
        } catch (Exception e) {
        }
        try {
            mLimitNum = intent.getIntExtra(CONTENT_LIMIT_NUM,-1);
        } catch (Exception e) {
        }
        try {
            mLimitTip = intent.getStringExtra(CONTENT_LIMIT_TIP);
        } catch (Exception e) {
        }
        try {
            mUnwantedSave = intent.getBooleanExtra(CONTENT_UNWANTED_SAVE,false);
        } catch (Exception e) {
        }
        setLeftVisibility(View.VISIBLE);
        setRightTxt(R.string.save);
        setTitle(mTitle);
        // An initial text longer than the maximum is cut to fit, e.g. max 10 and a 14-character
        // text keeps the first 10 characters. mInputText itself is changed, so later "unchanged"
        // comparisons use the cut text.
        if(0 != mMaxNum && !TextUtils.isEmpty(mInputText) && mInputText.length()>mMaxNum){
            mInputText = mInputText.substring(0, mMaxNum);
        }
        // The counter shows the characters left, e.g. max 20 and a 5-character text shows "15";
        // with no initial text it shows the full maximum.
        if(0 != mMaxNum){
            if (mInputText != null) {
                mContentNum.setText(""+(mMaxNum - mInputText.length()));
            }else{
                mContentNum.setText(""+mMaxNum);
            }
        }

        if(mHint != null){
            mContentHint.setText(mHint);
            mContentInput.setHint(mHint);
        }
        // The description block is hidden only when the extra is absent; an empty description
        // still shows the block with no text.
        if(mDescriptionText == null){
            mDescriptionShow.setVisibility(View.GONE);
        }else{
            mDescription.setText(mDescriptionText);
        }
        if(null != mInputText){
            mContentInput.setText(mInputText);
            // Puts the cursor after the last character so typing continues the existing text.
            mContentInput.setSelection(mInputText.length());
        }
        if (!TextUtils.isEmpty(mInputError)){
            mContentInput.setErrorMsg(mInputError);
        }
    }

    private void applyStatusBarStyle() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText in registerNetworkReceiver if the
                // watcher is already attached, so the counter always matches the current length.
                if(0 != mMaxNum && s.length()>mMaxNum){
                    //显示提示
                    Toast.makeText(ContentActivity.this, R.string.common_max_num, Toast.LENGTH_SHORT).show();
                }
                if(0 != mMaxNum){
                    mContentNum.setText(""+(mMaxNum - s.length()));
                }
            }
        };
        // Turns off the field's delete control, so the text is only cleared by editing.
        mContentInput.setDeleteEnabled(false);
        mContentInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_content);
        registerNetworkReceiver();
        applyStatusBarStyle();
    }

    /**
     * Decides whether leaving would lose edits by comparing the field with mInputText. A dialog
     * appears when there was no initial text and the field now has text, when the initial text was
     * non-empty and the field is now empty, or when the initial text differs from the field, e.g.
     * "abc" edited to "abd". With no initial text and an empty field, the screen just closes.
     */
    public void backDialog() {
        if((mInputText == null && !TextUtils.isEmpty(mContentInput.getText().toString()))
                || (!TextUtils.isEmpty(mInputText) && TextUtils.isEmpty(mContentInput.getText().toString()))
                || (mInputText != null && !mInputText.equals(mContentInput.getText().toString()))){
            // The dialog title is the content_back string followed by the screen title, or by a
            // fallback string when no title was given.
            String title = ResourceUtils.getStringById(R.string.content_back)
                    +(TextUtils.isEmpty(mTitle)?ResourceUtils.getStringById(R.string.new_bind_exchange_good_description):mTitle);
            final ConfirmDialog confirmDialog = new ConfirmDialog(this, title, 0);
            confirmDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.ButtonListener() {

                @Override
                public void onClick() {
                    // The negative button discards the edit and closes the screen.
                    confirmDialog.dismiss();
                    finish();
                }
            });
            confirmDialog.setPositiveButton(R.string.ok, new ConfirmDialog.ButtonListener() {

                @Override
                public void onClick() {
                    confirmDialog.dismiss();
                    // finish() runs after save() even when save() rejects the text with a toast,
                    // so confirming always closes the screen.
                    save();
                    finish();
                }
            });

            confirmDialog.show();
        }else {
            finish();
        }
    }

    /**
     * 按钮事件
     *
     */
    @Override
    @OnClick({R.id.left_view,R.id.right_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                if (mUnwantedSave){
                    finish();
                }else {
                    //隐藏键盘
                    ViewUtils2.hideSoftInputFromWindow(this, getCurrentFocus().getWindowToken());
                    backDialog();
                }
                break;
            case R.id.right_view:
                //隐藏键盘
                ViewUtils2.hideSoftInputFromWindow(this, getCurrentFocus().getWindowToken());
                save();
                break;
            default:
                break;
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back key leads to backDialog(), super is skipped so the default back handling
        // does not close the screen; the dialog or backDialog() decides instead.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if(!mUnwantedSave){
                backDialog();
            }else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void save() {
        // Empty text and text equal to the starting value are both rejected with the same toast,
        // and the screen stays open.
        if (TextUtils.isEmpty(mContentInput.getText().toString())||
                mContentInput.getText().toString().equals(mInputText)) {
            ToastUtils.show(this, ResourceUtils.getStringById(R.string.history_not_selected));
        } else {
            int num = mContentInput.getText().toString().length();
            // With a minimum set, shorter text shows mLimitTip, e.g. a minimum of 5 and "abc"
            // (length 3) is refused.
            if (mLimitNum > -1 && num < mLimitNum) {
                ToastUtils.show(this, mLimitTip);
            } else {
                Intent data = new Intent();
                data.putExtra(CONTENT_INPUT, mContentInput.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

}
