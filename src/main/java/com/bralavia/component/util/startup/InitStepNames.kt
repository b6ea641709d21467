/*
 * String keys for startup steps and thread stages, written in mixed case styles, so callers must
 * use these exact literals.
 */
package com.bralavia.component.util.startup

object InitStepNames {
    public const val ON_MAIN_THREAD = "on_main_thread"
    public const val ON_CHANNEL_PROCESS = "on_channel_process"
    public const val ON_BACKGROUND_THREAD = "on_background_thread"
    public const val INIT_UMENG_SDK = "init_umeng_sdk"
    public const val ADD_ROUTER_INDEX = "addRouterIndex"
    public const val ADD_MIS_INDEX = "addMisIndex"
    public const val INIT_COMPONENT = "init_component"
    public const val INIT_LOCATION = "INIT_LOCATION"
}
