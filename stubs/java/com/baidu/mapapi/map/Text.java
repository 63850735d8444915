// Stand-in for the Baidu map SDK's Text (SDK not served by any registry): a label at a map position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Text extends Overlay {

    String text;
    LatLng position;
    int fontSize;
    int fontColor;

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    void draw(Canvas canvas, BaiduMap map, Paint paint) {
        PointF p = map.toScreen(position);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, p.x, p.y, paint);
    }
}
