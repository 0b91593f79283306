package com.mz.platform.widget.swipelistview;

/**
 * 可滑动列表的行点击回调。
 */
public interface SwipeItemClickListener {
	/**
	 * 点击行的前景视图
	 * 
	 * @param position 列表中的位置(含列表头部)
	 */
	void onFrontClick(int position);
}
