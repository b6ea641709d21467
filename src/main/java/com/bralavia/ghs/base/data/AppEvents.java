/*
 * Defines string keys for app-wide events as interface constants, which makes them implicitly
 * public static final; every value is the constant's name in lower case.
 */
package com.bralavia.ghs.base.data;

public interface AppEvents {

    String EVENT_DIALOG_TIME_OUT = "event_dialog_time_out";
    String EVENT_SHAKE = "event_shake";
    String EVENT_APP_UPDATE = "event_app_update";
    String EVENT_UPDATE_NICK = "event_update_nick";
    String DIALOG_IMP_EVENT = "dialog_imp_event";
    String REFRESH_ORDER = "refresh_order";
    String EVENT_COLLECTION_CHANGE = "event_collection_change";
    String EVENT_BACK_HOME = "event_back_home";

    /**
     * 提问成功
     */
    String POST_QUESTION_SUCCESS = "post_question_success";
}
