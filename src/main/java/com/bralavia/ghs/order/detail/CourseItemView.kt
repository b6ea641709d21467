/*
 * Shows one CourseItem as a row. initView looks up the title, icon and price views, and bind fills
 * them from the item and makes the whole row open the item's url when clicked. bind writes to the
 * lateinit fields, so initView must have run first or the first write throws.
 */
package com.bralavia.ghs.order.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.base.data.CourseItem
import com.bralavia.ghs.base.dialog.BaseItemView
import com.bralavia.ghs.trade.R

class CourseItemView : BaseItemView<CourseItem> {

    private lateinit var mTitle: TextView
    private lateinit var mIcon: ImageView
    private lateinit var mTvCoursePrice: TextView

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getRootLayoutId(): Int {
        return R.layout.view_detail_order
    }

    override fun initView(rootView: View) {
        mTitle = findViewById(R.id.title)
        mIcon = findViewById(R.id.icon)
        mTvCoursePrice = findViewById(R.id.tv_course_price)
    }

    /**
     * A null item leaves the views and any earlier click listener as they were; this view is
     * returned in every case.
     */
    override fun bind(item: CourseItem?): BaseItemView<*> {
        item?.let {
            mTitle.text = it.title
            ImageLoader.display(mIcon, it.image)
            // The price text comes from the item's content field, passed through
            // HtmlUtil.fromHtml, not from a dedicated price field.
            mTvCoursePrice.text = HtmlUtil.fromHtml(it.content)

            setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(view: View) {
                    Navigator.openIfValid(it.url)
                }
            })
        }
        return this
    }

}
