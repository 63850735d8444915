// Stand-in for the Baidu search SDK's GeoCodeResult (SDK not served by any registry). The app asks for reverse
// geocoding only, so none is ever delivered.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
