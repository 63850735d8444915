// Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (SDK not served by any registry).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
