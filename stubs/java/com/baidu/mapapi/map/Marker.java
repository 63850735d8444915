// Stand-in for the Baidu map SDK's Marker (SDK not served by any registry), drawn as a red dot.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng position;
    String title;

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    void draw(Canvas canvas, BaiduMap map, Paint paint) {
        PointF p = map.toScreen(position);
        float r = map.dp(7);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(p.x, p.y, r + map.dp(2), paint);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(p.x, p.y, r, paint);
    }
}
