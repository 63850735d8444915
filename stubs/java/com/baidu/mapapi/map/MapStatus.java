// Stand-in for the Baidu map SDK's MapStatus (SDK not served by any registry): the map's centre, zoom
// level and tilt. A status built with only some fields set changes only those when applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    /** The fields set in next, the rest from this. */
    MapStatus merge(MapStatus next) {
        return new MapStatus(next.target != null ? next.target : target,
                Float.isNaN(next.zoom) ? zoom : next.zoom,
                Float.isNaN(next.overlook) ? overlook : next.overlook);
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;
        private float overlook = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook);
        }
    }
}
