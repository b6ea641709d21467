/*
 * Turns the course category tree held by AppDataRepository into the shapes CategoryProvider
 * callers use. getCategories flattens the top level, and getHotCategories flattens the second
 * level. getCategoryTree rebuilds the tree one level lower and puts a 全部 entry first at each
 * level. All three build new lists and objects, and their results depend on the category data the
 * repository holds at call time.
 */
package com.bralavia.ghs.global;

import com.bralavia.ghs.global.cache.AppDataRepository;
import com.bralavia.ghs.global.data.Category;
import com.bralavia.ghs.global.data.CategoryProvider;
import com.bralavia.ghs.global.data.SubCategory;
import com.bralavia.ghs.global.data.TopCategory;

import java.util.ArrayList;
import java.util.List;

public class JobCategoryProvider implements CategoryProvider {
    private AppDataRepository repository = new AppDataRepository();

    @Override
    public void load() {
        // Fetches the course category data that all three getters read.
        repository.loadCourseCategory();
    }

    @Override
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        // getCourseCategory is expected to return a non-null holder; only its categories list is
        // checked for null or empty.
        List<TopCategory> topCategories = repository.getCourseCategory().categories;
        if (topCategories == null || topCategories.isEmpty()) {
            return categories;
        }

        for (TopCategory topCategory : topCategories) {
            Category category = new Category();
            // Only the id and title are copied; level and children keep their defaults.
            category.categoryId = topCategory.categoryId;
            category.categoryTitle = topCategory.categoryTitle;
            categories.add(category);
        }

        return categories;
    }

    @Override
    public List<Category> getHotCategories() {
        List<Category> categories = new ArrayList<>();
        List<TopCategory> topCategories = repository.getCourseCategory().categories;
        if (topCategories == null || topCategories.isEmpty()) {
            return categories;
        }

        for (TopCategory topCategory : topCategories) {
            // Null top entries and entries without children are skipped.
            if (topCategory == null || topCategory.children == null) {
                continue;
            }
            for (Category category : topCategory.children) {
                Category item = new Category();
                // Each copied child takes its parent's level, not its own. For example, every
                // child of a level-1 parent comes out with level 1.
                item.level = topCategory.level;
                item.categoryId = category.categoryId;
                item.categoryTitle = category.categoryTitle;
                categories.add(item);
            }
        }

        return categories;
    }

    @Override
    public List<TopCategory> getCategoryTree() {
        // First collects the second-level nodes of all top categories into one flat list, so the
        // original top level is dropped from the result.
        List<SubCategory> categories = new ArrayList<>();
        List<TopCategory> topCategories = repository.getCourseCategory().categories;
        if (topCategories != null && !topCategories.isEmpty()) {
            for (TopCategory topCategory : topCategories) {
                if (topCategory.children != null) {
                    categories.addAll(topCategory.children);
                }
            }
        }

        List<TopCategory> result = new ArrayList<>();
        // Each second-level node becomes a new top node, and copies of its own children become its
        // children.
        for (SubCategory subCategory : categories) {
            TopCategory category = new TopCategory();
            category.level = subCategory.level;
            category.categoryTitle = subCategory.categoryTitle;
            category.categoryId = subCategory.categoryId;

            List<SubCategory> children = new ArrayList<>();
            if (subCategory.children != null) {
                for (Category c : subCategory.children) {
                    SubCategory aCategory = new SubCategory();
                    aCategory.categoryId = c.categoryId;
                    aCategory.categoryTitle = c.categoryTitle;
                    aCategory.level = c.level;
                    children.add(aCategory);
                }
            }

            // A 全部 child with level 3 and no id is put at index 0. It is added even when the node
            // had no children, so every rebuilt node has at least one child.
            SubCategory allChild = new SubCategory();
            allChild.categoryTitle = "全部";
            allChild.level = 3;
            children.add(0, allChild);
            category.children = children;

            result.add(category);
        }
        // A 全部 node with level 2 and no id goes first. For example, second-level nodes A and B
        // give [全部, A(全部, …), B(全部, …)]. With no data, the result is only this one node.
        TopCategory allCategory = new TopCategory();
        allCategory.categoryTitle = "全部";
        allCategory.level = 2;
        result.add(0, allCategory);
        return result;
    }
}
