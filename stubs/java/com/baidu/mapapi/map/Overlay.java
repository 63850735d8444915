// Stand-in for the Baidu map SDK's Overlay (SDK not served by any registry): something added to the map,
// which the stand-in MapView draws in zIndex order.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

public abstract class Overlay {

    int zIndex;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    abstract void draw(Canvas canvas, BaiduMap map, Paint paint);
}
