/*
 * Shows a course's target audience and its list of services, each section hidden when its data is
 * empty. The services are joined into one line, and tapping that line opens a ServiceDialog that
 * lists the full items. The bottom line is hidden only when both sections end up hidden.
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
import com.bralavia.ghs.course.data.model.CourseDetail;
import com.bralavia.ghs.home.R;
import com.bralavia.view.ExpandableTextView;

/**
 * @desc 课程服务（适用人群信息）
 */
public class CourseServiceView extends BaseItemView<CourseDetail.CourseInfo> {
    private View crowView, serviceView;
    private ExpandableTextView descriptionText;
    private TextView serviceText;
    private View divider, bottomLine;

    public CourseServiceView(Context context) {
        super(context);
    }

    public CourseServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.view_apply_crow;
    }

    @Override
    public void initView(View view) {
        crowView = findViewById(R.id.view_crow);
        descriptionText = (ExpandableTextView) findViewById(R.id.expandable_tv);
        serviceText = (TextView) findViewById(R.id.service_tv);
        serviceView = findViewById(R.id.view_service);
        divider = findViewById(R.id.line);
        bottomLine = findViewById(R.id.bottom_line);
    }

    @Override
    public void initListeners(View view) {
        super.initListeners(view);
    }

    @Override
    public BaseItemView bind(final CourseDetail.CourseInfo info) {
        if (StringUtil.isNotEmpty(info.applyCrowd)) {
            crowView.setVisibility(VISIBLE);
            descriptionText.setText(info.applyCrowd);
        } else {
            crowView.setVisibility(GONE);
        }

        // A null or empty service list hides both the divider and the service row.
        if (info.services == null || info.services.isEmpty()) {
            divider.setVisibility(GONE);
            serviceView.setVisibility(GONE);
            // This runs after the audience branch above, so crowView's visibility already reflects
            // the current data.
            if (crowView.getVisibility() == GONE) {
                bottomLine.setVisibility(GONE);
            }
        } else {
            serviceView.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);

            StringBuilder sb = new StringBuilder();
            // Titles are joined with " • " and no trailing separator, so A, B, C becomes "A • B •
            // C".
            for (int i = 0; i < info.services.size(); i++) {
                sb.append(info.services.get(i).title);
                if (i != info.services.size() - 1)
                    sb.append(" • ");
            }
            serviceText.setText(sb);
            serviceText.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The dialog receives the same service list. The cast requires the view's
                    // context to be a FragmentActivity.
                    ServiceDialog.createBuilder((FragmentActivity) getContext())
                            .setItems(info.services)
                            .build();
                }
            });
        }
        return this;
    }

}
