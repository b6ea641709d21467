/*
 * Declares router routes under scheme ghs: search/show opens SearchHistoryActivity and
 * search/search opens SearchResultActivity. Both pass key and tabIndex, the same names the
 * activities read from their arguments.
 */
package com.bralavia.ghs.search;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;

/**
 * 搜索页面router
 */
@RouterHost("app.host.example")
@RouterScheme("ghs")
public interface SearchRouter {

    @Path("search/show")
    @Activity(SearchHistoryActivity.class)
    void openSearchHistory(@Param("key") String keyword, @Param("tabIndex") int index);

    @Path("search/search")
    @Activity(SearchResultActivity.class)
    void openSearchResult(@Param("key") String keyword, @Param("tabIndex") int index);
}
