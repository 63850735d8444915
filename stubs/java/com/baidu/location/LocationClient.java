// Stand-in for the Baidu location SDK's LocationClient (SDK not served by any registry): hands on
// to Android's LocationManager (network provider, plus GPS when the option asks for it) and passes
// each fix to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's LocationClient, which runs its own positioning service, this stub takes fixes
 * from Android's LocationManager, so coordinates and accuracy are whatever the device providers
 * report.
 */
public class LocationClient {

    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The last known fix comes first; then updates follow every scan span. With a span under
     * 1000 ms only one fix is delivered.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            final Location last = lastKnown();
            if (last != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(last);
                    }
                });
                if (option.scanSpan < 1000) {
                    return;
                }
            }
            for (String provider : providers()) {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission this stub only logs a warning and delivers nothing,
            // whereas the SDK reports the failure through the location type of a delivered fix.
            Log.w("LocationClient", "no location permission", e);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    private List<String> providers() {
        List<String> all = manager.getAllProviders();
        List<String> use = new ArrayList<>();
        if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
            use.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            use.add(LocationManager.NETWORK_PROVIDER);
        }
        return use;
    }

    private Location lastKnown() {
        Location best = null;
        for (String provider : providers()) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void deliver(Location l) {
        if (!started) {
            return;
        }
        if (option.scanSpan < 1000) {
            stop();
        }
        LocalPlaces.Place place = option.needAddress
                ? LocalPlaces.nearest(l.getLatitude(), l.getLongitude()) : null;
        BDLocation location = new BDLocation(l.getLatitude(), l.getLongitude(), l.getAccuracy(), place);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
