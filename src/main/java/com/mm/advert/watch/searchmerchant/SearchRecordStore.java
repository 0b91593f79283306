/*
 * Keeps per-user, per-type search history in SearchRecordTable through CacheCleaner's SQLite
 * database, and fetches and parses keyword lists from the server. saveRecord deletes any row with
 * the same user, name and type and inserts it again with the current time, so a repeated search
 * moves to the top. loadRecords reads newest first, keeps rows of the logged-in user and the given
 * type, and trims the result to 10, deleting the rest through deleteRecords. Rows are keyed by
 * AppConfig.loginBean.UserName, so these calls need a logged-in bean.
 */
package com.mm.advert.watch.searchmerchant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.db.CacheCleaner;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ApiRequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：搜索纪录存取
 *
 */
public class SearchRecordStore {

    /**
     * 加载搜索历史
     */
    public static List<SearchItemBean> loadRecords(Context context, int type) {
        List<SearchItemBean> items = new ArrayList<SearchItemBean>();

        Cursor c = null;
        try {
            // All users' rows are read and filtered in Java rather than in the SQL.
            c = CacheCleaner.getInstance(context).rawQuery("select * from SearchRecordTable order by Time desc");
            if (c == null) {
                return items;
            }
            if (c.moveToFirst()) {
                String userId = "";
                int currentType = 0;
                while (!c.isAfterLast()) {
                    userId = c.getString(c.getColumnIndex("UserId"));
                    currentType = c.getInt(c.getColumnIndex("Type"));

                    // User names match case-insensitively; an exception here, such as a null
                    // UserName, is caught below and the rows gathered so far are returned.
                    if (AppConfig.loginBean.UserName.equalsIgnoreCase(userId) && currentType == type) {
                        SearchItemBean r = new SearchItemBean();
                        r.Name = c.getString(c.getColumnIndex("RecordName"));
                        items.add(r);
                    }
                    c.moveToNext();
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // 只保留最新的10条，其余从数据库删除
        int max = items.size();
        // With 13 matches, strs gets the 3 names at indices 10 to 12, the list is cut to 10, and
        // those 3 are deleted from the table for this user and type.
        if(max > 10) {
            String[] strs = new String[max - 10];
            for (int i = 10; i < max; i++) {
                strs[i - 10] = items.get(i).Name;
            }
            items.subList(10, max).clear();
            deleteRecords(strs, context, type);
        }
        return items;
    }

    /**
     * 保存搜索历史
     */
    public static void saveRecord(Context context, String recordName, int type) {

        // Null or empty names are ignored and nothing is written.
        if(TextUtils.isEmpty(recordName)) {
            return;
        }
        SQLiteDatabase db = CacheCleaner.getInstance(context).getWritableDatabase();

        try {
            // Delete and insert share one transaction; if either throws, setTransactionSuccessful
            // is skipped and endTransaction rolls both back, so no duplicate or lost row is left.
            db.beginTransaction();

            String whereClause = "UserId=? AND RecordName=? AND Type=?";
            String[] args = new String[] {AppConfig.loginBean.UserName, recordName, String.valueOf(type)};
            db.delete("SearchRecordTable", whereClause, args);

            long time = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("UserId", AppConfig.loginBean.UserName);
            values.put("RecordName", recordName);
            values.put("Time", time);
            values.put("Type", type);
            db.insert("SearchRecordTable", null, values);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on success and failure alike: the transaction is ended, then the database
            // closed.
            db.endTransaction();
            db.close();
        }

    }

    /**
     * 删除搜索历史
     */
    public static void deleteRecords(String[] recode, Context context, int type) {
        // Each name is deleted by its own statement inside one transaction; an empty array commits
        // without deleting.
        SQLiteDatabase db = CacheCleaner.getInstance(context).getWritableDatabase();
        try {
            db.beginTransaction();

            String whereClause = "";
            String[] args;
            for (int i = 0, len = recode.length; i < len; i++) {
                whereClause = "UserId=? AND RecordName=? AND Type=?";
                args = new String[]{AppConfig.loginBean.UserName, recode[i], String.valueOf(type)};
                db.delete("SearchRecordTable", whereClause, args);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }
    }
    
    /**
     * Always asks for page 0; type 1 asks for 4 entries and every other type for 20. The value
     * RequestManager.post returns is passed back unchanged.
     */
    public static String requestSearchList(Context context, int type, ApiRequestHandler<JSONObject> response) {
    	RequestParams params = new RequestParams();
		params.put("Type", type);
		params.put("PageIndex", 0);
		if (type == 1) {
			params.put("pageSize", 4);
		} else {
			params.put("pageSize", 20);
		}
		return RequestManager.getInstance(context).post(ApiUrls.SEARCH_KEYWORD_LIST,
				params, response);
    }
    
    /**
     * Never returns null: a failed parse or a missing response, Data or PageData gives an empty
     * list.
     */
    public static List<SearchItemBean> parseRecords(String responseText) {
    	List<SearchItemBean> items = new ArrayList<SearchItemBean>();
        try {
        	Gson gson = new Gson();
        	BaseResponseBean<PageBean<SearchItemBean>> response = gson.fromJson(responseText,
    				new TypeToken<BaseResponseBean<PageBean<SearchItemBean>>>() {
    				}.getType());
    		if (response != null && response.Data != null && response.Data.PageData != null) {
    			items = response.Data.PageData;
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
    
}
