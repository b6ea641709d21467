package com.bralavia.ghs.global.data;

import com.miretor.btl.common.MessageHost;

import java.util.List;

public interface PoiService {
    void fetchAddress(MessageHost messageHost,String longitude,String latitude,String tip, ResultCallback<String> listener);

    void searchPois(MessageHost messageHost, ResultCallback<List<Poi>> listener);

    void fetchServerTime(MessageHost messageHost, ResultCallback<Long> listener);

    interface ResultCallback<T> {
        void onSuccess(T pois);
        void onError(String msg);
    }
}
