// Stand-in for the Baidu search SDK's PoiDetailSearchResult (SDK not served by any registry). The stand-in runs no detail or
// indoor searches, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
