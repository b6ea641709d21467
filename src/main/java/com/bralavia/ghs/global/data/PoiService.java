/*
 * Asynchronous service contract for collecting an item, searching points of interest and fetching
 * server time, each reporting through a typed callback.
 */
package com.bralavia.ghs.global.data;

import com.miretor.btl.common.MessageHost;

import java.util.List;

public interface PoiService {
    void collect(MessageHost messageHost, String actionType, String id, String bizType, ResultCallback<String> listener);

    void searchPois(MessageHost messageHost, ResultCallback<List<Poi>> listener);

    void fetchServerTime(MessageHost messageHost, ResultCallback<Long> listener);

    interface ResultCallback<T> {
        /**
         * The parameter is named pois but carries any T, for example the Long from
         * fetchServerTime.
         */
        void onSuccess(T pois);
        void onError(String msg);
    }
}
