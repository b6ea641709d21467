/*
 * Shows the choices carried by the AppendInfo from the page arguments as a multi-select list, and
 * submits the ones the user picks. initView sets up the adapter in multiple-selection mode. It
 * also sets a throttled submit button that hands the adapter's selectedItems to the view model.
 * observeViewModel fills the adapter whenever appendInfoLiveData emits. When submitLiveData emits,
 * it tracks the selection as JSON, posts the "event_user_personas" bus action and posts an ok
 * result through the message host. initView uses the views that bindView looked up, so those
 * lookups must already be done.
 */
package com.bralavia.ghs.personas

import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.lifecycle.Observer
import com.miretor.btl.common.ActivityResult
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.component.page.BaseActivity
import com.bralavia.ghs.mine.R
import com.bralavia.ghs.personas.adapter.PersonasChooseAdapter
import com.bralavia.ghs.personas.data.model.AppendInfo

/**
 * 用户画像第三步，多选+提交
 */
class InfoStepThreeActivity : BaseActivity<InfoStepThreeViewModel>() {

    private lateinit var mChooseList: ListView
    private lateinit var mBtnSubmit: ShapeButton

    private lateinit var mAdapter: PersonasChooseAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_info_step_three
    }

    override fun getPageName2(): String {
        return "PERSONAS"
    }

    override fun bindView(rootView: View) {
        mChooseList = findViewById(R.id.choose_list)
        mBtnSubmit = findViewById(R.id.btn_submit)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        // Passing true turns on multiple-selection mode, so picks go into selectedItems rather
        // than a single position; the submit path reads only that list.
        mAdapter = PersonasChooseAdapter(getContext(), true)
        mChooseList.adapter = mAdapter
        mBtnSubmit.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                val viewModel = getViewModel()!! as InfoStepThreeViewModel
                // The adapter's live list is passed as is; the view model rejects a null or empty
                // selection with a prompt and sends nothing.
                viewModel.submitSelection(mAdapter.selectedItems)
            }
        })
    }

    override fun observeViewModel() {
        val viewModel = getViewModel()!! as InfoStepThreeViewModel
        viewModel.appendInfoLiveData
                .observe(this, Observer<AppendInfo> { appendInfo ->
                    mAdapter.replaceAll(appendInfo.targetList ?: emptyList())
                })
        viewModel.submitLiveData.observe(this, object : Observer<Boolean> {
            // The emitted value is not checked; the view model only ever sets true, and only after
            // a successful save.
            override fun onChanged(aBoolean: Boolean?) {
                val selectItems = JsonUtil.toJson(mAdapter.selectedItems)
                // The "?: """ covers a null from JsonUtil, so the event still carries a
                // selectItems entry.
                mPageTrack.trackEvent("EventBiz_PersonasBusiness_Step3", mutableMapOf("selectItems" to (selectItems ?: "")))
                EventBuses.postAction("event_user_personas")
                requireViewModel().messageHost.postResult(ActivityResult.ok())
            }
        })
    }
}
