/*
 * Resolves promotion ("spread") links, taken from the clipboard or stored from an earlier call,
 * asks the server for their route info, and then opens the route or hands it to a callback.
 * loadRoute stores union ids, skips a link already marked invalid, and picks the clipboard link or
 * the stored available one. After the server replies, it records the link as available or invalid.
 * The latest accepted RouteInfo is kept in memoryCache under sp_spread_id, and refreshRoute hands
 * it out once and then removes it. The spreadFromAvailable flag carries the link's source from
 * loadRoute into its async reply.
 */
package com.bralavia.ghs.global;

import com.miretor.btl.common.MessageHost;
import com.miretor.btl.common.Toast2;
import com.miretor.stl.util.ClipboardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.global.cache.AppDataRepository;
import com.bralavia.ghs.global.data.RouteInfo;
import com.bralavia.ghs.global.data.ISpreadIdService;
import com.bralavia.ghs.global.data.RouteManager;

public class SpreadManager implements RouteManager, ISpreadIdService {
    /**
     * appCache keys: "available" holds the last link the server accepted and "invalid" the last
     * one it rejected. Both are stored as "spreadId=<id>".
     */
    private final String availableValue = "available";
    private final String invalidValue = "invalid";
    /**
     * spreadIdKey names the RouteInfo slot in memoryCache, routeUrlKey holds the last route opened
     * automatically, and unionSpreadIdKey holds the union id in logoutCache.
     */
    private final String spreadIdKey = "sp_spread_id";
    private final String routeUrlKey = "sp_route_url";
    private final String unionSpreadIdKey = "sp_union_spreadid";

    private AppDataRepository repository = new AppDataRepository();
    /**
     * Set in loadRoute before the request and read in its reply, so it reflects the most recent
     * loadRoute call when the reply arrives.
     */
    private boolean spreadFromAvailable = false;

    @Override
    public void loadRoute(RouteCallback callback) {
        String clipText = ClipboardUtil.getText(AppContext.getContext());
        // A union link ends the method at once: its id is stored and no server request is made.
        // For example, "x unionSpreadId= ab12 " stores "ab12".
        if (StringUtil.isNotEmpty(clipText) && clipText.contains("unionSpreadId=")) {
            // The id is taken as everything after the first "unionSpreadId=" marker,
            // with whitespace trimmed.
            String unionSpreadId = clipText.substring(clipText.indexOf("unionSpreadId=") + "unionSpreadId=".length()).trim();
            CacheManager.logoutCache.put(unionSpreadIdKey, unionSpreadId);
            return;
        }
        // The whole clipboard text is compared with the stored invalid value, which has the form
        // "spreadId=<id>", so only a clipboard holding exactly that text is skipped.
        if (StringUtil.isEqual(CacheManager.appCache.getValueOfClass(invalidValue, String.class), clipText)) {
            //过期的推广链接
            return;
        }

        final String available = CacheManager.appCache.getValueOfClass(availableValue, String.class);
        String spread = null;
        // A clipboard link is preferred. The stored available link is used only when the clipboard
        // has no spreadId= marker.
        if (StringUtil.isNotEmpty(clipText) && clipText.contains("spreadId=")) {
            spread = clipText;
            spreadFromAvailable = false;
        } else if (StringUtil.isNotEmpty(available)) {
            spread = available;
            spreadFromAvailable = true;
        }
        if (spread == null) {
            return;
        }
        // The id is what follows the first "spreadId=" marker in the text.
        final String spreadId = spread.substring(spread.indexOf("spreadId=") + "spreadId=".length()).trim();
        // Everything after the marker is kept, so "go spreadId=ab12 now" gives the id "ab12 now".
        // A marker at the very end gives an empty id, and the method stops.
        if (StringUtil.isEmpty(spreadId)) {
            return;
        }
        repository.loadSpreadInfo(spreadId, new DefaultBizCallback<RouteInfo>() {
            @Override
            protected void onSuccessData(RouteInfo data) {
                handleRoute(data);
            }

            protected void handleRoute(RouteInfo data) {
                // A null reply, an empty spreadId or the expired flag rejects the link and drops
                // the memory entry. If the link came from storage, the stored link is cleared;
                // otherwise the id is recorded as invalid in the "spreadId=<id>" form.
                if (data == null || StringUtil.isEmpty(data.spreadId) || data.hasExpired) {
                    CacheManager.memoryCache.remove(spreadIdKey);
                    if (spreadFromAvailable) {
                        CacheManager.appCache.remove(availableValue);
                        spreadFromAvailable = false;
                    } else {
                        CacheManager.appCache.put(invalidValue, "spreadId=" + spreadId);
                    }
                } else {
                    if (StringUtil.isNotEqual(spreadId, available)) {
                        // Stores the accepted link as "spreadId=<id>" so a later call can reuse it
                        // without the clipboard.
                        CacheManager.appCache.put(availableValue, "spreadId=" + spreadId);
                    }
                    CacheManager.memoryCache.put(spreadIdKey, data);
                    // With a callback, the caller gets the route. Without one, the route is opened
                    // directly, but only if it differs from the last route opened this way, so
                    // repeated calls don't reopen the same link.
                    if (callback != null) {
                        callback.onRoute(data);
                    } else if (StringUtil.isNotEmpty(data.routeUrl)) {
                        String currentRouteUrl = CacheManager.appCache.getValueOfClass(routeUrlKey, String.class);
                        if (StringUtil.isEqual(data.routeUrl, currentRouteUrl)) {
                            return;
                        }
                        Navigator.openIfValid(data.routeUrl);
                        // Recorded in appCache after opening, so the duplicate check holds across
                        // calls.
                        CacheManager.appCache.put(routeUrlKey, data.routeUrl);
                    }
                }
            }
        });
    }

    @Override
    public void requestRoute(MessageHost messageHost, String spreadId, final RouteCallback callback) {
        repository.loadSpreadInfo(spreadId, new BizCallback<RouteInfo>(messageHost) {
            @Override
            protected void onSuccessData(RouteInfo data) {
                handleRoute(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.errorDefault();
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                // Errors are not passed to the callback, so a failed lookup never calls onRoute
                // from here.
                return false;
            }

            protected void handleRoute(RouteInfo data) {
                CacheManager.memoryCache.put(spreadIdKey, data);
                if (callback != null) {
                    callback.onRoute(data);
                } else if (data != null && StringUtil.isNotEmpty(data.routeUrl)) {
                    Navigator.openIfValid(data.routeUrl);
                }
            }
        });
    }

    @Override
    public void refreshRoute(final RouteCallback callback) {
        // Without a callback, nothing is loaded and nothing is removed.
        if (callback == null) {
            return;
        }
        // A cached route is delivered and then removed. With none cached, loadRoute runs, and its
        // route is removed after delivery. loadRoute calls back only for an accepted link, so a
        // rejected or union link produces no onRoute.
        RouteInfo info = CacheManager.memoryCache.getValueOfClass(spreadIdKey, RouteInfo.class);
        if (info == null || StringUtil.isEmpty(info.spreadId)) {
            loadRoute(new RouteCallback() {
                @Override
                public void onRoute(RouteInfo data) {
                    callback.onRoute(data);
                    // Removes the entry that loadRoute stored just before calling back.
                    CacheManager.memoryCache.remove(spreadIdKey);
                }
            });
        } else {
            callback.onRoute(info);
            CacheManager.memoryCache.remove(spreadIdKey);
        }
    }

    @Override
    public boolean isExpired(String link) {
        // Returns true for any non-empty link that contains either marker. For example,
        // "a?spreadId=1" gives true and an empty link gives false.
        return StringUtil.isNotEmpty(link) && (link.contains("spreadId=") || link.contains("unionSpreadId="));
    }

    @Override
    public String getRouteUrl() {
        // Returns the union id that loadRoute stored in logoutCache, or whatever that cache
        // returns for a missing key.
        return CacheManager.logoutCache.getString(unionSpreadIdKey);
    }

    @Override
    public String getRegisterSpreadId() {
        String spreadId = getRouteUrl();
        // A missing id becomes an empty string.
        return spreadId == null ? "" : spreadId;
    }
}
