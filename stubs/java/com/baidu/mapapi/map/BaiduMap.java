// Stand-in for the Baidu Map SDK (not served on Maven Central; needs native code and a key): a map that draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays and the map status the app sets; nothing is drawn and no touch arrives. */
public class BaiduMap {
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center;
    private float zoom = 12;
    private LatLngBounds bounds;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        // Only the centre moves to the box's midpoint, e.g. NE (23, 114) and SW (22, 113) give
        // (22.5, 113.5), and zoom stays as it was, unlike the Baidu map, which also zooms to fit
        // the box.
        if (update.bounds != null) {
            bounds = update.bounds;
            center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        }
    }

    /**
     * The status changes at once here, while the Baidu map animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}
