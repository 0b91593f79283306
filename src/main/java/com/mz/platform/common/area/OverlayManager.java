/*
 * Abstract base that puts a set of overlays on a BaiduMap and takes them off again. Subclasses
 * supply options through buildOptions. showOverlays first clears the old overlays, then adds the
 * new ones and keeps the returned handles in mOverlayList, which subclasses check to recognise
 * their own markers. zoomToFit frames the markers among them. Every public method returns at once
 * when the map is null.
 */
package com.mz.platform.common.area;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap mBaiduMap = null;
    private List<OverlayOptions> mOverlayOptionList = null;
    List<Overlay> mOverlayList = null;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        if (mOverlayOptionList == null) {
            mOverlayOptionList = new ArrayList<OverlayOptions>();
        }
        if (mOverlayList == null) {
            mOverlayList = new ArrayList<Overlay>();
        }
    }

    public abstract List<OverlayOptions> buildOptions();

    public final void showOverlays() {
        if (mBaiduMap == null) {
            return;
        }
        clearOverlays();
        // buildOptions is called twice here, so it must give the same options on each call; only
        // the second result is added.
        if (buildOptions() != null) {
            mOverlayOptionList.addAll(buildOptions());
        }

        for (OverlayOptions option : mOverlayOptionList) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    public final void clearOverlays() {
        if (mBaiduMap == null) {
            return;
        }
        // Each overlay is removed from the map before both lists are emptied, so the map and the
        // lists stay in step.
        for (Overlay marker : mOverlayList) {
            marker.remove();
        }
        mOverlayOptionList.clear();
        mOverlayList.clear();
    }

    // Moves the map so that all markers are visible
    public void zoomToFit() {
        if (mBaiduMap == null || mOverlayList.size() <= 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlayList) {
            // Only markers add points to the bounds; other overlay kinds are ignored.
            if (overlay instanceof Marker) {
                Marker marker = (Marker)overlay;
                builder.include(marker.getPosition());
            }
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder
                .build()));
    }

}
