/*
 * Each PagedList published on the view model's pagedLiveData goes to the base class's loadView
 * together with the adapter. Pull-to-refresh and load-more both end in loadPage with the page
 * number the base class supplies, so the two differ only in that number. onResume sets the page
 * counter back to 1 before the base resume runs, which keeps it in step with the view model's
 * reload. Rows are bound in the adapter's convert, which rebuilds the tag strip on every bind.
 */
package com.bralavia.ghs.organization;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.EllipsizingTextView;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.BizPullRefreshFragment;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.organization.data.model.OrganizationInfo;

/**
 * 机构列表 (organization/list): the paged institutions of apiOrganizationList, each row with its
 * image, title, two lines of content and tags; a tap opens the row's url. The view model loads the
 * first page again on every resume, so paging restarts from page 1 there.
 */
public class OrganizationActivity extends BizPullRefreshFragment<OrganizationViewModel> {

    private ListView listView;
    private SimpleListAdapter<OrganizationInfo> adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.pull_refresh_common_listview;
    }

    @Override
    protected int getEmptyLayoutId() {
        // 0 is not a valid layout resource id, so no separate empty layout is supplied.
        return 0;
    }

    @Override
    public void bindView(View rootView) {
        // The base class binds its own views first, then the list is looked up in the content
        // layout.
        super.bindView(rootView);
        listView = findViewById(R.id.pull_refresh_list_view);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitle("机构列表");
        adapter = new SimpleListAdapter<OrganizationInfo>(getContext(), R.layout.item_institution) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final OrganizationInfo item) {
                if (item == null) {
                    return;
                }
                ImageLoader.display((ImageView) helper.getView(R.id.iv_image), item.image);
                TextView title = (TextView) helper.getView(R.id.tv_title);
                // Titles are HTML, so they go through HtmlUtil rather than plain text.
                title.setText(HtmlUtil.fromHtml(item.title));
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                EllipsizingTextView content = (EllipsizingTextView) helper.getView(R.id.tv_content);
                content.setText(item.content);
                // Content is cut to two lines by the ellipsizing view.
                content.setMaxLines(2);

                LinearLayout tagLayout = (LinearLayout) helper.getView(R.id.view_tag);
                // Rows are reused, so the previous item's tags are removed first.
                tagLayout.removeAllViews();
                if (item.tags != null) {
                    for (int i = 0; i < item.tags.size(); i++) {
                        // Each tag is inflated without a parent, so its size comes from the
                        // explicit wrap-content params given to addView.
                        TextView tag = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null).findViewById(R.id.tag);
                        tag.setText(item.tags.get(i));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Only tags after the first get a left margin: with three tags the margins
                        // are 0, 8dp and 8dp.
                        if (i > 0) {
                            layoutParams.leftMargin = DensityUtil.dp2px(8.0F);
                        }
                        tagLayout.addView(tag, layoutParams);
                    }
                }
                // The click listener is replaced on every bind so a reused row opens its current
                // item's url.
                helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        Navigator.openIfValid(getContext(), item.url);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().pagedLiveData.observe(this, new Observer<PagedList<OrganizationInfo>>() {
            @Override
            public void onChanged(PagedList<OrganizationInfo> pagedList) {
                loadView(pagedList, adapter);
            }
        });
    }

    @Override
    protected void onResume() {
        // The view model reloads page 1 on resume; the answer replaces the list.
        setPageNo(1);
        super.onResume();
    }

    @Override
    protected void loadData(int pageNo) {
        getViewModel().loadPage(pageNo);
    }

    @Override
    protected void loadMoreData(int pageNo) {
        getViewModel().loadPage(pageNo);
    }

    @Override
    public String getPageName2() {
        return "institution";
    }
}
