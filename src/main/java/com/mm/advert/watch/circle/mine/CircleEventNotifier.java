/*
 * Singleton hub that relays three kinds of circle events to registered listeners on the main
 * thread. Pages register with the add methods and stay registered until they call the matching
 * remove. Each notify method captures its arguments in a Runnable and dispatches it through
 * runOnMain to every listener of that kind, in registration order.
 */
package com.mm.advert.watch.circle.mine;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 圈子页面之间的事件通知（关注状态变化、列表加载完成、标签记录变化），在主线程回调。
 */
public class CircleEventNotifier {

	/**
	 * 关注等状态变化
	 */
	public interface StatusChangeListener {
		void onStatusChange(boolean success, int statusType);
	}

	/**
	 * 列表数据加载完成
	 */
	public interface DataLoadListener {
		void onDataLoadFinished(boolean success, int which);
	}

	/**
	 * 标签搜索记录变化
	 */
	public interface LabelCachedListener {
		void onLabelCached(boolean action, String object);
	}

	private static CircleEventNotifier instance;

	/**
	 * Copy-on-write lists let a listener add or remove listeners during dispatch without
	 * disturbing the loop in progress.
	 */
	private final List<StatusChangeListener> statusListeners = new CopyOnWriteArrayList<StatusChangeListener>();
	private final List<DataLoadListener> dataListeners = new CopyOnWriteArrayList<DataLoadListener>();
	private final List<LabelCachedListener> labelListeners = new CopyOnWriteArrayList<LabelCachedListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized CircleEventNotifier getInstance() {
		if (instance == null) {
			instance = new CircleEventNotifier();
		}
		return instance;
	}

	private void runOnMain(Runnable r) {
		// On the main thread delivery is synchronous and finishes before notify returns; from
		// other threads it is posted and happens later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	public void addStatusListener(StatusChangeListener l) {
		// Null and already registered listeners are ignored, so each listener is called at most
		// once per event.
		if (l != null && !statusListeners.contains(l)) {
			statusListeners.add(l);
		}
	}

	public void removeStatusListener(StatusChangeListener l) {
		statusListeners.remove(l);
	}

	public void addDataListener(DataLoadListener l) {
		if (l != null && !dataListeners.contains(l)) {
			dataListeners.add(l);
		}
	}

	public void removeDataListener(DataLoadListener l) {
		dataListeners.remove(l);
	}

	public void addLabelListener(LabelCachedListener l) {
		if (l != null && !labelListeners.contains(l)) {
			labelListeners.add(l);
		}
	}

	public void removeLabelListener(LabelCachedListener l) {
		labelListeners.remove(l);
	}

	public void notifyStatusChange(final boolean success, final int statusType) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				for (StatusChangeListener l : statusListeners) {
					l.onStatusChange(success, statusType);
				}
			}
		});
	}

	public void notifyDataLoaded(final boolean success, final int which) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				for (DataLoadListener l : dataListeners) {
					l.onDataLoadFinished(success, which);
				}
			}
		});
	}

	public void notifyLabelCached(final boolean action, final String object) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				for (LabelCachedListener l : labelListeners) {
					l.onLabelCached(action, object);
				}
			}
		});
	}
}
