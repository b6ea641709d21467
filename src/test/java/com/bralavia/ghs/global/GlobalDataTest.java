/*
 * Loads the region and category providers looked up through MisService and checks the trees they
 * build on top of the loaded data. Each load() returns before its data arrives, so every test
 * polls with ShellTestEnv.await before asserting. The region checks cover a "全部" entry added at
 * the city and district levels, a second read giving the same tree, and the raw lists from
 * getCities and getDistricts keeping their own first entries. The category checks cover a "全部"
 * root, second-level categories becoming the roots, and the hot list.
 */
package com.bralavia.ghs.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.global.data.Category;
import com.bralavia.ghs.global.data.CategoryProvider;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.global.data.TopCategory;
import com.eastwood.common.mis.MisService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The region and category trees built from the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class GlobalDataTest {

    @Before
    public void setUp() {
        ShellTestEnv.start();
    }

    @Test
    public void regionTreeGetsAllEntriesAndLeavesTheLoadedDataAlone() {
        RegionProvider regions = MisService.getService(RegionProvider.class);
        regions.load();
        // Without this wait the assertions would run against the still-empty province list.
        ShellTestEnv.await(() -> !regions.getProvinces().isEmpty());

        // The added entry sits at index 0 of the city list, so the first real city is at index 1
        // and its districts again start with "全部".
        Province beijing = regions.getHotProvinces().get(0);
        assertEquals("全部", beijing.city.get(0).cityName);
        assertEquals("全部", beijing.city.get(1).district.get(0).districtName);
        // a second call gives the same tree, not one more "全部"
        assertEquals(beijing.city.size(), regions.getHotProvinces().get(0).city.size());
        // the loaded data keeps its own lists
        assertEquals("110100", regions.getCities(beijing.provinceId).get(0).cityId);
        // "110100" and "东城区" coming first proves the added "全部" entries went into separate tree
        // lists and not into the loaded ones.
        assertEquals("东城区", regions.getDistricts(beijing.provinceId, "110100").get(0).districtName);
    }

    @Test
    public void categoryTreeStartsWithAllAtEachLevel() {
        CategoryProvider categories = MisService.getService(CategoryProvider.class);
        categories.load();
        ShellTestEnv.await(() -> !categories.getCategories().isEmpty());

        assertEquals("学历提升", categories.getCategories().get(0).categoryTitle);
        List<TopCategory> tree = categories.getCategoryTree();
        assertEquals("全部", tree.get(0).categoryTitle);
        // The "全部" root takes level 2, the level of the second-level categories that become the
        // roots.
        assertEquals(2, tree.get(0).level);
        // the second level becomes the roots, each with a "全部" child first
        TopCategory upgrade = tree.get(1);
        assertEquals("专升本", upgrade.categoryTitle);
        assertEquals("全部", upgrade.children.get(0).categoryTitle);
        // The added child has a null categoryId, unlike the real children that follow it.
        assertNull(upgrade.children.get(0).categoryId);
        assertEquals("统招专升本", upgrade.children.get(1).categoryTitle);
        List<Category> hot = categories.getHotCategories();
        // The hot list holds second-level categories as well, led here by the same "专升本" that
        // heads the tree.
        assertEquals("专升本", hot.get(0).categoryTitle);
    }
}
