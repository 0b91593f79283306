/*
 * Owns the app's single local SQLite cache database and thin wrappers around it. The database is a
 * lazily created singleton opened on the application context. The wrappers cover raw and table
 * queries returning cursors or copied rows, single and batched inserts, updates, and table
 * clearing. TABLES and CREATE list the same seven tables in the same order: onCreate runs every
 * CREATE statement, and clean deletes the rows of every name in TABLES, so a new table must be
 * added to both lists. Clearing deletes rows rather than dropping tables, so the schema survives a
 * cache clear.
 */
package com.mz.platform.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的本地缓存数据库：浏览记录、搜索记录、地址与地区、分类缓存等表，以及清除缓存
 */
public class CacheCleaner extends SQLiteOpenHelper {

	private static final String DB_NAME = "advert_cache.db";
	private static final int DB_VERSION = 1;

	/**
	 * These names must match the CREATE statements exactly, spelling included, because clean
	 * deletes rows by these names.
	 */
	private static final String[] TABLES = { "ProductHistoryTable", "SearchRecordTable", "MapInputHistroy",
			"HistoryLocationTable", "AreaTable", "HistoryCategoryLevel1Table", "HistoryCategoryLevel2Table" };

	/**
	 * IF NOT EXISTS lets onUpgrade rerun these statements on an existing database without failing.
	 * The Keyword column of MapInputHistroy is UNIQUE, so inserting a repeated keyword fails and
	 * insert returns -1.
	 */
	private static final String[] CREATE = {
			"CREATE TABLE IF NOT EXISTS ProductHistoryTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ProductId INTEGER, ProductName TEXT, ProductType INTEGER, PictureUrl TEXT, AdvertId INTEGER, UserId TEXT, Time INTEGER)",
			"CREATE TABLE IF NOT EXISTS SearchRecordTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, RecordName TEXT, Type INTEGER, UserId TEXT, Time INTEGER)",
			"CREATE TABLE IF NOT EXISTS MapInputHistroy (_id INTEGER PRIMARY KEY AUTOINCREMENT, Keyword TEXT UNIQUE, Time INTEGER)",
			"CREATE TABLE IF NOT EXISTS HistoryLocationTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserName TEXT, Province TEXT, ProvinceId INTEGER, City TEXT, CityId INTEGER, District TEXT, DistrictId INTEGER, DetailAddress TEXT, Lat REAL, Lng REAL, LocationType INTEGER, PutRegionalType INTEGER, Time INTEGER)",
			"CREATE TABLE IF NOT EXISTS AreaTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, RegionId INTEGER, ParentId INTEGER, Name TEXT, Spell TEXT, Level INTEGER, Time INTEGER)",
			"CREATE TABLE IF NOT EXISTS HistoryCategoryLevel1Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, IndustryId INTEGER, ParentId INTEGER, Name TEXT, PictureUrl TEXT)",
			"CREATE TABLE IF NOT EXISTS HistoryCategoryLevel2Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, IndustryId INTEGER, ParentId INTEGER, Name TEXT, PictureUrl TEXT)" };

	private static CacheCleaner instance;

	private CacheCleaner(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized CacheCleaner getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from keeping an activity alive.
			instance = new CacheCleaner(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : CREATE) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This only creates missing tables; existing tables and their columns stay as they are.
		onCreate(db);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	/** 整表按 orderBy 排序，最多 limit 行 */
	public Cursor query(String table, String orderBy, String limit) {
		// limit is SQL text such as "20"; null means no limit.
		return getReadableDatabase().query(table, null, null, null, null, null, orderBy, limit);
	}

	/** column 等于 value 的所有行 */
	public List<ContentValues> queryByColumn(String table, String value, String column) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		// column is placed into the SQL text as written, while value is bound as an argument.
		Cursor c = getReadableDatabase().query(table, null, column + "=?", new String[] { value }, null, null, null);
		try {
			while (c.moveToNext()) {
				ContentValues v = new ContentValues();
				// Each row is copied out before the cursor closes, so the list stays usable
				// afterwards.
				DatabaseUtils.cursorRowToContentValues(c, v);
				list.add(v);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 插入一行，失败（如违反唯一约束）返回 -1 */
	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/** where 为完整条件（值已转义） */
	public int update(String table, ContentValues values, String where) {
		// A null where updates every row of the table.
		return getWritableDatabase().update(table, values, where, null);
	}

	/** 在一个事务中插入全部行 */
	public void insertAll(String table, List<ContentValues> rows) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction commits the whole batch at once. An insert that fails returns -1 without
		// stopping the others. An exception rolls back every row because setTransactionSuccessful
		// is then never reached.
		db.beginTransaction();
		try {
			for (ContentValues v : rows) {
				db.insert(table, null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void clearTable(String table) {
		clearTable(getWritableDatabase(), table);
	}

	public static void clearTable(SQLiteDatabase db, String table) {
		// A null where clause deletes every row.
		db.delete(table, null, null);
	}

	/** 清除缓存：删除所有表中的数据 */
	public static void clean(Context context) {
		// One writable handle is used for all tables.
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		for (String table : TABLES) {
			clearTable(db, table);
		}
	}
}
