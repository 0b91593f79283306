/*
 * Keeps each user's recently viewed products in ProductHistoryTable, reached through the
 * CacheCleaner database. saveHistory writes one row per user, product id and type, stamped with
 * the current time. loadHistory reads the current user's rows from the last 7 days, newest first.
 * It keeps at most 20 and deletes the rest through removeHistoryItems. All four operations use
 * AppConfig.loginBean.UserName as the user key. The write methods run inside a transaction and
 * close the database when done.
 */
package com.mm.advert.watch.store.mine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.advert.config.AppConfig;
import com.mz.platform.util.DateUtils;
import com.mz.platform.util.db.CacheCleaner;

import java.util.ArrayList;
import java.util.List;

public class ProductHistoryDao {
	
	/**
	 * Identifies a history row for the current user by product id and type, the same pair
	 * saveHistory uses to replace a row.
	 */
	public static class ProductKey{
		public long productId;
		public int productType;
	}
	
	public static List<ProductHistoryItemBean> loadHistory(Context context){
		List<ProductHistoryItemBean> beanList = new ArrayList<ProductHistoryItemBean>();
		try {
			Cursor cursor = CacheCleaner.getInstance(context).rawQuery("select * from ProductHistoryTable order by Time desc");
			if (cursor != null && cursor.moveToFirst()) {
				while(!cursor.isAfterLast()){
					String uid = cursor.getString(cursor.getColumnIndex("UserId"));
					long time = cursor.getLong(cursor.getColumnIndex("Time"));
					// Keeps only rows whose UserId matches the logged-in name, ignoring case, and
					// whose Time is at most 7 days before now. Other rows are skipped but not
					// deleted.
					if(DateUtils.daysBetween(time, System.currentTimeMillis()) <= 7 && AppConfig.loginBean.UserName.equalsIgnoreCase(uid)){
						ProductHistoryItemBean bean = new ProductHistoryItemBean();
						bean.ProductName = cursor.getString(cursor.getColumnIndex("ProductName"));
						bean.PictureUrl = cursor.getString(cursor.getColumnIndex("PictureUrl"));
						bean.ProductId = cursor.getLong(cursor.getColumnIndex("ProductId"));
						bean.AdvertId = cursor.getLong(cursor.getColumnIndex("AdvertId"));
						bean.ProductType = cursor.getInt(cursor.getColumnIndex("ProductType"));
						bean.Time = cursor.getLong(cursor.getColumnIndex("Time"));
						beanList.add(bean);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is newest first, so indexes from 20 on are the oldest entries. For example, 23
		// matches give keys for indexes 20 to 22, which are deleted, and the first 20 are
		// returned.
		if(beanList.size() > 20){
			// entries beyond the newest 20 are deleted from the database
			ProductKey[] productKeys = new ProductKey[beanList.size() - 20];
			for(int i = 20;i < beanList.size();++i){
				productKeys[i - 20] = new ProductKey();
				productKeys[i - 20].productId = beanList.get(i).ProductId;
				productKeys[i - 20].productType = beanList.get(i).ProductType;
			}
			removeHistoryItems(context, productKeys);
			beanList = beanList.subList(0, 20);
		}
		return beanList;
	}
	
	public static void saveHistory(Context context,ProductHistoryItemBean itemBean){
		if(itemBean != null){
			SQLiteDatabase db = CacheCleaner.getInstance(context).getWritableDatabase();
			try {
				db.beginTransaction();
				// Deleting any earlier row for the same user, product and type first keeps one row
				// per product, and a revisit moves it to the top with a fresh Time.
				db.delete("ProductHistoryTable", "UserId=? AND ProductId=? AND ProductType=?", new String[]{AppConfig.loginBean.UserName,String.valueOf(itemBean.ProductId),String.valueOf(itemBean.ProductType)});
				long time = System.currentTimeMillis();
				ContentValues values = new ContentValues();
				values.put("UserId", AppConfig.loginBean.UserName);
				values.put("ProductId", itemBean.ProductId);
				values.put("Time", time);
				values.put("ProductType", itemBean.ProductType);
				values.put("AdvertId", itemBean.AdvertId);
				values.put("ProductName", itemBean.ProductName);
				values.put("PictureUrl", itemBean.PictureUrl);
				db.insert("ProductHistoryTable", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// If anything threw before setTransactionSuccessful, endTransaction rolls back, so
				// the old row is not lost without the new one.
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Deletes, in a single transaction, each row matching a key's product id and type for the
	 * current user. An empty array commits no changes, and an exception rolls back all the
	 * deletes.
	 */
	public static void removeHistoryItems(Context context,ProductKey[] productKeys){
		SQLiteDatabase db = CacheCleaner.getInstance(context).getWritableDatabase();
		try {
			db.beginTransaction();
			for (int i = 0; i < productKeys.length; i++) {
				db.delete("ProductHistoryTable", "ProductId=? AND UserId=? AND ProductType=?", new String[]{String.valueOf(productKeys[i].productId),AppConfig.loginBean.UserName,String.valueOf(productKeys[i].productType)});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Deletes every history row of the logged-in user, leaving other users' rows in place.
	 */
	public static void clearHistory(Context context){
		SQLiteDatabase db = CacheCleaner.getInstance(context).getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("ProductHistoryTable", "UserId=?", new String[]{AppConfig.loginBean.UserName});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
}
