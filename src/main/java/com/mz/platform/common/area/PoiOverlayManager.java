/*
 * Shows a Baidu POI search result as numbered markers. setPoiResult stores the result, and the
 * inherited showOverlays calls buildOptions, which puts each POI's list index into its marker's
 * extra info. onMarkerClick reads that index back for markers this manager added and passes it to
 * onPoiClicked, which returns false here unless a subclass overrides it.
 */
package com.mz.platform.common.area;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlayManager extends OverlayManager {

    private PoiResult poiResult = null;

    public PoiOverlayManager(BaiduMap baiduMap) {
        super(baiduMap);
    }

    // Builds numbered markers for at most 10 POIs that have a location
    @Override
    public final List<OverlayOptions> buildOptions() {
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return null;
        }
        List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
        int markCount = 0;
        for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
            // markCount counts only POIs with a location, so icon numbers have no gaps; for
            // example, if POI 0 has no location, POI 1 gets Icon_mark1.
            if(markCount >= 10) 
                break;
            if (poiResult.getAllPoi().get(i).location == null) {
                continue;
            }
            markCount++;
            Bundle bun = new Bundle();
            // The stored index is the position in getAllPoi, not the icon number.
            bun.putInt("index", i);
            MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + markCount + ".png")).extraInfo(bun)
                    .position(poiResult.getAllPoi().get(i).location);
            markerList.add(option);
        }
        return markerList;
    }

    public void setPoiResult(PoiResult result) {
        poiResult = result;
    }

    public boolean onPoiClicked(int index) {
        return false;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Markers this manager did not add return false.
        if (mOverlayList.contains(marker)) {
            if (marker.getExtraInfo() != null) {
                return onPoiClicked(marker.getExtraInfo().getInt("index"));
            }
        }
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

}
