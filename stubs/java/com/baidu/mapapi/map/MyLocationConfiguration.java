// Stand-in for the Baidu map SDK's MyLocationConfiguration (SDK not served by any registry): how the
// location layer shows and whether the map follows the device.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        /** The map stays where it is. */
        NORMAL,
        /** The map centres on each new device position. */
        FOLLOWING
    }

    public final LocationMode locationMode;
    /** Draw the heading along with the position. */
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
