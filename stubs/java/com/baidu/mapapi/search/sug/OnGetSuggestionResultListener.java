// Stand-in for the Baidu Map search SDK (not served on Maven Central): answers from what it was given, or "not found".
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
