// Stand-in for the Baidu Map search SDK (not served on Maven Central): answers from what it was given, or "not found".
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

/**
 * Knows one place: the stand-in location (see BDLocation.fromSettings). A point within about 50 m
 * of it answers that place's address; any other point answers "not found".
 */
public class GeoCoder {
    private static final double NEAR_DEGREES = 0.0005;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        BDLocation known = BDLocation.fromSettings();
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        final ReverseGeoCodeResult result;
        if (Math.abs(point.latitude - known.getLatitude()) <= NEAR_DEGREES
                && Math.abs(point.longitude - known.getLongitude()) <= NEAR_DEGREES) {
            detail.province = known.getProvince();
            detail.city = known.getCity();
            detail.district = known.getDistrict();
            result = new ReverseGeoCodeResult(point, known.getAddrStr(), detail);
            result.error = ReverseGeoCodeResult.ERRORNO.NO_ERROR;
        } else {
            result = new ReverseGeoCodeResult(point, null, detail);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
