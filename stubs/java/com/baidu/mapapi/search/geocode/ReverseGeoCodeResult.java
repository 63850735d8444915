// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (SDK not served by any registry): the address found
// for a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    String address;

    /** Full address, or null with RESULT_NOT_FOUND. */
    public String getAddress() {
        return address;
    }
}
