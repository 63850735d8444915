// Stand-in for the Baidu map SDK's OverlayOptions (SDK not served by any registry): the description of an
// overlay that BaiduMap.addOverlay turns into one.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
