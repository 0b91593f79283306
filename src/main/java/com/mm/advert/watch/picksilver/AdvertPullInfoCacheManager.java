/*
 * Keeps advert pull results in memory as text, keyed by a long, each with the time it was stored
 * and a lifetime in seconds. Callers share one instance, which getInstance creates on first use.
 * saveCache restarts an entry's lifetime on every call, while updateCacheInfo replaces only the
 * text of an existing entry, so that entry's expiry does not move. getCacheInfo returns null for a
 * missing or expired key.
 */
package com.mm.advert.watch.picksilver;

import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 用于缓存广告拉取数据结果的缓存管理类。
 * 
 */
public class AdvertPullInfoCacheManager {

	/**
	 * whenCacheTime is in milliseconds since the epoch; cacheTime is in seconds.
	 */
	private class CacheBean {
		public long whenCacheTime;
		public long cacheTime;
		public String cacheInfo;
	}

	/**
	 * 
	 * 广告缓存。
	 */
	private HashMap<Long, CacheBean> cacheBeans = new HashMap<Long, AdvertPullInfoCacheManager.CacheBean>();

	private static AdvertPullInfoCacheManager instance;

	protected AdvertPullInfoCacheManager() {
	}

	public static AdvertPullInfoCacheManager getInstance() {
		if (instance == null) {
			instance = new AdvertPullInfoCacheManager();
		}
		return instance;
	}

	/**
	 * 获取广告的缓存
	 * <p>
	 * 如果缓存没有过期获取对应广告的缓存数据。否则或者没获取到，返回null
	 * </p>
	 * 
	 * @param key
	 *            缓存的key
	 */
	public String getCacheInfo(long key) {
		CacheBean cacheBean = null;
		if (cacheBeans != null) {
			cacheBean = cacheBeans.get(key);
		}
		if (cacheBean != null) {
			Date now = new Date();
			// Seconds are turned into milliseconds before the comparison: an entry stored at
			// 1,000,000 ms with cacheTime 60 stays readable up to 1,060,000 ms inclusive. An
			// expired entry is not removed here, only reported as null.
			if (now.getTime() > (cacheBean.whenCacheTime + cacheBean.cacheTime * 1000)) {
				return null;
			}
			return cacheBean.cacheInfo;
		} else {
			return null;
		}
	}

	/**
	 * 缓存广告数据
	 * <p>
	 * 保存广告内容、缓存时刻和缓存时间。
	 * </p>
	 * 
	 * @param key
	 *            缓存的key
	 * @param cacheInfo
	 *            广告内容
	 * @param cacheTime
	 *            缓存时间，单位为秒。
	 */
	public void saveCache(long key, String cacheInfo, long cacheTime) {
		if (cacheBeans == null) {
			cacheBeans = new HashMap<Long, AdvertPullInfoCacheManager.CacheBean>();
		}
		CacheBean cacheBean = null;
		// An existing entry is updated in place, so its storage time is reset and its full
		// lifetime starts again from now.
		if (cacheBeans.containsKey(key)) {
			cacheBean = cacheBeans.get(key);
			cacheBean.whenCacheTime = new Date().getTime();
			cacheBean.cacheTime = cacheTime;
			cacheBean.cacheInfo = cacheInfo;
		} else {
			cacheBean = new CacheBean();
			cacheBean.cacheInfo = cacheInfo;
			cacheBean.whenCacheTime = new Date().getTime();
			cacheBean.cacheTime = cacheTime;
		}
		cacheBeans.put(key, cacheBean);
	}

	/**
	 * 清除所有缓存
	 */
	public void clearCache() {
		if (cacheBeans != null)
			cacheBeans.clear();
	}

	/**
	 * 移除广告的缓存
	 * 
	 * @param key
	 *            缓存的key
	 */
	public void removeCache(long key) {
		if (cacheBeans != null) {
			cacheBeans.remove(key);
		}
	}

	/**
	 * 更新广告缓存信息
	 * <p>
	 * 已有缓存时不更新缓存时间
	 * </p>
	 * 
	 * @param key
	 *            缓存的key
	 * @param newCacheInfo
	 *            缓存的内容
	 * @param cacheTime
	 *            缓存时间
	 */
	public void updateCacheInfo(long key, String newCacheInfo, long cacheTime) {
		if (cacheBeans == null) {
			cacheBeans = new HashMap<Long, AdvertPullInfoCacheManager.CacheBean>();
		}
		CacheBean cacheBean = null;
		// For an existing key only the text changes; whenCacheTime and cacheTime stay as they
		// were, and the cacheTime argument is used only for a new key.
		if (cacheBeans.containsKey(key)) {
			cacheBean = cacheBeans.get(key);
			cacheBean.cacheInfo = newCacheInfo;
		} else {
			cacheBean = new CacheBean();
			cacheBean.cacheInfo = newCacheInfo;
			cacheBean.whenCacheTime = new Date().getTime();
			cacheBean.cacheTime = cacheTime;
		}
		cacheBeans.put(key, cacheBean);
	}
}
