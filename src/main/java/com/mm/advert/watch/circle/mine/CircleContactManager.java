/*
 * Stores contact records for the current user as a JSON file named circle_contacts under
 * FileUtils.getUserPrefix(), stamping each record with a save time in milliseconds. Every method
 * reads the whole file and, when it changes the list, rewrites the whole file. A missing or
 * unreadable file reads as an empty list. The stamps drive needsRefresh, getRecords and the 30-day
 * pruning in syncIfFirstLaunch.
 */
package com.mm.advert.watch.circle.mine;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录联系人在圈子中的状态记录（按用户保存在缓存目录），每条带保存时间
 */
public class CircleContactManager {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/** 记录保留的最长时间：30 天 */
	private static final long MAX_AGE = 30 * DAY;

	private static CircleContactManager instance;
	/**
	 * Set on the first syncIfFirstLaunch call and never reset, so pruning runs once while this
	 * singleton lives.
	 */
	private boolean synced = false;

	public static synchronized CircleContactManager getInstance() {
		if (instance == null) {
			instance = new CircleContactManager();
		}
		return instance;
	}

	private String recordPath() {
		return FileUtils.getUserPrefix() + "circle_contacts";
	}

	private synchronized List<CircleContactFollowBean> read() {
		List<CircleContactFollowBean> list = null;
		try {
			list = new Gson().fromJson(FileUtils.readFile(recordPath()), new TypeToken<List<CircleContactFollowBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list != null ? list : new ArrayList<CircleContactFollowBean>();
	}

	private synchronized void write(List<CircleContactFollowBean> list) {
		FileUtils.writeFile(new Gson().toJson(list), recordPath());
	}

	/**
	 * 没有记录或最新的记录已超过一天时需要刷新
	 */
	public boolean needsRefresh(Context context) {
		long newest = 0;
		for (CircleContactFollowBean bean : read()) {
			newest = Math.max(newest, bean.Time);
		}
		// With no records newest stays 0, so the difference exceeds a day and a refresh is needed.
		return System.currentTimeMillis() - newest > DAY;
	}

	public synchronized void clear(Context context) {
		new File(recordPath()).delete();
	}

	/**
	 * 保存记录（未带时间的记为现在）
	 */
	public synchronized void save(Context context, List<CircleContactFollowBean> list) {
		if (list == null) {
			return;
		}
		long now = System.currentTimeMillis();
		List<CircleContactFollowBean> records = read();
		for (CircleContactFollowBean bean : list) {
			if (bean.Time <= 0) {
				bean.Time = now;
			}
			// Removing before adding replaces a record equal to the new one and moves it to the
			// end; matching uses the bean's equals.
			records.remove(bean);
			records.add(bean);
		}
		write(records);
	}

	/**
	 * 最近 maxAgeDays 天内保存的记录
	 */
	public List<CircleContactFollowBean> getRecords(Context context, int maxAgeDays) {
		List<CircleContactFollowBean> list = read();
		long now = System.currentTimeMillis();
		for (Iterator<CircleContactFollowBean> it = list.iterator(); it.hasNext();) {
			// For maxAgeDays 7, a record older than 604,800,000 ms is dropped; the filtered list
			// is not written back.
			if (now - it.next().Time > maxAgeDays * DAY) {
				it.remove();
			}
		}
		return list;
	}

	/**
	 * 登录后第一次启动时整理记录：去掉超过 30 天的
	 */
	public synchronized void syncIfFirstLaunch(Context context) {
		if (synced) {
			return;
		}
		synced = true;
		List<CircleContactFollowBean> list = read();
		int size = list.size();
		long now = System.currentTimeMillis();
		for (Iterator<CircleContactFollowBean> it = list.iterator(); it.hasNext();) {
			if (now - it.next().Time > MAX_AGE) {
				it.remove();
			}
		}
		// The file is rewritten only when something was pruned.
		if (list.size() != size) {
			write(list);
		}
	}
}
