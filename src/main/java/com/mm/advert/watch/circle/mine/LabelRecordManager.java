/*
 * Keeps the current user's searched labels as a JSON list in label_records under
 * FileUtils.getUserPrefix(), newest first and capped at 50. saveLabel writes under the instance
 * lock and then announces the change through CircleEventNotifier. loadLabels reads on a new thread
 * and hands the result back on the main thread.
 */
package com.mm.advert.watch.circle.mine;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.util.FileUtils;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签搜索记录（按用户保存在缓存目录），最近的在前
 */
public class LabelRecordManager {

	/**
	 * 读取记录的回调（主线程）
	 */
	public interface LabelsCallback {
		void onLabelsLoaded(List<LabelInfoBean> labels);
	}

	private static final int MAX_RECORDS = 50;
	private static LabelRecordManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized LabelRecordManager getInstance() {
		if (instance == null) {
			instance = new LabelRecordManager();
		}
		return instance;
	}

	private String recordPath() {
		return FileUtils.getUserPrefix() + "label_records";
	}

	private synchronized List<LabelInfoBean> readRecords() {
		List<LabelInfoBean> list = null;
		try {
			list = new Gson().fromJson(FileUtils.readFile(recordPath()), new TypeToken<List<LabelInfoBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list != null ? list : new ArrayList<LabelInfoBean>();
	}

	/**
	 * 保存一条搜索过的标签（放到最前）；label 为 null 时清空记录
	 */
	public void saveLabel(LabelInfoBean label) {
		synchronized (this) {
			List<LabelInfoBean> list = new ArrayList<LabelInfoBean>();
			if (label != null) {
				list = readRecords();
				// Every earlier entry with the same LabelCode is removed, walking backwards so
				// removals do not shift unvisited indexes.
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).LabelCode == label.LabelCode) {
						list.remove(i);
					}
				}
				list.add(0, label);
				// After the insert at the front, the oldest entries at the end are trimmed until
				// 50 remain.
				while (list.size() > MAX_RECORDS) {
					list.remove(list.size() - 1);
				}
			}
			FileUtils.writeFile(new Gson().toJson(list), recordPath());
		}
		// Sent outside the lock; for a null label the name passed is null.
		CircleEventNotifier.getInstance().notifyLabelCached(true, label != null ? label.LabelName : null);
	}

	/**
	 * 异步读取记录
	 *
	 * @param max 最多条数，-1 为全部
	 */
	public void loadLabels(final int max, final LabelsCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<LabelInfoBean> list = readRecords();
				// For max 10 and 30 records, the first 10 are copied into a new list; -1 or a
				// shorter list returns all records.
				final List<LabelInfoBean> result = max >= 0 && list.size() > max ? new ArrayList<LabelInfoBean>(list.subList(0, max)) : list;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onLabelsLoaded(result);
					}
				});
			}
		}).start();
	}
}
