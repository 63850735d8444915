// Stand-in for the Baidu map SDK demo helper PoiOverlay (not served by any registry): shows the
// places of a PoiResult as markers and reports a tap on one of them by its index in the result.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private final List<Overlay> markers = new ArrayList<>();
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /** One marker per place that has a location, carrying its index in the result. */
    public void addToMap() {
        if (poiResult == null) {
            return;
        }
        List<PoiInfo> all = poiResult.getAllPoi();
        for (int i = 0; i < all.size(); i++) {
            PoiInfo poi = all.get(i);
            if (poi.location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putInt("index", i);
            markers.add(baiduMap.addOverlay(new MarkerOptions().position(poi.location)
                    .title(poi.name).extraInfo(extra)));
        }
    }

    /** Moves the map so that every marker shows inside the view less the padding (px). */
    public void zoomToSpanPaddingBounds(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay o : markers) {
            builder.include(((Marker) o).getPosition());
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds,
                    paddingLeft, paddingTop, paddingRight, paddingBottom));
        }
    }

    /** Called with the index of the tapped place; true when handled. */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!markers.contains(marker) || marker.getExtraInfo() == null) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
