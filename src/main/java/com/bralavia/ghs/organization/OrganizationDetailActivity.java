/*
 * Shows one organization's detail page: a header (title, two-line summary, image, areas, tags)
 * filled from detailLiveData, and a RecyclerView filled from courseLiveData. In that list, items
 * of type 0 and 1 render markdown text and items of type 2 render course cards. A tab bar is kept
 * in step with the list both ways: scrolling selects the tab whose index equals the first visible
 * item's type, and tapping a tab scrolls to the matching list position. The observers rely on the
 * layoutManager and adapter that initView creates.
 */
package com.bralavia.ghs.organization;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.stl.adapter.SimpleRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.EllipsizingTextView;
import com.miretor.stl.ui.widget.MarkdownPreviewView;
import com.miretor.stl.ui.widget.TabItemLayout;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.web.dispatch.parse.JsBridgeUtils;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.data.CourseItem;
import com.bralavia.ghs.base.dialog.ImagePreviewDialog;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.organization.data.model.OrganizationDetail;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDetailActivity extends BaseActivity<OrganizationDetailViewModel> {

    private TextView titleView;
    private LinearLayout tagLayout;
    private EllipsizingTextView contentView;
    private ImageView imageView;
    private TextView locationView;
    private TabItemLayout tabLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private SimpleRecyclerAdapter<CourseItem> adapter;

    // -1 until the first tab is selected, so setCurrentTab(0) lights only that tab.
    private int currentTab = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_organization_detail;
    }

    /**
     * The casts must match the widget types declared in activity_organization_detail; a mismatch
     * throws ClassCastException here.
     */
    @Override
    public void bindView(View view) {
        titleView = (TextView) findViewById(R.id.tv_title);
        tagLayout = (LinearLayout) findViewById(R.id.view_tag);
        contentView = (EllipsizingTextView) findViewById(R.id.tv_content);
        imageView = (ImageView)findViewById(R.id.iv_image);
        locationView = (TextView)findViewById(R.id.tv_location);
        tabLayout = (TabItemLayout)findViewById(R.id.tab_item);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_list);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setTitle("");

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Each CourseItem's itemType picks both the row layout and the binding branch: 2 is a
        // course card, any other value is a markdown text block.
        adapter = new SimpleRecyclerAdapter<CourseItem>(getContext()) {
            @Override
            protected void convert(int position, final ViewHolderHelper holder, final CourseItem item) {
                // Items with no content are skipped in every branch, so a course card also needs
                // non-empty content, which it shows as the price.
                if (item == null || StringUtil.isEmpty(item.content)) {
                    return;
                }

                if (getViewType(position) == 2) {
                    ImageView iconView = holder.getView(R.id.icon);
                    LinearLayout tagLayout = holder.getView(R.id.ll_tags);
                    LinearLayout salesLayout = holder.getView(R.id.ll_sales_tags);
                    TextView titleView = holder.getView(R.id.title);
                    titleView.setText(HtmlUtil.fromHtml(item.title));
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    ImageLoader.display(iconView, item.image);
                    holder.applyText(R.id.tv_course_price, HtmlUtil.fromHtml(item.content));
                    // Rows are recycled, so both tag containers are cleared before refilling;
                    // otherwise tags from an earlier item would pile up.
                    tagLayout.removeAllViews();
                    if (item.tags != null && !item.tags.isEmpty()) {
                        for (int i = 0; i < item.tags.size(); i++ ) {
                            TextView text;
                            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                            inflate.setBackgroundResource(R.drawable.bg_course_tag2);
                            text = inflate.findViewById(R.id.tag);
                            text.setText(item.tags.get(i));
                            text.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_08));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Every tag except the first gets an 8dp left gap; three tags are
                            // placed at gaps of 0, 8 and 8 dp.
                            if (i > 0) {
                                layoutParams.leftMargin = DensityUtil.dp2px(8.0F);
                            }
                            tagLayout.addView(text, layoutParams);
                        }
                    }

                    salesLayout.removeAllViews();
                    if (item.sales != null && !item.sales.isEmpty()) {
                        for (String sale : item.sales) {
                            TextView salesText;
                            View salesView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null);
                            salesView.setBackgroundResource(R.drawable.bg_course_tag);
                            salesText = salesView.findViewById(R.id.tag);
                            salesText.setText(sale);
                            salesText.setTextColor(Color.WHITE);
                            salesLayout.addView(salesText);
                        }
                    }

                    // Repeated taps are throttled so one card does not open the same target
                    // several times.
                    holder.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Navigator.openIfValid(getContext(), item.url);
                        }
                    });
                } else {
                    final MarkdownPreviewView markdownView = holder.getView(R.id.markdown_view);
                    // Padding is set in both branches because a recycled view may still carry the
                    // 16dp top padding of a type-0 row; that 16dp matches the offset used when tab
                    // 0 scrolls to position 0.
                    markdownView.setVisibility(View.VISIBLE);
                    if (getViewType(position) == 0) {
                        markdownView.setPadding(0, DensityUtil.dp2px(16.0F), 0, 0);
                    } else {
                        markdownView.setPadding(0, 0, 0, 0);
                    }

                    // Markdown is rendered only once the preview view reports that it has finished
                    // loading, and the link and image handlers are attached at that point.
                    markdownView.setOnLoadingFinishListener(new MarkdownPreviewView.LoadingFinishListener() {
                        @Override
                        public void onLoadingFinished() {
                            markdownView.renderMarkdown(item.content);
                            markdownView.setOnWebLoadCallBack(new MarkdownPreviewView.WebLoadCallBack() {
                                @Override
                                public void onUrlClicked(Context context, String url) {
                                    // Links that pass this check go through the in-app Navigator;
                                    // any other link is opened as an ACTION_VIEW intent in a new
                                    // task, and if starting it throws, the click does nothing.
                                    if (JsBridgeUtils.isHttpUrl(url) || url.startsWith("")) {
                                        Navigator.openIfValid(url);
                                    } else {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("referer", url);
                                            getContext().startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                            markdownView.setImageClickListener(new MarkdownPreviewView.ImageClickListener() {
                                @Override
                                public void onImageClicked(String url) {
                                    if (StringUtil.isNotEmpty(url)) {
                                        // The image is fetched as a bitmap first, and the preview
                                        // dialog opens only when that bitmap is ready.
                                        ImageLoader.preload(url, new SimpleLoadListener() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap) {
                                                ImagePreviewDialog.newBuilder(getActivity())
                                                        .setBitmap(bitmap)
                                                        .show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }

            }

            @Override
            protected int getViewType(int position) {
                // Returns the item's own itemType, which the view model sets to the index of the
                // tab the item belongs to.
                return adapter.getItem(position).itemType;
            }

            @Override
            protected int getLayoutResId(int viewType) {
                if (viewType == 2) {
                    return R.layout.item_course;
                }
                return R.layout.item_detail_text;
            }

        };
        recyclerView.setAdapter(adapter);
        // Runs on every scroll event; a first visible item type outside 0–2 leaves the selected
        // tab as it is.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getFirstVisibleItemType() == 0) {
                    setCurrentTab(0);
                } else if (1 == getFirstVisibleItemType()) {
                    setCurrentTab(1);
                } else if (2 == getFirstVisibleItemType()){
                    setCurrentTab(2);
                }
            }
        });
    }

    /**
     * The check means the tab bar is touched only when the index actually changes, not on every
     * scroll event.
     */
    private void setCurrentTab(int i) {
        if (currentTab != i) {
            tabLayout.selectTab(i);
            currentTab = i;
        }
    }

    /**
     * findFirstVisibleItemPosition returns -1 when no item is visible; that is clamped to position
     * 0 before the view type is looked up.
     */
    private int getFirstVisibleItemType() {
        int firstVisiblePosition;

        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0;
        }

        return adapter.getItemViewType(firstVisiblePosition);
    }

    @Override
    public void observeViewModel() {
        getViewModel().detailLiveData.observe(this, new Observer<OrganizationDetail>() {
            @Override
            public void onChanged(OrganizationDetail detail) {
                // A null detail leaves the header unchanged; if the area list is empty, the
                // location text also keeps whatever it had before.
                if (detail != null) {
                    titleView.setText(detail.title);
                    contentView.setText(detail.content);
                    //显示两行"...展开"
                    contentView.setMaxLines(2);

                    ImageLoader.display(imageView, detail.image);
                    if (detail.area != null && !detail.area.isEmpty()) {
                        // Areas are joined with "、", so ["A", "B"] is shown as "A、B".
                        String areas = AppUtils.joinStrings(detail.area, "、");
                        locationView.setText(areas);
                    }

                    tagLayout.removeAllViews();
                    if (detail.tags != null && !detail.tags.isEmpty()) {
                        for (int i = 0; i < detail.tags.size(); i++) {
                            TextView text;
                            text = LayoutInflater.from(getContext()).inflate(R.layout.item_tag, null).findViewById(R.id.tag);
                            text.setText(detail.tags.get(i));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Header tags use the same spacing as the card tags: 8dp before every
                            // tag except the first.
                            if (i > 0) {
                                layoutParams.leftMargin = DensityUtil.dp2px(8.0F);
                            }
                            tagLayout.addView(text, layoutParams);
                        }
                    }

                    // Tab titles come from detail.list in order, so tab i corresponds to list
                    // entry i, which the view model turns into items of type i.
                    if (detail.list != null && !detail.list.isEmpty()) {
                        List<String> tabTitles = new ArrayList<>();
                        for (OrganizationDetail.TabItem tabItem : detail.list) {
                            tabTitles.add(tabItem.title);
                        }
                        tabLayout.setContent(tabTitles);
                        setCurrentTab(0);
                        tabLayout.setOnTabItemClickListener(new TabItemLayout.OnTabItemClickListener() {
                            @Override
                            public void onTabItemClick(int i) {
                                // Position 2 is the first course card because the view model puts
                                // exactly one item each of type 0 and 1 ahead of the courses. Tabs
                                // past index 2 do not scroll. The listener is replaced each time
                                // the detail changes.
                                switch (i) {
                                    case 0:
                                        layoutManager.scrollToPositionWithOffset(0, DensityUtil.dp2px(16.0F));
                                        break;
                                    case 1:
                                        layoutManager.scrollToPositionWithOffset(1, 0);
                                        break;
                                    case 2:
                                        layoutManager.scrollToPositionWithOffset(2, 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });

        getViewModel().courseLiveData.observe(this, new Observer<List<CourseItem>>() {
            @Override
            public void onChanged(List<CourseItem> list) {
                // The whole list is replaced with each emission; the view model emits only when
                // the detail has at least three tabs.
                adapter.replaceAll(list);
            }
        });
    }

    @Override
    public String getPageName2() {
        return "institution";
    }

}
