/*
 * Compares two lists position by position with a subclass-supplied equality check, or two single
 * objects wrapped as one-item lists. Nulls are handled here before checkBean is called, so
 * checkBean only sees non-null pairs.
 */
package com.mz.platform.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐项比较两个列表（或两个对象）的内容；都为 null 算相同，只有一个为 null 算不同
 */
public abstract class ListComparator<T> {

	private final List<T> left;
	private final List<T> right;

	public ListComparator(List<T> left, List<T> right) {
		this.left = left;
		this.right = right;
	}

	/** 比较单个对象 */
	public ListComparator(T left, T right) {
		this.left = wrap(left);
		this.right = wrap(right);
	}

	/**
	 * A null item stays null rather than becoming a one-item list, so two null objects compare
	 * equal in check.
	 */
	private static <T> List<T> wrap(T item) {
		if (item == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		list.add(item);
		return list;
	}

	/** 两项内容是否相同（都不为 null） */
	public abstract boolean checkBean(T left, T right);

	public boolean check() {
		if (left == null || right == null) {
			// Equal only when both are null.
			return left == right;
		}
		if (left.size() != right.size()) {
			return false;
		}
		for (int i = 0; i < left.size(); i++) {
			T a = left.get(i);
			T b = right.get(i);
			// Null elements match only other nulls in the same position.
			if (a == null || b == null) {
				if (a != b) {
					return false;
				}
			} else if (!checkBean(a, b)) {
				return false;
			}
		}
		return true;
	}
}
