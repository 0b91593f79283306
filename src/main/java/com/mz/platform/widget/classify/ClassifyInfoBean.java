package com.mz.platform.widget.classify;

/**
 * One category in the category panel. A category that is not deleteable is fixed in "my
 * categories"; only sortable ones can be dragged to another place.
 */
public class ClassifyInfoBean {
	public long id;
	public String title;
	public boolean isDeleteable;
	public boolean isSortable;
}
