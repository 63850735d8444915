// Stand-in for the Baidu search SDK's CityInfo (SDK not served by any registry): a city with matches for a
// keyword and how many.
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
    public int num;
}
