/*
 * Keeps the region tree in the local AreaTable and refreshes it from the server. fetchAndCache
 * posts to the area list URL from a background task; on success parseAreas turns the JSON into
 * BaiduAreaBean objects and saveAreas replaces the table's contents with them. findArea,
 * queryChildren and getCityList read rows back with raw SQL, and findRegionId picks an id from a
 * list that is already loaded.
 */
package com.mz.platform.common.area;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.db.CacheCleaner;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaiduAreaRepository {

	public static BaiduAreaBean findArea(Context context, String province, String city) {
		BaiduAreaBean Area = null;
		try {
			// Quotes are doubled so names cannot break out of the SQL literals
			String sql = "select * from AreaTable where Level = 2 AND Name = '" + String.valueOf(city).replace("'", "''")
					+ "' AND ParentId = (select RegionId from AreaTable where Level = 1 AND Name = '"
					+ String.valueOf(province).replace("'", "''") + "')";

			Cursor cursor = CacheCleaner.getInstance(context).rawQuery(sql);
			// Only the first matching row is used, and Time is not read here.
			if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
				Area = new BaiduAreaBean();

				Area.Level = cursor.getInt(cursor.getColumnIndex("Level"));
				Area.Name = cursor.getString(cursor.getColumnIndex("Name"));
				Area.ParentId = cursor.getInt(cursor.getColumnIndex("ParentId"));
				Area.RegionId = cursor.getInt(cursor.getColumnIndex("RegionId"));
				Area.Spell = cursor.getString(cursor.getColumnIndex("Spell"));

			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return Area;
	}

	public static List<BaiduAreaBean> queryChildren(Context context, int parentId) {
		List<BaiduAreaBean> areas = new ArrayList<BaiduAreaBean>();
		try {
			// parentId is an int, so it can be concatenated directly; ordering by Spell keeps rows
			// with the same initial together, which the sticky headers rely on.
			String sql = "select * from AreaTable where ParentId=" + parentId + " order by Spell";

			Cursor cursor = CacheCleaner.getInstance(context).rawQuery(sql);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					BaiduAreaBean Area = new BaiduAreaBean();

					Area.Level = cursor.getInt(cursor.getColumnIndex("Level"));
					Area.Name = cursor.getString(cursor.getColumnIndex("Name"));
					Area.ParentId = cursor.getInt(cursor.getColumnIndex("ParentId"));
					Area.RegionId = cursor.getInt(cursor.getColumnIndex("RegionId"));
					Area.Spell = cursor.getString(cursor.getColumnIndex("Spell"));
					Area.Time = cursor.getLong(cursor.getColumnIndex("Time"));

					areas.add(Area);

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return areas;
	}

	/**
	 * Every city (Level 2 row), ordered by Spell like queryChildren, for the A-Z city list.
	 */
	public static List<BaiduAreaBean> getCityList(Context context) {
		List<BaiduAreaBean> areas = new ArrayList<BaiduAreaBean>();
		try {
			Cursor cursor = CacheCleaner.getInstance(context).rawQuery("select * from AreaTable where Level=2 order by Spell");
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					BaiduAreaBean Area = new BaiduAreaBean();

					Area.Level = cursor.getInt(cursor.getColumnIndex("Level"));
					Area.Name = cursor.getString(cursor.getColumnIndex("Name"));
					Area.ParentId = cursor.getInt(cursor.getColumnIndex("ParentId"));
					Area.RegionId = cursor.getInt(cursor.getColumnIndex("RegionId"));
					Area.Spell = cursor.getString(cursor.getColumnIndex("Spell"));
					Area.Time = cursor.getLong(cursor.getColumnIndex("Time"));

					areas.add(Area);

					cursor.moveToNext();
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return areas;
	}

	/**
	 * RegionId of the entry named name. An empty name or no match gives the first entry's id (a
	 * municipality's single child is entered this way); an empty or null list gives 0.
	 */
	public static int findRegionId(List<BaiduAreaBean> areas, String name) {
		if (areas == null || areas.size() == 0)
			return 0;
		for (BaiduAreaBean area : areas) {
			if (name != null && name.length() > 0 && name.equals(area.Name))
				return area.RegionId;
		}
		return areas.get(0).RegionId;
	}

	public static List<BaiduAreaBean> parseAreas(String js) {
		List<BaiduAreaBean> areas = new ArrayList<BaiduAreaBean>();
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
			// list inside the response wrapper.
			java.lang.reflect.Type type = new TypeToken<BaseResponseBean<List<BaiduAreaBean>>>() {
			}.getType();
			BaseResponseBean<List<BaiduAreaBean>> responseBean = gson.fromJson(js, type);
			if (responseBean != null && responseBean.Data != null) {
				// Malformed JSON or a missing Data field leaves an empty list, never null.
				areas = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return areas;
	}

	public static void fetchAndCache(final Context context) {
		new AsyncTask<Integer, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Integer... params) {
				// doInBackground returns true whatever the request does, and nothing reads that
				// result; the table changes only in onSuccess, so an error leaves the cached areas
				// as they were.
				RequestManager.getInstance(context).post(ApiUrls.AREA_LIST_URL,
						new ApiRequestHandler<JSONObject>(context) {

							@Override
							public void onSuccess(JSONObject data) {
								List<BaiduAreaBean> areaList = parseAreas(data.toString());

								saveAreas(context, areaList);
							}

							@Override
							public void onError(int code, String message) {
							}
						});
				return true;
			}
		}.execute(0);
	}

	public static void saveAreas(Context context, List<BaiduAreaBean> areaList) {
		if (areaList == null)
			return;

		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		try {
			// The table is cleared only when the new list has entries, so an empty download keeps
			// the old rows.
			if (areaList.size() != 0)
				CacheCleaner.getInstance(context).clearTable("AreaTable");

			// Every row of one save gets the same Time value.
			long time = System.currentTimeMillis();
			for (int i = 0; i < areaList.size(); i++) {
				BaiduAreaBean area = areaList.get(i);

				ContentValues v = new ContentValues();
				v.put("Level", area.Level);
				v.put("Name", area.Name);
				v.put("ParentId", area.ParentId);
				v.put("RegionId", area.RegionId);
				v.put("Spell", area.Spell);
				v.put("Time", time);
				valuesList.add(v);
			}
			CacheCleaner.getInstance(context).insertAll("AreaTable", valuesList);

			// The caller's list is emptied after the insert, so it holds nothing once this
			// returns.
			areaList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
