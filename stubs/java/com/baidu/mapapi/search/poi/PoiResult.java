// Stand-in for the Baidu search SDK's PoiResult (SDK not served by any registry): one page of a city search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    List<PoiInfo> allPoi = new ArrayList<>();
    List<CityInfo> suggestCityList = new ArrayList<>();
    int totalPoiNum;
    int totalPageNum;
    int currentPageNum;

    /** The places on this page. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** With AMBIGUOUS_KEYWORD: the other cities that have matches. */
    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    /** Zero-based, as asked in the search option. */
    public int getCurrentPageNum() {
        return currentPageNum;
    }
}
