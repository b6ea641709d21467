package com.bralavia.ghs.global.data;

/**
 * The school list service under the name its implementation uses; it is registered and looked up
 * as SchoolProvider.
 */
public interface SchoolListProvider extends SchoolProvider {
}
