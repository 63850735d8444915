// Stand-in for the Baidu map SDK's BaiduMap (SDK not served by any registry): keeps what is set on the map
// (overlays, status, device position, listeners) for its MapView to draw, and turns taps on the
// view into map positions by a plain linear projection around the status centre.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    /** Starts over central Beijing at city zoom, as the SDK does. */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, 0);
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.bounds != null ? fit(update.bounds, update.padding) : status.merge(update.status);
        view.invalidate();
    }

    /** Moves at once; there is no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.invalidate();
    }

    /** In FOLLOWING mode the map centres on the new position. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (myLocationEnabled && locationConfiguration != null
                && locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            status = new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom, status.overlook);
        }
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on a marker goes to the marker listener, anywhere else to the map click listener. */
    void onTap(float x, float y) {
        if (markerClickListener != null) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay o = overlays.get(i);
                if (o instanceof Marker) {
                    PointF p = toScreen(((Marker) o).position);
                    if (Math.hypot(p.x - x, p.y - y) <= dp(16)) {
                        markerClickListener.onMarkerClick((Marker) o);
                        return;
                    }
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(fromScreen(x, y));
        }
    }

    void draw(Canvas canvas, Paint paint) {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        for (Overlay o : sorted) {
            o.draw(canvas, this, paint);
        }
        if (myLocationEnabled && locationData != null) {
            PointF p = toScreen(new LatLng(locationData.latitude, locationData.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x332196F3);
            canvas.drawCircle(p.x, p.y, metresToPx(locationData.accuracy), paint);
            paint.setColor(0xFF2196F3);
            canvas.drawCircle(p.x, p.y, dp(6), paint);
            if (locationConfiguration != null && locationConfiguration.enableDirection) {
                double a = Math.toRadians(locationData.direction);
                paint.setStrokeWidth(dp(2));
                canvas.drawLine(p.x, p.y, p.x + (float) Math.sin(a) * dp(16),
                        p.y - (float) Math.cos(a) * dp(16), paint);
            }
        }
    }

    float dp(float value) {
        return value * view.getResources().getDisplayMetrics().density;
    }

    /** Degrees per pixel: the world is 256 dp wide at zoom 0 and doubles with each level. */
    private double degreesPerPx(float zoom) {
        return 360.0 / (256 * Math.pow(2, zoom)) / view.getResources().getDisplayMetrics().density;
    }

    private double degreesPerPx() {
        return degreesPerPx(status.zoom);
    }

    /** The status that shows bounds inside the view less padding {left, top, right, bottom}, zoom 3 to 21. */
    private MapStatus fit(LatLngBounds bounds, int[] padding) {
        double width = Math.max(1, view.getWidth() - padding[0] - padding[2]);
        double height = Math.max(1, view.getHeight() - padding[1] - padding[3]);
        double needed = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / width,
                (bounds.northeast.latitude - bounds.southwest.latitude) / height);
        double zoom = Math.log(degreesPerPx(0) / needed) / Math.log(2);
        float z = (float) Math.max(3, Math.min(21, zoom));
        double d = degreesPerPx(z);
        // The box centre goes to the centre of the padded area.
        double dx = (padding[0] - padding[2]) / 2.0;
        double dy = (padding[1] - padding[3]) / 2.0;
        LatLng target = new LatLng(
                (bounds.northeast.latitude + bounds.southwest.latitude) / 2 + dy * d,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2 - dx * d);
        return new MapStatus(target, z, status.overlook);
    }

    PointF toScreen(LatLng position) {
        double d = degreesPerPx();
        return new PointF((float) (view.getWidth() / 2.0 + (position.longitude - status.target.longitude) / d),
                (float) (view.getHeight() / 2.0 - (position.latitude - status.target.latitude) / d));
    }

    LatLng fromScreen(float x, float y) {
        double d = degreesPerPx();
        return new LatLng(status.target.latitude - (y - view.getHeight() / 2.0) * d,
                status.target.longitude + (x - view.getWidth() / 2.0) * d);
    }

    float metresToPx(double metres) {
        return (float) (metres / 111320.0 / degreesPerPx());
    }
}
