// Stand-in for the Baidu search SDK's SearchResult (SDK not served by any registry): the outcome every search
// result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** Nothing in the asked city, but matches in others (see PoiResult.getSuggestCityList). */
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
