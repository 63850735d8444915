// Stand-in for com.flag.lib.OkCallback (the app's HTTP helper library, not served by any registry).
package com.flag.lib;

/**
 * Answer of an {@link OkHttp} request, always called on the main thread.
 */
public interface OkCallback {

    /** The response body as text. */
    void onResponse(String body);

    /** The request could not be completed; msg tells why. */
    void onFailure(String msg);
}
