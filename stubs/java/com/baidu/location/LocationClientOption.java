// Stand-in for the Baidu location SDK's LocationClientOption (SDK not served by any registry): the
// options a LocationClient follows.
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;
    boolean openGps;
    int scanSpan;

    /** Fill the address parts of each fix. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Kept for the callers; the local address set has one version only. */
    public void setNeedNewVersionRgc(boolean needNewVersion) {
    }

    /** Use the GPS provider besides the network one. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Kept for the callers; fixes carry the coordinates the device reports. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 asks for a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
