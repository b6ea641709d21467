/*
 * Loads one organization's detail by its "id" argument, both when data is first loaded and again
 * on every ON_RESUME. A successful result is published on detailLiveData and flattened into the
 * row list on courseLiveData that the detail activity binds. A null result shows the empty state
 * instead.
 */
package com.bralavia.ghs.organization;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.base.data.CourseItem;
import com.bralavia.ghs.organization.data.OrganizationRepository;
import com.bralavia.ghs.organization.data.model.OrganizationDetail;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDetailViewModel extends BizViewModel {

    private OrganizationRepository repository = new OrganizationRepository();

    MutableLiveData<OrganizationDetail> detailLiveData = new MutableLiveData<>();
    MutableLiveData<List<CourseItem>> courseLiveData = new MutableLiveData<>();

    String getOrganizationId() {
        // This is the same "id" parameter that OrganizationRouter.openDetail passes.
        return getArgs().getString("id");
    }

    @Override
    public void loadData() {
        loadDetail();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        loadDetail();
    }

    public void loadDetail(){
        // A loading placeholder is shown on every call, including reloads on resume, and errors
        // are not intercepted here, so BizCallback's default handling applies.
        repository.loadOrganizationDetail(getOrganizationId(), new BizCallback<OrganizationDetail>(getMessageHost()) {
            @Override
            protected void onSuccessData(OrganizationDetail data) {
                handleDetail(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.loading();
            }

            @Override
            protected boolean isLoadingVisible() {
                return true;
            }

            @Override
            protected boolean interceptError(int code, BizResponse error) {
                return false;
            }
        });
    }

    protected void handleDetail(OrganizationDetail detail) {
        if (detail != null) {
            detailLiveData.setValue(detail);
            buildCourseItems(detail.list);
        } else {
            getMessageHost().showEmpty();
        }
    }

    /**
     * Needs at least three tab entries; with fewer, nothing is emitted and courseLiveData keeps
     * its previous value. Entries after index 2 are ignored. For example, three tabs where the
     * third has two courses yield four rows: a type-0 text, a type-1 text and two type-2 courses.
     */
    private void buildCourseItems(List<OrganizationDetail.TabItem> list) {
        if (list == null || list.size() < 3) {
            return;
        }

        List<CourseItem> itemList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                CourseItem item = new CourseItem();
                item.itemType = i;
                item.content = list.get(0).content;
                itemList.add(item);
            } else if (i == 1){
                CourseItem item = new CourseItem();
                item.itemType = i;
                item.content = list.get(1).content;
                itemList.add(item);
            } else if (i == 2 && list.get(2).course!=null && !list.get(2).course.isEmpty()) {
                // The course objects from the detail are retagged in place, not copied.
                for (CourseItem item: list.get(2).course) {
                    item.itemType = i;
                    itemList.add(item);
                }
            }
        }
        courseLiveData.setValue(itemList);
    }
}
