// Stand-in for the Baidu location SDK's BDLocationListener (SDK not served by any registry).
package com.baidu.location;

/** Receives each fix of a {@link LocationClient}, on the main thread. */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
