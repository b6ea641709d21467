package com.miretor.stl.pullrefresh.constant

/** States of a PullRefreshLayout, from idle through a pull, a refresh, a load and the second floor. */
enum class RefreshState {
    None,
    PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, LoadReleased, Loading, LoadFinish,
    ReleaseToTwoLevel, TwoLevelReleased, TwoLevel, TwoLevelFinish

}
