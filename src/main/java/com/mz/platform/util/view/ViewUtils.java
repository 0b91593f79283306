package com.mz.platform.util.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注解注入：按 @ViewInject 找到控件赋给字段，按 @OnClick 等把控件事件分派给方法。
 * 目标类及其父类（到 android/java 的类为止）声明的字段和方法都会注入；布局里没有的 id 跳过。
 */
public class ViewUtils {

	private interface Finder {
		View find(int id);
	}

	/** 在 Activity 的内容中查找控件 */
	public static void inject(final Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** 在 root 中查找控件，注入到 target（Fragment、ViewHolder 等） */
	public static void inject(Object target, final View root) {
		inject(target, new Finder() {
			@Override
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	/** 注入子类和父类（BaseActivity 在加入子类布局后调用） */
	public static void injectChildAndSelf(Activity activity) {
		inject(activity);
	}

	private static void inject(Object target, Finder finder) {
		// 从最上层的父类开始，子类对同一 id 的绑定覆盖父类的
		java.util.ArrayList<Class<?>> classes = new java.util.ArrayList<Class<?>>();
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			classes.add(0, c);
		}
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View view = finder.find(vi.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				bindMethod(target, method, finder);
			}
		}
	}

	private static void bindMethod(final Object target, final Method method, Finder finder) {
		method.setAccessible(true);
		OnClick click = method.getAnnotation(OnClick.class);
		if (click != null) {
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					call(target, method, v);
				}
			};
			for (int id : click.value()) {
				View v = finder.find(id);
				if (v != null) {
					v.setOnClickListener(l);
				}
			}
		}
		OnItemClick item = method.getAnnotation(OnItemClick.class);
		if (item != null) {
			AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					call(target, method, parent, view, position, id);
				}
			};
			for (int id : item.value()) {
				View v = finder.find(id);
				if (v instanceof AdapterView) {
					((AdapterView<?>) v).setOnItemClickListener(l);
				} else if (v instanceof StickyListHeadersListView) {
					((StickyListHeadersListView) v).setOnItemClickListener(l);
				}
			}
		}
		OnCompoundButtonCheckedChange checked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
		if (checked != null) {
			CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					call(target, method, buttonView, isChecked);
				}
			};
			for (int id : checked.value()) {
				View v = finder.find(id);
				if (v instanceof CompoundButton) {
					((CompoundButton) v).setOnCheckedChangeListener(l);
				}
			}
		}
		OnRadioGroupCheckedChange group = method.getAnnotation(OnRadioGroupCheckedChange.class);
		if (group != null) {
			RadioGroup.OnCheckedChangeListener l = new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup g, int checkedId) {
					call(target, method, g, checkedId);
				}
			};
			for (int id : group.value()) {
				View v = finder.find(id);
				if (v instanceof RadioGroup) {
					((RadioGroup) v).setOnCheckedChangeListener(l);
				}
			}
		}
	}

	private static void call(Object target, Method method, Object... args) {
		try {
			method.invoke(target, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
