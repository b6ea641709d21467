/*
 * Shows a list of an order's evaluation items as star ratings and, in editable mode, sends the
 * edited scores through the view model. A Builder collects the order id, items, listener and mode,
 * and build() creates the fragment, hands it the Builder and shows it. initView reads that Builder
 * to fill a ListView adapter and to pick read-only or editable behaviour. It dismisses the dialog
 * at once when there is nothing to show. observeViewModel waits for the view model's success
 * signal, then calls the listener, shows a message and dismisses.
 */
package com.bralavia.ghs.order

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.SimpleListAdapter
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.bralavia.component.page.BaseFragment
import com.bralavia.component.util.ToastUtil
import com.bralavia.ghs.order.data.model.EvaluateItem
import com.bralavia.ghs.trade.R

class EvaluateDialog : BaseFragment<EvaluateDialogViewModel>() {

    /**
     * Set only by Builder.build() before the page is shown. Every later step reads the mode,
     * items, order id and listener from it, and a null value makes initView dismiss straight away.
     */
    private var builder: Builder? = null

    private lateinit var tvTitle: TextView
    private lateinit var listView: ListView
    private lateinit var btnSubmit: ShapeButton
    private lateinit var ibClose: ImageButton

    override fun getLayoutId(): Int = R.layout.dialog_evaluate

    override fun bindView(rootView: View) {
        tvTitle = findViewById(R.id.tv_title)
        listView = findViewById(R.id.list)
        btnSubmit = findViewById(R.id.btn_submit)
        ibClose = findViewById(R.id.ib_close)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        ibClose.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                dismiss()
            }
        })

        builder?.also {
            if (it.evaluateList.isNotEmpty()) {
                val adapter =
                    object : SimpleListAdapter<EvaluateItem>(
                        context,
                        R.layout.item_evaluate,
                        builder!!.evaluateList
                    ) {
                        // Scores are stored as integers in tenths of a star, so a score of 45
                        // shows as 4.5 both in the text and on the RatingBar.
                        override fun convert(position: Int, helper: BaseAdapterHelper, item: EvaluateItem?) {
                            item?.also { evaluateItem ->
                                helper.setText2(R.id.tv_label, evaluateItem.title)
                                helper.setText2(R.id.tv_score, (evaluateItem.score / 10.0F).toString())
                                val ratingBar = helper.getView(R.id.rb_score) as RatingBar?
                                ratingBar?.rating = evaluateItem.score / 10.0F

                                // When cancelable is true the bar only displays the score. When it
                                // is false the bar accepts touches, and the listener writes each
                                // change back.
                                builder!!.also { builder ->
                                    if (builder.cancelable) {
                                        ratingBar?.setIsIndicator(true)
                                    } else {
                                        ratingBar?.setIsIndicator(false)
                                        // The fromUser check ignores changes made from code, such
                                        // as setting the rating above, so only a user's touch
                                        // changes the stored score. A touch giving 3.5 stars shows
                                        // 3.5 and stores 35; toInt() truncates any fraction.
                                        ratingBar?.onRatingBarChangeListener =
                                            RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
                                                if (fromUser) {
                                                    helper.setText2(
                                                        R.id.tv_score,
                                                        rating.toString()
                                                    )
                                                    evaluateItem.score = (rating * 10).toInt()
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    }
                    listView.adapter = adapter

                    // When cancelable is true the view is read-only and the submit button is
                    // INVISIBLE, so it still takes layout space. When it is false the user is
                    // asked to rate and may submit.
                    builder!!.also { builder ->
                        if (builder.cancelable) {
                            tvTitle.text = "我的评价"
                            btnSubmit.visibility = View.INVISIBLE
                        } else {
                            tvTitle.text = "给课程打个分吧"
                            btnSubmit.visibility = View.VISIBLE
                            btnSubmit.setOnClickListener(object : ThrottledClickListener() {
                                override fun onThrottledClick(v: View) {
                                    //如果用户不打分则不让提交
                                    var scoreZeroCount = 0
                                    adapter.data.forEach { evaluate ->
                                        if (evaluate.score == 0) {
                                            scoreZeroCount++
                                        }
                                    }
                                    if (scoreZeroCount == adapter.count) {
                                        ToastUtil.show("请打分后再提交")
                                        return
                                    }

                                    // Sends the order id and the adapter's items with their edited
                                    // scores. The dialog is not dismissed here; that happens in
                                    // observeViewModel once success is signalled.
                                    viewModel()?.submitEvaluate(
                                        this@EvaluateDialog.builder!!.orderId,
                                        adapter.data
                                    )
                                }
                            })
                        }
                    }
            } else {
                dismiss()
            }
        } ?:kotlin.run {
            dismiss()
        }
    }

    override fun observeViewModel() {
        viewModel()?.also {
            // Observed with the fragment as lifecycle owner. The callback runs on any emitted
            // value, true or false, and then notifies the listener, shows a message and dismisses.
            it.successLiveData?.observe(this, Observer<Boolean> {
                builder?.listener!!.onSubmitResult()
                getMessageSink()?.showMessage("已提交，感谢您的评分！")
                dismiss()
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnSubmitResultListener {
        fun onSubmitResult()
    }

    companion object {
        fun createBuilder(activity: FragmentActivity): Builder {
            return Builder(activity)
        }
    }

    /**
     * Settings are collected through chained setters. cancelable defaults to true and evaluateList
     * to empty, so a Builder given no items produces a dialog that dismisses itself.
     */
    class Builder(private val mActivity: FragmentActivity) {
        var orderId: String? = null
        var listener: OnSubmitResultListener? = null
        var cancelable = true
        var evaluateList = listOf<EvaluateItem>()

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun withOrderId(orderId: String): Builder {
            this.orderId = orderId
            return this
        }

        fun withEvaluateList(evaluateList: List<EvaluateItem>): Builder {
            this.evaluateList = evaluateList
            return this
        }

        fun withListener(listener: OnSubmitResultListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * The Builder is attached before showPageAs is called, so initView can read it. The
         * Builder's cancelable flag only chooses read-only mode; the fragment's own isCancelable
         * is set to false in every case.
         */
        fun build(): EvaluateDialog {
            return EvaluateDialog().also {
                it.builder = this
                it.showPageAs(mActivity, "评分弹窗")
                it.isCancelable = false
            }
        }
    }
}
