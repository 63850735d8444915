// Stand-in for the Baidu location SDK's BDLocation (SDK not served by any registry): one fix from
// Android's LocationManager, with the address parts looked up in the local place set.
package com.baidu.location;

import com.baidu.mapapi.search.core.LocalPlaces;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private String addrStr;
    private String city;
    private String district;
    private String town;
    private String street;

    BDLocation(double latitude, double longitude, float radius, LocalPlaces.Place place) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        if (place != null) {
            addrStr = place.fullAddress();
            city = place.city;
            district = place.district;
            town = place.town;
            street = place.street;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Full address, or null when no address was asked for or none is known here. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getStreet() {
        return street;
    }
}
