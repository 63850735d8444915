// Stand-in for the Baidu search SDK's PoiCitySearchOption (SDK not served by any registry): a keyword search
// in one city, one page at a time.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String city = "";
    String keyword = "";
    int pageNum;
    int pageCapacity = 10;
    boolean cityLimit = true;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** Zero-based page. */
    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    /** true: only this city; false: name the other cities with matches when this one has none. */
    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    /** Basic or detailed results; the local places have the basic fields only. */
    public PoiCitySearchOption scope(int scope) {
        return this;
    }
}
