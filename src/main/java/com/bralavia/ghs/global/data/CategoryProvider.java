/*
 * Contract for loading categories and reading them either as flat lists or as a tree of
 * TopCategory nodes.
 */
package com.bralavia.ghs.global.data;

import java.util.List;

public interface CategoryProvider {
    void load();
    List<Category> getCategories();
    List<Category> getHotCategories();
    List<TopCategory> getCategoryTree();
}
