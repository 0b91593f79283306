/*
 * Manages the app's folders on external storage and provides text, JPEG, delete, size and expiry
 * helpers that work on plain paths. Paths are fixed at class load from the external storage root.
 * The getters call mkdirs each time, so callers get an existing folder without first calling init.
 * I/O errors are swallowed: reads return "" and writes log a stack trace.
 */
package com.mz.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mm.advert.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用文件存储：根目录在外部存储的 zdit 下，cache/ 放可清除的缓存，image/ 放保存的图片和拍照文件
 */
public class FileUtils {

	/** 外部存储根目录 */
	public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * A separate cache subfolder lets clearCache wipe it without touching saved images or the
	 * splash config in ROOT.
	 */
	private static final String ROOT = basePath + "/zdit/";
	private static final String CACHE = ROOT + "cache/";
	private static final String IMAGE = ROOT + "image/";

	/** 创建应用目录 */
	public static void init() {
		new File(CACHE).mkdirs();
		new File(IMAGE).mkdirs();
	}

	/** 缓存目录，以 / 结尾 */
	public static String getCachePath() {
		new File(CACHE).mkdirs();
		return CACHE;
	}

	/** 当前用户的缓存文件前缀 */
	public static String getUserPrefix() {
		// Without a logged-in user the id is 0; customer 15 gets ".../cache/15_".
		int id = AppConfig.loginBean == null ? 0 : AppConfig.loginBean.CustomerId;
		return getCachePath() + id + "_";
	}

	/** 保存图片、拍照文件的目录，以 / 结尾 */
	public static String getStoragePath() {
		new File(IMAGE).mkdirs();
		return IMAGE;
	}

	/** 启动页配置文件（不在缓存目录中，清缓存时保留） */
	public static String getSplashConfigPath() {
		new File(ROOT).mkdirs();
		return ROOT + "splash_config";
	}

	/** 读取文本文件；不存在或读取失败返回 "" */
	public static String readFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until end of stream, then decodes the whole buffer as UTF-8 in one go, so
			// multi-byte characters split across chunks stay intact.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			close(in);
		}
	}

	/** 写文本文件（覆盖），必要时创建上级目录 */
	public static void writeFile(String content, String path) {
		if (content == null || path == null) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so the new content replaces the old.
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static FileInputStream openFileStream(String path) throws IOException {
		return new FileInputStream(path);
	}

	/** 删除文件或目录（含其内容） */
	public static void deleteDir(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	/** 清除应用的缓存：缓存目录、系统给应用的内部和外部缓存目录的内容 */
	public static void clearCache(Context context) {
		// Only the contents are deleted; the three directories themselves remain, and a null
		// external cache dir is skipped.
		deleteChildren(new File(CACHE));
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
	}

	/** 删除 dir 下最后修改时间早于 maxAge 毫秒前的文件 */
	public static void deleteExpiredFiles(String dir, long maxAge) {
		// For example, a maxAge of 7 days deletes files last changed more than a week before now.
		deleteExpired(new File(dir), System.currentTimeMillis() - maxAge);
	}

	/** 文件或目录的总字节数 */
	public static long getFileSize(String path) {
		return size(new File(path));
	}

	/** 以 JPEG 保存，quality 0-100 */
	public static void saveBitmap(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The compress result is not checked, so a failed encode can leave an empty or partial
			// file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static long size(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long total = 0;
		// listFiles can return null for an unreadable directory, which counts as 0 bytes.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				total += size(c);
			}
		}
		return total;
	}

	/**
	 * Recurses through subdirectories but removes only files, so directories stay even when they
	 * become empty.
	 */
	private static void deleteExpired(File f, long before) {
		File[] children = f.listFiles();
		if (children == null) {
			return;
		}
		for (File c : children) {
			if (c.isDirectory()) {
				deleteExpired(c, before);
			} else if (c.lastModified() < before) {
				c.delete();
			}
		}
	}

	private static void deleteChildren(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
	}

	/**
	 * Children go first because File.delete cannot remove a directory that is not empty.
	 */
	private static void delete(File f) {
		if (f.isDirectory()) {
			deleteChildren(f);
		}
		f.delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
