package com.bralavia.ghs.home.tab.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.home.tab.data.model.HomeCourse;
import com.bralavia.ghs.templete.model.TemplateModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Template pages show their cache first, then load from the server and cache page 1. */
@RunWith(RobolectricTestRunner.class)
public class TemplateLoadingTest {

    @Before
    public void setUp() {
        ShellTestEnv.start();
        // the index asks the messages module for its unread count (InitTask registers it)
        new com.bralavia.ghs.message.export.MisAutoBowArrow().shoot();
        RefreshCache.clearAll();
    }

    @Test
    public void indexShowsCacheFirstThenLoadsOnceWithinTheRefreshInterval() {
        TemplateModel cached = new TemplateModel();
        cached.templateId = "t_text_guide";
        CacheManager.appCache.put("apiHomeIndex", new ArrayList<>(Arrays.asList(cached)));

        HomeIndexViewModel index = new HomeIndexViewModel();
        index.onCreate(new Bundle());
        index.showLoading();
        // the cached blocks come before any answer
        assertEquals("t_text_guide", index.listLiveData.getValue().get(0).templateId);
        ShellTestEnv.await(() -> index.pagedLiveData.getValue() != null);
        List<TemplateModel> loaded = index.pagedLiveData.getValue().list;
        assertEquals("t_top_banner", loaded.get(0).templateId);
        assertEquals(2, index.wikiListData.getValue().categories.size());

        // shown again within the interval: the new cache, and no request
        HomeIndexViewModel again = new HomeIndexViewModel();
        again.onCreate(new Bundle());
        again.showLoading();
        assertEquals(loaded.size(), again.listLiveData.getValue().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.pagedLiveData.getValue());
    }

    private static CourseChildViewModel courseCategory(String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        CourseChildViewModel model = new CourseChildViewModel();
        model.onCreate(args);
        return model;
    }

    @Test
    public void courseCategoryCachesItsFirstPageWithASeparatorBeforeTheSquares() {
        CourseChildViewModel category = courseCategory("k1");
        category.loadCourses(1);
        ShellTestEnv.await(() -> category.pagedData.getValue() != null);
        PagedList<TemplateModel> first = category.pagedData.getValue();
        // the category's sub-category squares lead page 1, so a white separator goes before them
        assertEquals("LOCAL_SEPARATOR", first.list.get(0).templateId);
        assertEquals("t_square_box3", first.list.get(1).templateId);
        HomeCourse cached = CacheManager.appCache.getValueOfClass("cache_keyk1", HomeCourse.class);
        assertEquals(first.list.size(), cached.list.size());
        // a new page of the same category shows that cache at once
        assertEquals(first.list.size(), courseCategory("k1").pagedData.getValue().list.size());
    }
}
