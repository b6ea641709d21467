/*
 * Shows one category's content groups as a vertical list, each row a title above its own nested
 * list of courses. newInstance stores the category id and the optional preloaded content in the
 * fragment arguments. The view model's contentLiveData drives the screen: an absent or empty
 * answer clears the rows and calls onPageStart, and any other answer calls onPageEnd and replaces
 * every row. The observer writes to the adapter built in initView, so initView has to have run
 * before the first value arrives.
 */
package com.bralavia.ghs.home.tab.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.bralavia.component.page.BizFragment;
import com.bralavia.ghs.base.dialog.CourseAdapter;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.data.model.HomeEmploy;

/**
 * One equipment category of the employment tab: its content groups, each a title over a list of
 * courses.
 */
public class EmployWikiFragment extends BizFragment<EmployWikiViewModel> {

    /**
     * contentInfo travels through the Bundle as Serializable and is null unless it was preloaded
     * with the tab's response.
     */
    public static EmployWikiFragment newInstance(String categoryId, HomeEmploy.WikiList.ContentInfo contentInfo) {
        // The argument keys are plain strings, so whatever reads these arguments must use the same
        // two names.
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putSerializable("contentInfo", contentInfo);
        EmployWikiFragment fragment = new EmployWikiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private SingleLayoutRecyclerAdapter<HomeEmploy.WikiList.ContentItem> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_employ_wiki;
    }

    @Override
    public void bindView(View view) {
        recyclerView = findViewById(R.id.recycle_view);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SingleLayoutRecyclerAdapter<HomeEmploy.WikiList.ContentItem>(getContext(), R.layout.item_employ_wiki) {
            @Override
            protected void convert(int position, ViewHolderHelper helper, HomeEmploy.WikiList.ContentItem item) {
                if (item != null) {
                    helper.applyText(R.id.title, item.title);
                    // Each bind builds a new layout manager and CourseAdapter for the nested list,
                    // so a recycled row never shows the courses of the group it held before.
                    RecyclerView courseList = helper.getView(R.id.course_list);
                    courseList.setLayoutManager(new LinearLayoutManager(getContext()));
                    CourseAdapter courseAdapter = new CourseAdapter(getContext());
                    // A group whose content is null still gets an adapter, just an empty one, so
                    // its nested list shows no courses.
                    if (item.content != null) {
                        courseAdapter.addAll(item.content);
                    }
                    courseList.setAdapter(courseAdapter);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void observeViewModel() {
        getViewModel().contentLiveData.observe(this, new Observer<HomeEmploy.WikiList.ContentInfo>() {
            @Override
            public void onChanged(HomeEmploy.WikiList.ContentInfo contentInfo) {
                // A null answer or one without groups shows the empty view.
                if (contentInfo == null || contentInfo.list == null || contentInfo.list.isEmpty()) {
                    adapter.clear();
                    getPageListener().onPageStart();
                } else {
                    getPageListener().onPageEnd();
                    // replaceAll swaps in the whole list rather than appending, so each answer
                    // fully defines the groups on screen.
                    adapter.replaceAll(contentInfo.list);
                }
            }
        });
    }

    /**
     * Left empty; rows come only from the contentLiveData observer.
     */
    @Override
    public void onContentReady() {

    }
}
