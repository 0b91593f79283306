// Stand-in for the Baidu Map search SDK (not served on Maven Central): answers from what it was given, or "not found".
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public LatLng location;
}
