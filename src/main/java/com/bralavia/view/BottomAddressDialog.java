/*
 * Shows a bottom-anchored list of Poi addresses in which the row whose name matches a given
 * selected name is highlighted. Callers configure it through the Builder returned by create().
 * build() hands that Builder to a new instance as its options and shows it, and initView later
 * reads those options to fill the title and the list adapter. Tapping a row passes its Poi to the
 * listener and dismisses, the row's map view opens navigation to that Poi without dismissing, and
 * the close icon only dismisses. Once the activity is created, the window is pinned to the bottom
 * at full screen width.
 */
package com.bralavia.view;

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
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.location.navigation.MapNavigator;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.base.R;
import com.bralavia.ghs.global.data.Poi;

import java.util.List;

public class BottomAddressDialog extends BaseFragment<BizViewModel> {

    private TextView titleView;

    private ListView listView;

    /**
     * Set only by Builder.build(). It stays null when the system recreates the fragment, which is
     * why initView checks it before anything else.
     */
    private Builder options;

    public static Builder create(FragmentActivity activity) {
        return new Builder(activity);
    }

    /**
     * Collects the dialog settings without validating any of them. The activity is used both to
     * show the page and to resolve row colors.
     */
    public static class Builder {

        private FragmentActivity activity;
        private List<Poi> addresses;
        private String selectedName;
        private String title;
        private OnAddressSelectedListener listener;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * selectedName is compared with each Poi's name to choose the highlighted row, so it must
         * equal a name exactly; it is not an index.
         */
        public Builder setAddresses(String selectedName, List<Poi> addresses) {
            this.selectedName = selectedName;
            this.addresses = addresses;
            return this;
        }

        public Builder setListener(OnAddressSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * options is assigned before showPage so the settings are already in place when the view
         * is built. setCancelable(true) lets the back key or an outside tap close the dialog.
         */
        public BottomAddressDialog build() {
            BottomAddressDialog dialog = new BottomAddressDialog();
            dialog.options = this;
            dialog.showPage(activity);
            dialog.setCancelable(true);
            return dialog;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_address;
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
    public void initView(View view, Bundle savedInstanceState) {
        if (options == null) {
            // Recreated by the system without its Builder, so there is nothing to show. dismiss()
            // does nothing before the page is resumed, so the fragment is removed directly.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        titleView.setText(options.title);

        // Each row is bound in convert, and a null Poi leaves its row unbound.
        SimpleListAdapter<Poi> adapter = new SimpleListAdapter<Poi>(getContext(), R.layout.item_dialog_address, options.addresses) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final Poi item) {
                if (item == null) {
                    return;
                }
                TextView textView = (TextView) helper.getView(R.id.text);
                textView.setText(item.name);

                final ImageView icon = (ImageView) helper.getView(R.id.iv_left);
                final View mapView = helper.getView(R.id.tv_go_map);

                // findSelectedIndex rescans the whole list for every bound row. With duplicate
                // names only the first matching row is highlighted, and a result of -1 highlights
                // no row.
                if (findSelectedIndex() == position) {
                    textView.setTextColor(UICompatUtils.getColor(options.activity, R.color.color_01));
                    icon.setImageResource(R.drawable.ic_selected);
                } else {
                    textView.setTextColor(UICompatUtils.getColor(options.activity, R.color.color_07));
                    icon.setImageResource(R.drawable.ic_address_nor);
                }

                // The listener receives the row's Poi before the dialog is dismissed.
                helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        options.listener.onAddressSelected(item);
                        dismiss();
                    }
                });

                // Opens navigation with the Poi's name and coordinates and leaves the dialog open.
                mapView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        MapNavigator.openMapActivity(getContext(), item.name, item.latitude, item.longitude);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Returns the position of the first address whose name equals options.selectedName, or -1 when
     * none does. For names A, B, A with A selected it returns 0.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < options.addresses.size(); i++) {
            Poi poi = options.addresses.get(i);
            if (StringUtil.isEqual(options.selectedName, poi.name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets only the bottom gravity, the animation style and the screen width, on the
        // attributes object the window returns. A null window keeps the default placement.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.DialogBottomAnim;
            params.gravity = Gravity.BOTTOM;
            params.width = ScreenUtil.getScreenWidth(getContext());
        }
    }

    @Override
    public void onContentReady() {

    }

    /**
     * Receives the Poi of the tapped row.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(Poi poi);
    }

}
