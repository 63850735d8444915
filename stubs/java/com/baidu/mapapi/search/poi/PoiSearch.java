// Stand-in for the Baidu search SDK's PoiSearch (SDK not served by any registry): searches the local place set
// (name or address containing the keyword) and delivers the result on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which sends the query to Baidu's servers and returns whether the request
     * could be sent, this stub computes the answer at once from LocalPlaces.ALL and always returns
     * true; only the listener call waits for the main thread.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = search(option);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private static PoiResult search(PoiCitySearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        List<LocalPlaces.Place> inCity = new ArrayList<>();
        Map<String, Integer> otherCities = new LinkedHashMap<>();
        for (LocalPlaces.Place p : LocalPlaces.ALL) {
            if (!p.name.contains(keyword) && !p.address.contains(keyword)) {
                continue;
            }
            if (LocalPlaces.sameCity(option.city, p.city)) {
                inCity.add(p);
            } else {
                Integer n = otherCities.get(p.city);
                otherCities.put(p.city, n == null ? 1 : n + 1);
            }
        }
        PoiResult result = new PoiResult();
        int capacity = option.pageCapacity > 0 ? option.pageCapacity : 10;
        int from = option.pageNum * capacity;
        if (inCity.isEmpty() && !option.cityLimit && !otherCities.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            for (Map.Entry<String, Integer> e : otherCities.entrySet()) {
                CityInfo info = new CityInfo();
                info.city = e.getKey();
                info.num = e.getValue();
                result.suggestCityList.add(info);
            }
            return result;
        }
        if (from >= inCity.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        for (LocalPlaces.Place p : inCity.subList(from, Math.min(from + capacity, inCity.size()))) {
            PoiInfo info = new PoiInfo();
            info.name = p.name;
            info.address = p.address;
            info.city = p.city;
            info.location = new LatLng(p.latitude, p.longitude);
            result.allPoi.add(info);
        }
        result.totalPoiNum = inCity.size();
        result.totalPageNum = (inCity.size() + capacity - 1) / capacity;
        result.currentPageNum = option.pageNum;
        return result;
    }
}
