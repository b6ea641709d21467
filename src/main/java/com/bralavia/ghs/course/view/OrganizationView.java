/*
 * Shows a course's source and its study address, and tracks which address is selected. bind
 * handles three cases by address count. With none, it shows 不限 and sets unlimited. With one, that
 * address is selected automatically. With several, tapping the address opens a CourseAddressDialog
 * whose choice updates the text and selectedValue. Callers read unlimited and selectedValue, and
 * can open the picker with clickAddress.
 */
package com.bralavia.ghs.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.bralavia.ghs.base.dialog.BaseItemView;
import com.bralavia.ghs.course.data.model.Address;
import com.bralavia.ghs.course.data.model.CourseDetail;
import com.bralavia.ghs.course.page.CourseAddressDialog;
import com.bralavia.ghs.home.R;

import java.util.List;

public class OrganizationView extends BaseItemView<CourseDetail.CourseInfo> {

    private TextView fromText, addressText;

    /**
     * Set true by bind when the course has no addresses, false otherwise.
     */
    public boolean unlimited;
    /**
     * Address id chosen in the dialog or taken from a single address. bind does not clear it in
     * the other cases.
     */
    public String selectedValue;

    public OrganizationView(Context context) {
        super(context);
    }

    public OrganizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrganizationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.view_detail_organization;
    }

    @Override
    public void initView(View view) {
        fromText = (TextView) findViewById(R.id.tv_course_from);
        addressText = (TextView) findViewById(R.id.tv_course_address);
    }

    @Override
    public BaseItemView bind(final CourseDetail.CourseInfo info) {
        fromText.setText(info.courseSource);
        if (info.addressList == null || info.addressList.isEmpty()) {
            addressText.setText("不限");
            // With no addresses or exactly one, the compound drawables are removed, since there is
            // nothing to pick.
            addressText.setCompoundDrawables(null, null, null, null);
            unlimited = true;
        } else {
            unlimited = false;
            if (info.addressList.size() == 1) {
                addressText.setText(info.addressList.get(0).addressName);
                selectedValue = info.addressList.get(0).addressId;
                addressText.setCompoundDrawables(null, null, null, null);
            } else {
                addressText.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // The dialog preselects the address whose name matches the current text.
                        // If nothing matches, the index is -1.
                        CourseAddressDialog.newBuilder((FragmentActivity) getContext())
                                .setData(indexOfAddress(info.addressList, addressText.getText().toString()), info.addressList)
                                .setListener(new CourseAddressDialog.OnAddressSelectedListener() {
                                    @Override
                                    public void onAddressSelected(String id, String name) {
                                        addressText.setText(name);
                                        selectedValue = id;
                                    }
                                })
                                .build();
                    }
                });
            }
        }
        return this;
    }

    /**
     * Linear scan that returns the index of the first address whose name equals name, or -1 when
     * none does. With duplicate names, the first one wins.
     */
    public int indexOfAddress(List<Address> addressList, String name) {
        for (int i = 0; i < addressList.size(); i++) {
            if (StringUtil.isEqual((CharSequence) name, (CharSequence) addressList.get(i).addressName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fires the address text's click in code. This opens the picker only when bind installed its
     * listener for several addresses.
     */
    public void clickAddress() {
        addressText.performClick();
    }
}
