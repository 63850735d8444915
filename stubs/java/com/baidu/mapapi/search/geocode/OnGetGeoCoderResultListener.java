// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (SDK not served by any registry). Results
// arrive on the main thread.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
