/*
 * Reads and writes the current user's area history in HistoryLocationTable, with every row scoped
 * by the "userName" value from ConfigStore. load turns the user's rows into AreaBean objects, save
 * replaces rows that have the same address inside one transaction, and hasHistory only checks
 * whether any row exists for the user.
 */
package com.mz.platform.common.area;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.db.CacheCleaner;

import java.util.ArrayList;
import java.util.List;

public class AreaHistoryStore {

	public static List<AreaBean> load(Context context) {
		List<AreaBean> aList = null;
		try {
			ConfigStore cfg = ConfigStore.getInstance(context);
			// Unlike save and hasHistory, load does not stop on an empty user name and queries
			// with it as given.
			String userName = cfg.getString("userName", "");

			List<ContentValues> areas = CacheCleaner.getInstance(context).queryByColumn(
					"HistoryLocationTable", userName, "UserName");
			// Returns null, not an empty list, when there are no rows or when any step throws.
			if (areas != null && areas.size() != 0) {
				aList = new ArrayList<AreaBean>();

				for (int i = 0; i < areas.size(); i++) {
					AreaBean area = new AreaBean();

					ContentValues v = areas.get(i);
					area.Province = v.getAsString("Province");
					area.City = v.getAsString("City");
					area.District = v.getAsString("District");
					area.ProvinceId = v.getAsInteger("ProvinceId");
					area.CityId = v.getAsInteger("CityId");
					area.DistrictId = v.getAsInteger("DistrictId");
					area.LocationType = v.getAsInteger("LocationType");
					area.Lng = v.getAsDouble("Lng");
					area.Lat = v.getAsDouble("Lat");
					area.DetailAddress = v.getAsString("DetailAddress");
					area.PutRegionalType = v.getAsInteger("PutRegionalType");

					aList.add(area);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			aList = null;
		}

		return aList;
	}

	public static void save(Context context, List<AreaBean> list) {
		// A null or empty list writes nothing, and neither does an empty user name.
		if (list == null || list.size() == 0)
			return;

		ConfigStore cfg = ConfigStore.getInstance(context);
		String userName = cfg.getString("userName", "");
		if (TextUtils.isEmpty(userName))
			return;

		SQLiteDatabase db = CacheCleaner.getInstance(context).getWritableDatabase();
		try {
			db.beginTransaction();
			// Drop existing entries with the same address before inserting them again
			for (int i = 0; i < list.size(); i++) {
				AreaBean area = list.get(i);

				// Only entries with PutRegionalType 1 are stored; both loops skip every other
				// type, so those are neither deleted nor inserted.
				if (area.PutRegionalType != 1)
					continue;

				db.delete("HistoryLocationTable", "DetailAddress=? AND UserName=?",
						new String[] { area.DetailAddress, userName });
			}

			// One timestamp is shared by every row written in this call.
			long time = System.currentTimeMillis();
			for (int i = 0; i < list.size(); i++) {
				AreaBean area = list.get(i);

				if (area.PutRegionalType != 1)
					continue;
				ContentValues v = new ContentValues();
				v.put("UserName", userName);
				v.put("Province", area.Province);
				v.put("City", area.City);
				v.put("District", area.District);
				v.put("ProvinceId", area.ProvinceId);
				v.put("CityId", area.CityId);
				v.put("DistrictId", area.DistrictId);
				v.put("LocationType", area.LocationType);
				v.put("Lng", area.Lng);
				v.put("Lat", area.Lat);
				v.put("DetailAddress", area.DetailAddress);
				v.put("PutRegionalType", area.PutRegionalType);
				v.put("Time", time);
				db.insert("HistoryLocationTable", null, v);

			}

			// Marks the transaction successful only if all deletes and inserts ran; after an
			// exception, endTransaction rolls back the whole batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public static boolean hasHistory(Context ctx) {
		boolean hasHistory = false;

		ConfigStore cfg = ConfigStore.getInstance(ctx);
		String userName = cfg.getString("userName", "");
		if (!TextUtils.isEmpty(userName)) {
			List<ContentValues> areas = CacheCleaner.getInstance(ctx).queryByColumn(
					"HistoryLocationTable", userName, "UserName");
			// True as soon as the user has one history row; no user name gives false without a
			// query.
			hasHistory = areas != null && areas.size() != 0;
		}

		return hasHistory;
	}
}
