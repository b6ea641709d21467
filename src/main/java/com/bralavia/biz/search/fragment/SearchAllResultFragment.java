/*
 * Shows a combined search page with three stacked sections, filled from a single SearchAllData
 * result. A pull-to-refresh, started automatically in initView and again on each "event_search"
 * bus event, calls the view model's loadAll. The view model publishes the reply through its result
 * LiveData, and the observer here ends the refresh and rebuilds the three containers from scratch.
 * Each row opens its item's url through Navigator, and each section footer posts a "tabChange"
 * event carrying the section number 1, 2 or 3. The keyword held on the view model both drives the
 * search and is coloured in the row titles.
 */
package com.bralavia.biz.search.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.event.EventDispatcher;
import com.miretor.stl.event.model.BusEvent;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.pullrefresh.PullRefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.RefreshLayout;
import com.miretor.stl.ui.pullrefresh.listener.OnRefreshListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.text.HtmlUtil;
import com.bralavia.biz.search.R;
import com.bralavia.biz.search.data.SearchResults.SearchAllData;
import com.bralavia.biz.search.data.SearchResults.SearchAllData.ConsultItem;
import com.bralavia.biz.search.data.SearchResults.SearchAllData.EmployItem;
import com.bralavia.biz.search.data.SearchResults.SearchAllData.PromoteItem2;
import com.bralavia.component.page.BizFragment;
import com.bralavia.component.router.Navigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索首页
 */
public class SearchAllResultFragment extends BizFragment<SearchAllResultViewModel> {

    /**
     * Looked up in bindView; initView and the event handler both start a refresh through it, so
     * bindView has to run before either.
     */
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Each container holds one section's header, rows and footer, and is emptied completely before
     * every rebuild.
     */
    private LinearLayout promoteContainer;
    private LinearLayout consultContainer;
    private LinearLayout offerContainer;

    /**
     * The argument is stored under "searchKey" and readArguments copies it into the view model's
     * keyword, so it is the first search term rather than a type.
     */
    public static SearchAllResultFragment newInstance(String searchType) {
        Bundle args = new Bundle();
        args.putString("searchKey", searchType);
        SearchAllResultFragment fragment = new SearchAllResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_all;
    }

    @Override
    protected void readArguments(@NonNull Bundle bundle) {
        super.readArguments(bundle);
        // A missing "searchKey" leaves keyword null until an "event_search" event supplies one.
        getViewModel().keyword = bundle.getString("searchKey");
    }

    @Override
    public void bindView(View view) {

        pullRefreshLayout = findViewById(R.id.pull_refresh);
        promoteContainer = findViewById(R.id.container_promote);
        consultContainer = findViewById(R.id.container_consult);
        offerContainer = findViewById(R.id.container_offer);

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The page sits inside a host that has its own title bar, so the fragment hides the one
        // provided by its base class.
        getTitleBar().hide();

        // Loading more is turned off because loadAll always asks for page 1 and the observer
        // replaces every section instead of appending to it.
        pullRefreshLayout.setLoadMoreEnabled(false);
        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh stays open until the observer calls finishRefresh, so a request that
                // never sets result leaves the spinner running.
                getViewModel().loadAll();
            }
        });

        //开始加载数据
        pullRefreshLayout.autoRefresh();
    }

    /**
     * Registered with the fragment as lifecycle owner, so updates arrive only while the fragment
     * is active and stop when it is destroyed.
     */
    @Override
    public void observeViewModel() {
        getViewModel().result.observe(this, new Observer<SearchAllData>() {
            @Override
            public void onChanged(@Nullable SearchAllData data) {

                // Finished before any branch is taken, so both the null and the filled case close
                // the refresh indicator.
                pullRefreshLayout.finishRefresh();

                // A null result shows the empty state and leaves the previous section views as
                // they were.
                if (data == null) {
                    getStatusView().showEmpty();
                } else {

                    getStatusView().showContent();
                    // Counts sections with no items; for example, promotions filled but
                    // consultations and offers empty gives 2, so content stays visible.
                    int emptyCount = 0;
                    if(data.promoteList!=null && !data.promoteList.isEmpty()) {
                        // A section with items is rebuilt in the order header, items, footer; an
                        // empty one is cleared.
                        promoteContainer.removeAllViews();
                        promoteContainer.addView(createHeaderView("\u5347\u5b66"));
                        for (PromoteItem2 item : data.promoteList) {
                            promoteContainer.addView(createPromoteView(item));
                        }
                        // The number passed to the footer is what its click later posts as the
                        // "tabChange" data, tying this section to a tab position.
                        promoteContainer.addView(createFooterView(1));
                    }else {
                        promoteContainer.removeAllViews();
                        emptyCount++;
                    }

                    if(data.consultList!=null && !data.consultList.isEmpty()){
                        consultContainer.removeAllViews();
                        consultContainer.addView(createHeaderView("\u54a8\u8be2"));
                        for (ConsultItem item : data.consultList) {
                            consultContainer.addView(createConsultView(item));
                        }

                        // Footer value 2 marks the consultation section for the tab switch.
                        consultContainer.addView(createFooterView(2));
                    }else {
                        consultContainer.removeAllViews();
                        emptyCount++;
                    }

                    if(data.offerList!=null && !data.offerList.isEmpty()){
                        offerContainer.removeAllViews();
                        offerContainer.addView(createHeaderView("\u804c\u4f4d"));
                        for (EmployItem item : data.offerList) {
                            offerContainer.addView(createEmployView(item));
                        }
                        // Footer value 3 marks the offer section for the tab switch.
                        offerContainer.addView(createFooterView(3));
                    }else {
                        offerContainer.removeAllViews();
                        emptyCount++;
                    }

                    // All three sections empty overrides the showContent call above, so the user
                    // sees the empty state instead of a blank page.
                    if(emptyCount==3){
                        getStatusView().showEmpty();
                    }
                }
            }
        });
    }

    /**
     * Each call inflates a fresh header, because a view can sit in only one parent and every
     * rebuild starts from an empty container.
     */
    private View createHeaderView(String title){
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied; the container's defaults are used when the view is added.
        View view = getLayoutInflater().inflate(R.layout.item_search_all_header, null);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(title);
        return view;
    }

    /**
     * The index is captured in the click listener, so each footer keeps the section number it was
     * built with across later rebuilds.
     */
    private View createFooterView(final int index){
        View view = getLayoutInflater().inflate(R.layout.item_search_all_footer, null);
        view.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Sent on the event bus rather than called directly, so the parent that owns the
                // tabs can react without this fragment holding a reference to it.
                EventDispatcher.post(new BusEvent("tabChange", Integer.valueOf(index)));
            }
        });
        return view;
    }

    /**
     * Builds one promotion row; a null item still returns an empty inflated row, with no text and
     * no click handler.
     */
    private View createPromoteView(final PromoteItem2 vo){
        View view = getLayoutInflater().inflate(R.layout.item_search_result_promote, null);
        TextView title = view.findViewById(R.id.title);
        ImageView icon = view.findViewById(R.id.icon);
        LinearLayout tagsContainer = view.findViewById(R.id.ll_tags);
        TextView date = view.findViewById(R.id.date);
        if(vo!=null){
            // For keyword "java" this format becomes <font color='#6294FF'>java</font>, which
            // replaceAll puts in place of the keyword inside the title before it is parsed as
            // HTML.
            String format = String.format("<font color='%s'>%s</font>","#6294FF", getViewModel().keyword);
            String titleHtml = StringUtil.replaceAll(vo.title, getViewModel().keyword, format);
            title.setText(HtmlUtil.fromHtml(titleHtml));

            ImageLoader.load(icon, vo.icon);
            date.setText(vo.date);

            // Cleared first so the tag row only ever holds this item's tags.
            tagsContainer.removeAllViews();
            if(vo.tags!=null && !vo.tags.isEmpty()){
                for (String tag : vo.tags) {
                    View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                    TextView tagTextView = tagView.findViewById(R.id.tag);
                    tagTextView.setText(tag);
                    tagsContainer.addView(tagTextView);
                }
            }

            // The item is captured as final, so the click opens the url it held when the row was
            // built.
            view.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    Navigator.open(getContext(), vo.url);
                }
            });
        }
        return view;
    }


    /**
     * Builds one consultation row with author, highlighted title and counters; a null item gives
     * an empty row with no click handler.
     */
    private View createConsultView(final ConsultItem vo){
        View view = getLayoutInflater().inflate(R.layout.item_search_result_consult, null);
        ImageView userIcon = view.findViewById(R.id.user_icon);
        TextView userName = view.findViewById(R.id.user_name);
        TextView title = view.findViewById(R.id.title);
        TextView readCount = view.findViewById(R.id.user_read_count);
        TextView replyCount = view.findViewById(R.id.user_reply_count);
        if(vo!=null){
            ImageLoader.load(userIcon, vo.userIcon);
            // The author name is parsed as HTML too, so markup sent by the server is rendered
            // instead of shown as text.
            userName.setText(HtmlUtil.fromHtml(vo.userName));

            String format = String.format("<font color='%s'>%s</font>","#6294FF", getViewModel().keyword);
            String titleHtml = StringUtil.replaceAll(vo.title, getViewModel().keyword, format);
            title.setText(HtmlUtil.fromHtml(titleHtml));

            // The counts are passed as received to setText; the field types come from ConsultItem.
            readCount.setText(vo.readCount);
            replyCount.setText(vo.replyCount);

            view.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    Navigator.open(getContext(), vo.url);
                }
            });
        }
        return view;
    }

    /**
     * Builds one offer row: highlighted title, subtitle and salary, plus a click that opens the
     * item's url.
     */
    private View createEmployView(final EmployItem vo){
        View view = getLayoutInflater().inflate(R.layout.item_search_result_employ, null);
        TextView title = view.findViewById(R.id.title);
        TextView subtitle = view.findViewById(R.id.subtitle);
        TextView salary = view.findViewById(R.id.salary);

        if(vo!=null){
            String format = String.format("<font color='%s'>%s</font>","#6294FF", getViewModel().keyword);
            String titleHtml = StringUtil.replaceAll(vo.title, getViewModel().keyword, format);
            title.setText(HtmlUtil.fromHtml(titleHtml));

            subtitle.setText(vo.subtitle);
            salary.setText(vo.salary);
            view.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    Navigator.open(getContext(), vo.url);
                }
            });
        }
        return view;
    }




    /**
     * Delivered on the main thread, so changing the keyword and starting the refresh happen where
     * the views live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClickEvent(BusEvent event){
        if(event!=null && "event_search".equals(event.type)){
            // String.valueOf turns a null payload into the text "null", which then becomes the
            // search keyword.
            String keyword = String.valueOf(event.data);
            getViewModel().keyword = keyword;
            // Starts the same refresh path as a pull, so loadAll runs with the new keyword and the
            // observer rebuilds every section.
            pullRefreshLayout.autoRefresh();
        }
    }




}
