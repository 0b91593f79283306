// Stand-in for the Baidu Map search SDK (not served on Maven Central): answers from what it was given, or "not found".
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
