/*
 * Groups constants for app start-up: event names, start states, a timeout, module type keys and
 * numbered status codes, each kind in its own nested interface.
 */
package com.bralavia.ghs.base.data;

public interface InitEvents {

    String BIZ_EVENT_INITIAL = "BIZ_EVENT_INITIAL";
    String INIT_IN_SPLASH_ACT = "INIT_IN_SPLASH_ACT";
    String INIT_IN_HOME_ACT = "INIT_IN_HOME_ACT";

    interface AppStartState {
        /**
         * The start states are plain strings, so comparisons have to go by value with equals.
         */
        String NOSTART = "NOSTART";
        String STARTING = "STARTING";
        String END = "END";
    }

    interface TimeoutConfig {
        long timeoutMillis = 1001;// 超时设置1000ms + 1ms
    }

    interface ModuleType {
        String COURSE = "course";
        String PROMOTE = "promote";
        String QUESTION = "question";
        String ACTIVITIES = "activities";
        String OFFER = "offer";

    }

    interface StatusCode {
        int STATUS_0 = 0;
        int STATUS_1 = 1;
        int STATUS_2 = 2;
        int STATUS_3 = 3;
    }

}
