/*
 * Compound view for choosing labels, made of four parts. A draggable flow holds the selected
 * labels (UserLabelList, capped at TOP_MAX_COUNT), and a second flow holds the recommended ones
 * (PushLabelList, capped at BOTTOM_MAX_COUNT). There is also a text box with an add button, and a
 * ListView the host fills with search results. setViewData must run first, because several methods
 * dereference labelBean without a null check. Tapping a recommendation or adding typed text moves
 * a label into the selection and off the recommendations, and the drag view's remove callback
 * sends coded labels back. Typed text is filtered, cut to labelSize, and forwarded to
 * InputTextListener one second after typing stops.
 */
package com.mm.advert.mine.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.advert.R;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.widget.label.FlowDragListView;
import com.mz.platform.widget.label.FlowListView;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.ArrayList;

/**
 * 自定义标签View
 */
@SuppressLint("InflateParams")
public class LabelDefineView extends LinearLayout implements FlowDragListView.DataRemoveListener{
    
    private Context context;
    /** 标签资源对象 */
    private LabelBean labelBean;
	/** 已选择的标签 */
	private FlowDragListView selectedLabelView;
	/** 未选择的标签 */
 	private FlowListView unselectedLabelView;
 	/** 根布局 */
 	private View rootView;
 	/** 输入框布局--仅搜索框可见 */
 	private LinearLayout inputLayout;
 	/** 线条View */
 	private View lineView;
 	/** 用户输入View */
 	private EditText inputEdit;
 	/** 提交按钮 */
 	private Button addButton;
 	/** 标签提示文字 */
 	private TextView emptyTitle;
 	/** 标签输入框下的父布局 */
 	private LinearLayout bottomLayout;
 	/** 监听数据改变 */
 	private FlowDragListView.DataChangeListener dataChangeListener;
 	/** 监听输入框文字的改变 */
 	private InputTextListener inputTextListener;
 	/** 结果列表显示 */
 	private ListView recordListView;
 	/** 输入的无效字符正则表达式---匹配中文、字母、数字和下划线以外的字符 */
 	private static String invalidCharRegex = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
    /** 已选标签最大个数，默认3 */
    private int TOP_MAX_COUNT = 3;
    /** 推荐标签最大个数，默认25 */
    private int BOTTOM_MAX_COUNT = 25;
    /** 标签字符大小 */
    private int labelSize = 5;
    /**
     * Checked first by the text watcher: while it is false, typed text is neither filtered nor
     * forwarded to the InputTextListener.
     */
    private boolean search = true;

 	/**
 	 * Quiet period in milliseconds before typed text is forwarded; each new edit restarts it.
 	 */
 	private int delayMillis = 1000;
 	/**
 	 * The pending forward of typed text, kept so the next edit can cancel it through the handler.
 	 */
 	private DelayedTextTask task;
 	
	public LabelDefineView(Context context) {
		super(context);
		initView(context);
	}

	public LabelDefineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated without a parent and then added as this LinearLayout's child, so every widget
		// below is looked up inside it.
		rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_define_label_view_layout, null);
		this.addView(rootView);		
		selectedLabelView = (FlowDragListView) rootView.findViewById(R.id.has_select_drag_flow);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.label_bottom_layout);
		recordListView = (ListView) rootView.findViewById(R.id.label_record_list);
		unselectedLabelView = (FlowListView) rootView.findViewById(R.id.no_select_flow);	
		emptyTitle = (TextView) rootView.findViewById(R.id.label_empty_title);
		inputLayout = (LinearLayout) rootView.findViewById(R.id.label_input_layout);		
		lineView = rootView.findViewById(R.id.label_line_view);
		inputEdit = (EditText) rootView.findViewById(R.id.label_input_edittxet);	
		addButton = (Button) rootView.findViewById(R.id.label_input_add_btn);
		// These are the initial limits only. setViewData applies them again, so values set through
		// setBottomMaxCount or setLabelSize before setViewData take effect there.
		unselectedLabelView.setLabelSize(labelSize);
		unselectedLabelView.setMaxChild(BOTTOM_MAX_COUNT);
		// A tap passes the recommended bean itself to addUserLabel, so its code and source are
		// kept.
		unselectedLabelView.setFlowOnItemClickListener(new FlowListView.ItemClickListener() {		
			@Override
			public void onItemClick(int position) {
				//重新梳理数据
				addUserLabel(labelBean.PushLabelList.get(position));
			}
		});
		//添加自定义标签
		addButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Input is trimmed, so text made only of spaces counts as empty and shows the
				// empty-input toast.
				String input = inputEdit.getText().toString().trim();					
				if(!TextUtils.isEmpty(input)){
					addLabel(input);					
				}else{
					ToastUtils.show(context, R.string.label_define_input_empty_tip);
				}
			}
		});
		inputEdit.addTextChangedListener(textWatcher);
	}
	
	/**
	 * 设置背景
	 * @param layout
	 */
	private void setLayoutBackground(LinearLayout layout, boolean search){
		if(search){
			layout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white_f7));
		}else{
			layout.setBackgroundColor(ResourceUtils.getColor(R.color.layout_white));
		}
	}
	
	TextWatcher textWatcher = new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}		
		@Override
		public void afterTextChanged(Editable s) {		
			if(!search){
				return ;
			}
			if (s != null && !TextUtils.isEmpty(s.toString())) {
				String targetStr = s.toString();
				//去除非法字符
				String validStr = targetStr.replaceAll(LabelDefineView.invalidCharRegex, "");
				if(!targetStr.equals(validStr)){
					inputEdit.removeTextChangedListener(textWatcher);
					inputEdit.setText(validStr);
					inputEdit.setSelection(validStr.length());	
					inputEdit.addTextChangedListener(textWatcher);
				}
				//去除超出最大值字符
				if(validStr.length() > labelSize){
					inputEdit.removeTextChangedListener(textWatcher);
					String preStr = validStr.substring(0, labelSize);
					inputEdit.setText(preStr);
					inputEdit.setSelection(preStr.length());
					inputEdit.addTextChangedListener(textWatcher);	
				}	
			}	
			// Debounce: any pending forward is cancelled before a new one is posted. The listener
			// therefore runs once, delayMillis after the last edit, including an edit that cleared
			// the box.
			if(task != null){
                handler.removeCallbacks(task);
			}
			// The task holds the field's current Editable, so it reads the text as it is when it
			// runs, not as it was when posted.
			task = new DelayedTextTask(inputEdit.getText());
			handler.postDelayed(task, delayMillis);
		}
	};	
	/**
	 * Bound to the Looper of the thread that built the view, so the delayed task runs on that UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private class DelayedTextTask implements Runnable {
		Editable s;
		
		public DelayedTextTask(Editable s){
			this.s = s;
		}

		@Override
		public void run() {
			// Null text is forwarded as an empty string, which SelectLabelActivity treats as a
			// cleared search box.
			if(inputTextListener != null){
				String valueStr = (s == null) ? "" : s.toString();
				inputTextListener.onInputText(valueStr);
			}
		}
	}
	
	/**
	 * 动态添加自定义标签值
	 * @param labelName 标签名称
	 */
    private void addLabel(String labelName) {
		LabelInfoBean bean = new LabelInfoBean();
		// Typed labels get LabelCode 0. onRemoved returns only nonzero-coded labels to the
		// recommendations, so a typed label dropped from the selection is not offered again.
		bean.LabelCode = 0;
		bean.LabelSource = 4;
		bean.LabelName = labelName;
		bean.IsRecommend = false;	
		addUserLabel(bean);
		// The box is cleared even when addUserLabel refused the label, and that empty text is
		// forwarded after the delay.
		inputEdit.setText("");
	}

    /**
     * 设置输入框隐藏和背景变化
     * @param key
     */
	private void setSearchMode(boolean key) {
		setLayoutBackground(bottomLayout, key);
		setLayoutBackground(this, key);
		if(key){
			inputLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
		}else{
			inputLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 将数据从未选择列表转移到已选择列表中
	 * @param target
	 */
	private void addUserLabel(LabelInfoBean target){
		// Does nothing until setViewData has supplied both lists.
		if (target == null || labelBean == null || labelBean.UserLabelList == null
				|| labelBean.PushLabelList == null) {
			return;
		}
		int count = labelBean.UserLabelList.size();
		// With TOP_MAX_COUNT 3 and three labels already selected, the full toast shows with 3 and
		// nothing is moved.
		if(count < TOP_MAX_COUNT){
			boolean containsKey = false;
			for(int index = 0; index < count; index++){
				// Labels are matched by name only, and an empty or null name never counts as a
				// duplicate.
				if(!TextUtils.isEmpty(target.LabelName) && target.LabelName.equals(labelBean.UserLabelList.get(index).LabelName)){
					containsKey = true;
				}
			}
			if(!containsKey){
				// The same-named recommendation is removed before the add, so the label does not
				// stay in both flows.
				removePushLabel(target);
				labelBean.UserLabelList.add(target);
				selectedLabelView.setLabelData(labelBean.UserLabelList);
				// Changes made by this add path are reported here. The same listener is also
				// handed to the selected flow in setOnDataChangeListener.
				if(dataChangeListener != null){
					dataChangeListener.onChanged();
				}
				updateEmptyTitle();
			}else{
				ToastUtils.show(context, R.string.label_define_input_have_tip);
			}
		}else{
			ToastUtils.show(context, ResourceUtils.getFormattedString(R.string.label_define_input_full_tip, TOP_MAX_COUNT));
		}
	}
	
	/**
	 * 更新已经选择的标签的Code，并从推荐列表中移除同名标签
	 */
	private void syncUserLabelCodes(){
		if(labelBean == null || labelBean.UserLabelList == null
				|| labelBean.PushLabelList == null
				|| labelBean.UserLabelList.size() <= 0){
			return;	
		}
		
		// Each selected label takes the code of its same-named recommendation, and that
		// recommendation is then removed from the recommended flow.
		for(int index = 0;index < labelBean.UserLabelList.size(); index++){
			LabelInfoBean targetBean = labelBean.UserLabelList.get(index);
			int compareSize = labelBean.PushLabelList.size();
			int targetPosition = -1;
			// The scan keeps the last match, so with repeated names only the last entry is used.
			// compareSize is re-read on each outer pass because removals shrink the list.
			for(int index1 = 0; index1 < compareSize;index1++){
				if(!TextUtils.isEmpty(targetBean.LabelName)
						&& targetBean.LabelName.equals(labelBean.PushLabelList
								.get(index1).LabelName)){
					targetPosition = index1;
				}
			}
			if(targetPosition >= 0){
				labelBean.UserLabelList
				.get(index).LabelCode = labelBean.PushLabelList
				.get(targetPosition).LabelCode;
				labelBean.PushLabelList.remove(targetPosition);
				unselectedLabelView.setLabelData(labelBean.PushLabelList);
			}
		}
	}
	
	/**
	 * 删除PushLabel列表中的对象
	 */
    private void removePushLabel(LabelInfoBean target) {
		if (target == null || labelBean == null
				|| labelBean.PushLabelList == null) {
			return;
		}
		int compareSize = labelBean.PushLabelList.size();
		int targetPosition = -1;
		// As in syncUserLabelCodes, only the last same-named entry is removed, one per call.
		for (int index1 = 0; index1 < compareSize; index1++) {
			if(!TextUtils.isEmpty(target.LabelName)
					&& target.LabelName.equals(labelBean.PushLabelList.get(
							index1).LabelName)){
				targetPosition = index1;
			}
		}
		if (targetPosition >= 0) {
			labelBean.PushLabelList.remove(targetPosition);
			unselectedLabelView.setLabelData(labelBean.PushLabelList);
		}
	}
	
    /**
     * 更新上方标签提示文字
     */
	private void updateEmptyTitle(){
		// Needs labelBean to be set; the hint shows only when nothing is selected.
		if(labelBean.UserLabelList == null || labelBean.UserLabelList.size() == 0){
			emptyTitle.setVisibility(View.VISIBLE);
		}else{
			emptyTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新已选标签列表
	 */
	public void refreshUserLabels() {
		selectedLabelView.setLabelData(labelBean.UserLabelList);
		// Applied after the data is set, so the selected flow becomes editable with its current
		// labels.
		selectedLabelView.enableEditing();
	}

	/**
	 * 设置最大个数
	 * @param max
	 */
	public void setTopMaxCount(int max){
	    // addUserLabel reads this on every add, so a new limit applies at once.
	    this.TOP_MAX_COUNT = max;
	}

 	/**
 	 * 设置最大个数
 	 * @param max
 	 */
	public void setBottomMaxCount(int max){
 	    // Reaches the recommended flow only when setViewData runs afterwards.
 	    this.BOTTOM_MAX_COUNT = max;
	}

	@Override
	public void onRemoved(LabelInfoBean bean) {
		if(bean != null){
			if(bean.LabelCode != 0){
				labelBean.PushLabelList.add(bean);
				unselectedLabelView.setLabelData(labelBean.PushLabelList);
			}
		}
		updateEmptyTitle();	
	}
	
	public ListView getRecordListView(){
		return recordListView;
	}

	public ArrayList<LabelInfoBean> getUserLabels(){
		// Returns the live selected list rather than a copy, so it reflects later edits; it is
		// null before setViewData.
		return labelBean == null ? null : labelBean.UserLabelList;
	}
	
	/**
	 * 将Activity里的搜索框内容回调给标签检索界面
	 * @param listener
	 */
	public void setmInputTextChangeListener(InputTextListener listener){
		this.inputTextListener = listener;
	}
	
	/**
	 * 输入标签词接口
	 */
	public interface InputTextListener{
		/** 输入的字符串 */
		void onInputText(String inputStr);
	}
	
	/**
	 * 设置内容是否能被检索
	 * @param isSearch
	 */	
	public void setIsSearch(boolean isSearch){
		setSearchMode(isSearch);
	}
	
	/**
	 * 设置系统给与的Label大小参数
	 * @param labelSize
	 */
	public void setLabelSize(int labelSize) {
		// Only stored here. The text watcher reads it on each edit, and setViewData passes it to
		// both flows.
		this.labelSize = labelSize;
	}
	
	/**
	 * 设置数据改变的监听事件
	 * 
	 * @param dataChangeListener
	 */
	public void setOnDataChangeListener(FlowDragListView.DataChangeListener dataChangeListener) {
		// Kept here so addUserLabel can notify it, and also passed to the selected flow.
		this.dataChangeListener = dataChangeListener;
		if (selectedLabelView != null) {
			selectedLabelView.setOnDataChangeListener(dataChangeListener);
		}
	}
	
	/**
	 * 设置系统内的数据，并设置已选和未选数据
	 * 
	 * @param data
	 *            LabelBean格式的数据
	 */
	public void setViewData(LabelBean data) {
		// data must not be null, because labelBean is dereferenced below. Codes are synced first,
		// so already-selected names leave the recommendations before either flow is drawn.
		this.labelBean = data;
		syncUserLabelCodes();
		unselectedLabelView.setLabelSize(labelSize);
		unselectedLabelView.setMaxChild(BOTTOM_MAX_COUNT);
		selectedLabelView
				.setLabelSize(labelSize);
		selectedLabelView.setLabelData(labelBean.UserLabelList);
		selectedLabelView.setOnDataRemoveListener(this);
		unselectedLabelView.setLabelData(labelBean.PushLabelList);
		updateEmptyTitle();	
		refreshUserLabels();
	}
	
	/**
	 * 设置需要被增加的标签
	 */
	public void setSelectLabel(LabelInfoBean bean){
		if(bean != null){
			// Only the name is used: addLabel builds a fresh bean with code 0, so the given bean's
			// code and source are dropped.
			addLabel(bean.LabelName);
		}
	}
}
