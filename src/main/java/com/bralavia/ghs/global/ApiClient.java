/*
 * Adapts AppDataRepository requests to PoiService's ResultCallback style for three operations:
 * collecting an item, listing stores and reading the server time. Each method builds an anonymous
 * BizCallback bound to the caller's MessageHost. Successful data becomes callback.onSuccess, and
 * business errors become callback.onError with the server's message. The loading indicator is
 * turned off for all three. callback may be null, and every path checks it before use.
 */
package com.bralavia.ghs.global;

import com.miretor.btl.common.MessageHost;
import com.miretor.btl.common.Toast2;
import com.miretor.stl.http.exception.HttpException;
import com.miretor.stl.http.request.AbstractRequest;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.global.cache.AppDataRepository;
import com.bralavia.ghs.global.data.Poi;
import com.bralavia.ghs.global.data.PoiService;
import com.bralavia.ghs.global.data.ServerTime;

import java.util.List;

public class ApiClient implements PoiService {
    private AppDataRepository repository = new AppDataRepository();

    @Override
    public void collect(MessageHost messageHost,
                        final String actionType, final String id, final String bizType,
                        final ResultCallback<String> callback) {
        // actionType, id and bizType are passed through unchanged; the result string is whatever
        // the repository's reply holds.
        repository.collectItem(actionType, id, bizType, new BizCallback<String>(messageHost) {
            @Override
            protected void onSuccessData(String data) {
                onAddress(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                // Collect and server-time requests use Toast2.errorDefault as the placeholder,
                // while the store search uses Toast2.loading.
                return Toast2.errorDefault();
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                // An error is forwarded only when a response object exists; a null response
                // produces no onError call from here. The method returns false in every case.
                if (callback != null && response != null) {
                    callback.onError(response.getErrorMsg());
                }
                return false;
            }

            protected void onAddress(String data) {
                if (callback != null) {
                    // A null result is turned into an empty string, so onSuccess never receives
                    // null from this request.
                    callback.onSuccess(data == null ? "" : data);
                }
            }
        });
    }

    @Override
    public void searchPois(MessageHost messageHost, final ResultCallback<List<Poi>> callback) {
        // Store search takes no parameters from the caller.
        repository.loadInvitationStores(new BizCallback<PagedList<Poi>>(messageHost) {
            @Override
            protected void onSuccessData(PagedList<Poi> data) {
                onPois(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.loading();
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                if (callback != null && response != null) {
                    callback.onError(response.getErrorMsg());
                }
                return false;
            }

            protected void onPois(PagedList<Poi> data) {
                // Only the page's list is passed on. A null page gives neither onSuccess nor
                // onError.
                if (callback != null && data != null) {
                    callback.onSuccess(data.list);
                }
            }
        });
    }

    @Override
    public void fetchServerTime(MessageHost messageHost, final ResultCallback<Long> callback) {
        repository.loadServerTime(new BizCallback<ServerTime>(messageHost) {
            @Override
            protected void onSuccessData(ServerTime data) {
                onServerTime(data);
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
                if (callback != null && response != null) {
                    callback.onError(response.getErrorMsg());
                }
                return false;
            }

            @Override
            public void onError(AbstractRequest request, HttpException error) {
                super.onError(request, error);
                if (callback != null) {
                    callback.onError("网络异常");
                }
            }

            protected void onServerTime(ServerTime data) {
                if (callback != null && data != null) {
                    // Hands over the time field of the reply; null data produces no callback.
                    callback.onSuccess(data.time);
                }
            }
        });
    }
}
