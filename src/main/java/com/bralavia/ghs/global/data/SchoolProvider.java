/*
 * Contract for loading school data and returning the loaded school items.
 */
package com.bralavia.ghs.global.data;

import java.util.List;

public interface SchoolProvider {
    void load();

    List<SchoolInfo.SchoolItem> getSchools();
}
