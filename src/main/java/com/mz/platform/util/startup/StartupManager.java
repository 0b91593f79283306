package com.mz.platform.util.startup;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务管理：Application 创建时登记不必阻塞启动的工作，第一个页面（引导页）调用 start() 时执行，
 * 每个进程只执行一次。
 */
public class StartupManager {

	private static StartupManager instance;

	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private boolean started = false;

	public static synchronized StartupManager getInstance() {
		if (instance == null) {
			instance = new StartupManager();
		}
		return instance;
	}

	/**
	 * 登记一个启动任务；已启动时立即执行
	 */
	public synchronized void addTask(Runnable task) {
		if (started) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	/**
	 * 执行登记的启动任务（只执行一次）
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		for (Runnable task : tasks) {
			task.run();
		}
		tasks.clear();
	}
}
