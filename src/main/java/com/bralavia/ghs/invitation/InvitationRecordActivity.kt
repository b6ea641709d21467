/*
 * Shows a paged, pull-to-refresh list of consultation booking records, binding each
 * InvitationRecordItem to a row whose status text, colour, sign-in button and click target depend
 * on item.status. InvitationRecordViewModel supplies the data: each page from listLiveData goes to
 * loadRecycler along with the adapter, and dateLiveData triggers a full rebind once the server
 * date is known. Page loads, whether first, refresh, load-more or resume, all go through the view
 * model's loadPage. recyclerView is set in bindView, and initView needs it. The lateinit adapter
 * is created in initView and then used by the observers.
 */
package com.bralavia.ghs.invitation

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.BizPullRefreshFragment
import com.bralavia.component.page.PagedList
import com.bralavia.component.router.Navigator
import com.bralavia.ghs.home.R
import com.bralavia.ghs.invitation.data.model.InvitationRecordItem

/**
 * Subclasses the pull-refresh page base with InvitationRecordViewModel as its view model. Every
 * method casts viewModel to that type as nullable, so nothing is loaded when the cast gives null.
 */
class InvitationRecordActivity : BizPullRefreshFragment<InvitationRecordViewModel>() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SingleLayoutRecyclerAdapter<InvitationRecordItem>

    override fun getEmptyLayoutId(): Int = 0

    /**
     * This layout holds the RecyclerView with id pull_refresh_recycle_view, which bindView looks
     * up.
     */
    override fun getContentLayoutId(): Int = R.layout.pull_refresh_common_recycleview

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        recyclerView = findViewById(R.id.pull_refresh_recycle_view)
    }

    override fun getPageName2(): String = "invitation"

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("咨询记录")
        // Lays the rows out in a single vertical list.
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Every row inflates item_invitation_record. convert runs again for recycled holders, so
        // each status branch must set every view state that another branch may have changed.
        adapter = object : SingleLayoutRecyclerAdapter<InvitationRecordItem>(context, R.layout.item_invitation_record) {
            override fun convert(position: Int, helper: ViewHolderHelper, item: InvitationRecordItem?) {
                // A null item leaves the holder exactly as it was last bound.
                if (item != null) {
                    helper.applyText(R.id.tv_record_id, "咨询编号：${item.recordId}")

                    val lineBottom: View? = helper.getView(R.id.line_bottom)
                    val viewBottom: View? = helper.getView(R.id.view_bottom)
                    // The bottom divider and bottom view are hidden first and only the WAITSIGN
                    // branch shows them again. Without this reset, a recycled WAITSIGN holder
                    // would keep them visible on other statuses.
                    lineBottom?.visibility = View.GONE
                    viewBottom?.visibility = View.GONE

                    val tvStatus: TextView? = helper.getView<TextView>(R.id.tv_status)

                    // Any status not matched below goes to else. It gets a blank status text and
                    // still opens item.url on click.
                    when (item.status) {
                        "SIGNIN" -> {
                            // For example, a signNum of 12 shows the signed-in label followed by
                            // "/12号".
                            tvStatus?.text = String.format("已签到/%s号", item.signNum)
                            tvStatus?.setTextColor(UICompatUtils.getColor(context, R.color.color_01))
                            // UrlClickListener opens item.url when the row is tapped.
                            helper.itemView.setOnClickListener(urlListenerOf(item.url))
                        }
                        "WAITSIGN" -> {
                            tvStatus?.text = "待签到"
                            tvStatus?.setTextColor(UICompatUtils.getColor(context, R.color.color_01))

                            lineBottom?.visibility = View.VISIBLE
                            viewBottom?.visibility = View.VISIBLE

                            // The deadline sentence puts item.date and the fixed 24:00:00 time in
                            // bold #333333 through HtmlUtil.colorText, then turns the result into
                            // styled text with fromHtml.
                            helper.applyText(R.id.tv_overdue_desc, HtmlUtil.fromHtml(String.format("请在 %s 当天 %s 之前到门店签到，超时此次预约会失效哦",
                                    HtmlUtil.colorText(item.date, "#333333", true),
                                    HtmlUtil.colorText("24:00:00", "#333333", true))))

                            val btnSign = helper.getView<ShapeButton>(R.id.btn_sign)

                            // If this cast gives null, the condition below is false and the row
                            // takes the disabled branch.
                            val viewModel = this@InvitationRecordActivity.viewModel as InvitationRecordViewModel?
                            // Signing is only possible on the booked day, compared against the server date
                            if (viewModel?.selectedDate != null && (viewModel?.selectedDate?.compareTo(item.date ?: "") == 0)) {
                                // Matching needs an exact string match between selectedDate and
                                // item.date. A null item.date is swapped for an empty string
                                // before the compare.
                                helper.itemView.isClickable = true
                                btnSign?.isEnabled = true
                                btnSign?.text = "立即签到"
                                // Tapping the button opens item.url with a ScanResultCallback,
                                // which handles the scan result when that screen returns.
                                btnSign?.setOnClickListener(object : ThrottledClickListener() {
                                    override fun onThrottledClick(view: View) {
                                        Navigator.openWithCallback(this@InvitationRecordActivity.activity as Activity, item.url, ScanResultCallback())
                                    }
                                })

                                // On the sign-in day the whole row also opens item.url.
                                helper.itemView.setOnClickListener(urlListenerOf(item.url))
                            } else {
                                // This branch also runs while selectedDate is still null, so the
                                // button stays disabled until the date has been fetched (the rows
                                // are then bound again).
                                btnSign?.isEnabled = false
                                // The button is disabled and its label replaced explicitly.
                                // Setting the listener to null also clears any row click left over
                                // from a recycled holder that was enabled.
                                btnSign?.text = "未到签到日"
                                helper.itemView.isClickable = false
                                helper.itemView.setOnClickListener(null)
                            }
                        }
                        "CLOSE" -> {
                            tvStatus?.text = "已关闭"
                            // Closed records use color_10. Finished records below use color_08,
                            // and both waiting and signed-in records use color_01.
                            tvStatus?.setTextColor(UICompatUtils.getColor(context, R.color.color_10))
                            helper.itemView.setOnClickListener(urlListenerOf(item.url))
                        }
                        "FINISHED" -> {
                            tvStatus?.text = "已完成"
                            tvStatus?.setTextColor(UICompatUtils.getColor(context, R.color.color_08))
                            helper.itemView.setOnClickListener(urlListenerOf(item.url))
                        }
                        else -> {
                            // Clearing the text stops a recycled holder from still showing its
                            // previous status label.
                            tvStatus?.text = ""
                            helper.itemView.setOnClickListener(urlListenerOf(item.url))
                        }
                    }

                    // Date and time are joined with one space. For example, date D and time T
                    // display as the bold label followed by "D T".
                    helper.applyText(R.id.tv_time, HtmlUtil.fromHtml(HtmlUtil.colorText("咨询时间：", "#333333", true) + item.date + " " + item.time))

                    helper.applyText(R.id.tv_address, HtmlUtil.fromHtml(HtmlUtil.colorText("门店地址：", "#333333", true) + item.shopAddress))

                    helper.applyText(R.id.tv_content, HtmlUtil.fromHtml(HtmlUtil.colorText("咨询内容：", "#333333", true) + item.content))
                }
            }
        }
        // The adapter is attached only here, after it is built. loadRecycler later fills it with
        // each page.
        recyclerView.adapter = adapter
    }

    /**
     * Builds a new UrlClickListener on every bind. It is used for every row click except the
     * disabled WAITSIGN case.
     */
    private fun urlListenerOf(url: String?): ThrottledClickListener {
        return UrlClickListener(url)
    }

    override fun onResume() {
        super.onResume()
        var viewModel = this.viewModel as InvitationRecordViewModel?
        // The answer is page 1 again, so it must replace the list rather than follow the last page.
        pageNo = 1
        viewModel?.loadPage(1)
    }

    /**
     * The pull-refresh base asks for a page number here. Load-more below uses the same loadPage
     * path.
     */
    override fun loadData(page: Int) {
        var viewModel = this.viewModel as InvitationRecordViewModel?
        viewModel?.loadPage(page)
    }

    override fun loadMoreData(nextPage: Int) {
        var viewModel = this.viewModel as InvitationRecordViewModel?
        viewModel?.loadPage(nextPage)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Each emitted page is handed to loadRecycler together with the row adapter.
        var viewModel = this.viewModel as InvitationRecordViewModel?
        viewModel?.listLiveData?.observe(this, Observer<PagedList<InvitationRecordItem>> { page ->
            loadRecycler(page, adapter)
        })
        // The server date decides which rows can sign in; rows bound before it arrived are bound again.
        viewModel?.dateLiveData?.observe(this, Observer<String> { adapter.notifyDataSetChanged() })
    }
}
