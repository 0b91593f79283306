/*
 * Fetches industry categories and business resource types from the server, parses category and
 * merchant-picture lists out of the response envelope, and caches categories in a local SQLite
 * table. The category screens call requestCategoriesByParent, then parseCategories, then
 * saveCategoriesToDb with a history table name. On a later visit they read the same table back
 * with loadCategoriesFromDb, filtered by parent id. Each cached row holds Name, PictureUrl,
 * ParentId and IndustryId, and loading rebuilds CategoryBean objects from those four columns only.
 */
package com.mm.advert.watch.businessdetail;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.db.CacheCleaner;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 类说明：分类api接口类
 */
public class CategoryApi {

	/**
	 * 
	 * @param context
	 * @param index 父类id
	 * @param callBack 请求callback
	 * @return
	 */
	public static String requestCategoriesByParent(Context context, int index, ApiRequestHandler<JSONObject> callBack) {
		RequestParams params = new RequestParams();
		params.put("ParentId", index);
		params.put("need_cache_key", true);
		return RequestManager.getInstance(context).post(ApiUrls.INDUSTRY_CATEGORY_LIST, params, callBack);
	}

	/**
	 * 
	 * @param context
	 * @param businessResTypes 资源类型
	 * @param enterpriseId 企业id
	 * @param callBack 请求callback
	 * @return
	 */
	public static String requestBusinessResTypes(Context context, List<Integer> businessResTypes, long enterpriseId,
			ApiRequestHandler<JSONObject> callBack) {
		RequestParams params = new RequestParams();
		params.put("EnterpriseId", enterpriseId);
		// A list is sent as indexed keys. For example, [3, 5] becomes BusinessResTypes[0]=3 and
		// BusinessResTypes[1]=5. A null or empty list still sends the BusinessResTypes key, with
		// an empty string value.
		if (businessResTypes != null && businessResTypes.size() > 0) {
			for (int i = 0; i < businessResTypes.size(); i++) {
				params.put("BusinessResTypes[" + i + "]", businessResTypes.get(i));
			}
		} else {
			params.put("BusinessResTypes", "");
		}
		return RequestManager.getInstance(context).post(ApiUrls.BUSINESS_RES_TYPE_LIST, params, callBack);

	}

	/**
	 * 解析行业分类
	 * 
	 */
	public static List<CategoryBean> parseCategories(String response) {
		// The bean is created before parsing, so if fromJson throws, the method returns the Data
		// of this freshly constructed bean.
		BaseResponseBean<List<CategoryBean>> base = new BaseResponseBean<List<CategoryBean>>();
		try {
			Gson gson = new Gson();
			base = gson.fromJson(response, new TypeToken<BaseResponseBean<List<CategoryBean>>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base.Data;
	}

	/**
	 * 保存分类至数据库
	 * 
	 * @param context
	 * @param categories
	 * @param hisTableName
	 * @param isClearFlag 是否先清空表
	 */
	public static void saveCategoriesToDb(Context context, List<CategoryBean> categories, String hisTableName,
			boolean isClearFlag) {
		// A null or empty list returns at once, without opening the database.
		if (categories != null && categories.size() > 0) {
			SQLiteDatabase db = CacheCleaner.getInstance(context).getWritableDatabase();
			try {
				// Clearing and all inserts share one transaction. If any step throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back, which
				// restores the rows the clear removed.
				db.beginTransaction();
				// With the flag false, the new rows are added to whatever the table already holds.
				if (isClearFlag) {
					CacheCleaner.clearTable(db, hisTableName);
				}
				for (int i = 0; i < categories.size(); i++) {
					CategoryBean bean = categories.get(i);
					ContentValues values = new ContentValues();
					values.put("Name", bean.Name);
					values.put("PictureUrl", bean.PictureUrl);
					values.put("ParentId", bean.ParentId);
					values.put("IndustryId", bean.IndustryId);
					db.insert(hisTableName, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// endTransaction must come before close. The finally block runs both on success
				// and on failure.
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 按父类id读取数据库缓存的分类
	 * 
	 * @param context
	 * @param tableName
	 * @param index 父类id
	 * @return
	 */
	public static List<CategoryBean> loadCategoriesFromDb(Context context, String tableName, int index) {
		List<CategoryBean> categories = null;
		try {
			// The parent id is turned into a string and matched against the ParentId column. No
			// matching rows, or an exception, leaves the result null rather than an empty list.
			List<ContentValues> values = CacheCleaner.getInstance(context).queryByColumn(tableName, index + "", "ParentId");
			if (values != null && values.size() != 0) {
				categories = new ArrayList<CategoryBean>();
				for (int i = 0; i < values.size(); i++) {
					CategoryBean bean = new CategoryBean();
					ContentValues value = values.get(i);
					bean.Name = value.getAsString("Name");
					bean.PictureUrl = value.getAsString("PictureUrl");
					bean.ParentId = value.getAsInteger("ParentId");
					bean.IndustryId = value.getAsInteger("IndustryId");
					categories.add(bean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;

	}

	/**
	 * Same envelope parsing as parseCategories, but the Data holds MerchantPicBean items.
	 */
	public static List<MerchantPicBean> parseMerchantPics(String jsonString) {
		BaseResponseBean<List<MerchantPicBean>> baseBean = new BaseResponseBean<List<MerchantPicBean>>();
		try {
			Gson gson = new Gson();
			baseBean = gson.fromJson(jsonString, new TypeToken<BaseResponseBean<List<MerchantPicBean>>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseBean.Data;
	}
}
