// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (SDK not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    /** Centres and zooms so that bounds fits the view less the padding (px). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                  int paddingRight, int paddingBottom) {
        return new MapStatusUpdate(null, bounds,
                new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
    }
}
