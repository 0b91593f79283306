// Stand-in for the Baidu Map search SDK (not served on Maven Central): answers from what it was given, or "not found".
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

/** Has no place index: every search answers "not found". */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound();
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound();
    }

    private boolean answerNotFound() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(new PoiResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
