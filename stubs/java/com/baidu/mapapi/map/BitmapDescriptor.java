// Stand-in for the Baidu map SDK's BitmapDescriptor (SDK not served by any registry). The stand-in map
// draws markers as plain dots, so a descriptor holds no bitmap.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }

    /** Nothing is held, so nothing is freed. */
    public void recycle() {
    }
}
