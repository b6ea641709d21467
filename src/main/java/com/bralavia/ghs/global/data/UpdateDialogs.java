package com.bralavia.ghs.global.data;

public interface UpdateDialogs {
    void showUpdate(androidx.fragment.app.c activity, String goUrl);
}
