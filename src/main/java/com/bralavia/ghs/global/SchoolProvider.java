/*
 * Serves the school list held by AppDataRepository: load asks the repository to fetch it, and
 * getSchools returns it.
 */
package com.bralavia.ghs.global;

import com.bralavia.ghs.global.cache.AppDataRepository;
import com.bralavia.ghs.global.data.SchoolInfo;
import com.bralavia.ghs.global.data.SchoolListProvider;

import java.util.ArrayList;
import java.util.List;

public class SchoolProvider implements SchoolListProvider {
    private AppDataRepository repository = new AppDataRepository();

    @Override
    public void load() {
        repository.loadSchoolList();
    }

    @Override
    public List<SchoolInfo.SchoolItem> getSchools() {
        SchoolInfo schoolInfo = repository.getSchoolInfo();
        // A missing list becomes a new empty list, so callers always get a list. getSchoolInfo
        // itself is expected to return non-null.
        if (schoolInfo.list == null) {
            return new ArrayList<>();
        }

        return schoolInfo.list;
    }
}
