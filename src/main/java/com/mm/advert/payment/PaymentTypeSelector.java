/*
 * Treats a set of CheckBoxes as one exclusive choice, keeping each box and its value at the same
 * index of two parallel lists. addOption registers boxes unchecked, selectOption checks one and
 * clears the rest, and getSelectedValue reads back the chosen value.
 */
package com.mm.advert.payment;

import android.widget.CheckBox;

import com.mm.advert.R;

import java.util.ArrayList;

/**
 *支付类型选择器
 *提供选择或记录单选选项
 *适合多个互斥单选情况
 */
public class PaymentTypeSelector {
	private final int tagKey = R.id.managerpaymenttypeselect_tg;//本类用于储存CheckBox列表中index的key值
	private ArrayList<CheckBox> checkBoxes;//类型选择框选项列表
	private ArrayList<String> values;//对应选择框值
	
	
	public PaymentTypeSelector(){
		checkBoxes = new ArrayList<CheckBox>();
		values = new ArrayList<String>();
	}
	
	/**
	 * 获取当前选择框选择值
	 * @return
	 */
	public String getSelectedValue(){
		for (int i=0;i<checkBoxes.size();i++){
			// Returns the first checked box's value in add order, or null if none is checked or
			// none were added.
			if (checkBoxes.get(i).isChecked()) return values.get(i);
		}
		return null;
	}
	
	/**
	 * 添加选择框选项，同时指定对应值
	 * @param view 选项CheckBox
	 * @param customerTarget 选项值
	 */
	public void addOption(CheckBox view,String customerTarget){
		view.setChecked(false);
		checkBoxes.add(view);
		values.add(customerTarget);
		view.setTag(tagKey, checkBoxes.indexOf(view));
	}
	/**
	 * 选择指定值
	 * @param view 选项按钮，若禁用会取消选择
	 * @param customerTarget 选择框选项值
	 */
	public void selectOption(CheckBox view,String customerTarget){
		// The passed view only supplies the enabled flag. If it is disabled, the matched box is
		// unchecked and the others are left as they are. With values a and b and an enabled view,
		// selecting b checks box 1 and clears box 0.
		boolean isSelect = view.isEnabled();
		int i = 0;
		for (i=0;i<values.size();i++){
			if (customerTarget.equals(values.get(i)))break;
		}
		// 未找到对应值时默认第一个选项
		if (i >= values.size()) i = 0;
		for (int ii=0;ii<checkBoxes.size();ii++){
			if (ii == i){
				checkBoxes.get(ii).setChecked(isSelect);
			}else if(isSelect){
				checkBoxes.get(ii).setChecked(false);
			}
		}
		
	}
}
