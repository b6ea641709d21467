/*
 * Contract for getting, requesting, loading and refreshing a route and checking expiry for a URL;
 * results come back through RouteCallback.
 */
package com.bralavia.ghs.global.data;

import com.miretor.btl.common.MessageHost;

public interface RouteManager {
    String getRouteUrl();

    void requestRoute(MessageHost messageHost, String goUrl, RouteCallback callback);

    void loadRoute(RouteCallback callback);

    boolean isExpired(String goUrl);

    void refreshRoute(RouteCallback callback);

    interface RouteCallback {
        void onRoute(RouteInfo routeInfo);
    }
}
