// Stand-in for the Baidu map SDK's MapStatusUpdate (SDK not served by any registry): a status change
// to apply, either a (partial) status or a box to fit into the view inside the given padding.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final MapStatus status;
    final LatLngBounds bounds;
    final int[] padding;

    MapStatusUpdate(MapStatus status) {
        this(status, null, null);
    }

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int[] padding) {
        this.status = status;
        this.bounds = bounds;
        this.padding = padding;
    }
}
