/*
 * Shows a bottom sheet of class addresses and reports the one that is tapped. newBuilder returns a
 * Builder that collects the activity, the address list, the index to mark and a listener. build()
 * creates the fragment, hands it the builder and shows it. initView reads that builder to fill the
 * list, so a fragment made any other way closes itself.
 */
package com.bralavia.ghs.course.page;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.course.data.model.Address;
import com.bralavia.ghs.home.R;

import java.util.List;

public class CourseAddressDialog extends BaseFragment<BizViewModel> {
    /**
     * Set only by Builder.build(), so it is null after the system recreates the fragment.
     */
    private Builder builder;
    private ListView listView;
    private TextView titleView;

    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_course_address;
    }

    @Override
    public void bindView(View rootView) {
        listView = (ListView) findViewById(R.id.list_view);
        titleView = (TextView) findViewById(R.id.title);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        titleView.setText("上课地点选择");
        if (builder == null) {
            // A dialog recreated by the system has no builder, so it closes. dismiss() does nothing
            // before the page is resumed, so the fragment is removed directly.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // Requires builder to be set by Builder.build(). A dialog without one closes above. A
        // null address list is passed to the adapter as is.
        SimpleListAdapter<Address> adapter = new SimpleListAdapter<Address>(getContext(), R.layout.item_dialog_course_address, builder.addresses) {
            @Override
            protected void convert(int i, BaseAdapterHelper helper, Address address) {
                // A null entry is skipped, so its row gets no text, styling or click listener from
                // this call.
                if (address == null) {
                    return;
                }

                TextView textView = (TextView) helper.getView(R.id.text);
                textView.setText(address.addressName);
                ImageView leftIcon = (ImageView) helper.getView(R.id.iv_left);
                View iconSelected = helper.getView(R.id.iv_selected);

                // Only the row whose position equals selectedIndex is highlighted; with the
                // default 0 the first row is marked, and an index such as -1 marks none.
                if (builder.selectedIndex == i) {
                    textView.setTextColor(UICompatUtils.getColor(builder.activity, R.color.color_01));
                    leftIcon.setImageResource(R.drawable.ic_address_sel);
                    iconSelected.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(UICompatUtils.getColor(builder.activity, R.color.color_07));
                    leftIcon.setImageResource(R.drawable.ic_address_nor);
                    iconSelected.setVisibility(View.GONE);
                }

                // setListener must have been called before a row is tapped, since the listener is
                // used without a null check; it runs before dismiss().
                helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        builder.listener.onAddressSelected(address.addressId, address.addressName);
                        dismiss();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Window settings are applied here, once the dialog exists, to place the sheet at the bottom
     * at full screen width with the DialogBottomAnim animation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.DialogBottomAnim;
            params.gravity = Gravity.BOTTOM;
            params.width = ScreenUtil.getScreenWidth(getContext());
        }
    }

    /**
     * Receives the id and display name of the tapped address.
     */
    public interface OnAddressSelectedListener {

        void onAddressSelected(String addressId, String addressName);
    }

    public static class Builder {
        private FragmentActivity activity;
        private List<Address> addresses;
        /**
         * Defaults to 0, so the first address is marked unless setData passes another index.
         */
        private int selectedIndex = 0;
        private OnAddressSelectedListener listener;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the list as given; initView reads it and matches selectedIndex against row
         * positions.
         */
        public Builder setData(int selectedIndex, List<Address> addresses) {
            this.selectedIndex = selectedIndex;
            this.addresses = addresses;
            return this;
        }

        public Builder setListener(OnAddressSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The fragment keeps this builder by reference, and showPage displays it on the stored
         * activity before the fragment is returned.
         */
        public CourseAddressDialog build() {
            CourseAddressDialog fragment = new CourseAddressDialog();
            fragment.builder = this;
            fragment.showPage(activity);
            fragment.setCancelable(true);
            return fragment;
        }
    }
}
