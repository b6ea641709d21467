/*
 * Shows the first step of a personas flow: the attribute options loaded by InfoStepOneViewModel
 * fill a list. Picking an option records it as userAttribute on the shared AppendInfo. The
 * AppendInfo is then passed as the "appendInfo" extra to a student or society second step, started
 * for a result. When any later step returns RESULT_OK, the result travels back up and each page
 * finishes. Back presses are swallowed, so the close button, shown only when the user may skip, is
 * the only way out without choosing.
 */
package com.bralavia.ghs.personas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.util.AppUtils
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.util.cache.CacheManager
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.mine.R
import com.bralavia.ghs.personas.adapter.PersonasChooseAdapter
import com.bralavia.ghs.personas.data.model.AppendInfo
import java.io.Serializable

class InfoStepOneActivity : BaseActivity<InfoStepOneViewModel>() {

    /**
     * Request code used when starting the second step; onActivityResult does not compare against
     * it.
     */
    val requestCode = 4001

    private lateinit var mChooseList: ListView
    private lateinit var mTvClose: TextView

    private lateinit var mAdapter: PersonasChooseAdapter

    override fun getPageName2(): String {
        return "PERSONAS"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_info_step_one
    }

    override fun bindView(rootView: View) {
        mChooseList = findViewById(R.id.choose_list)

        mTvClose = findViewById(R.id.tv_close)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mPageTrack.trackEvent("EventBiz_PersonasBusiness_Enter")

        // disable loading
        pageModel().hideLoading()

        mTvClose.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                mPageTrack.trackEvent("EventBiz_PersonasBusiness_UserSkip")

                // Skipping writes true to the disk cache under the cache key prefix plus the user
                // id, then returns RESULT_OK just as a completed flow would.
                CacheManager.appCache.putToDisk(
                    AppUtils.getCacheKeyPrefix(context) + UserHelper.getInstance().userId,
                    true
                )

                setResult(Activity.RESULT_OK)

                finish()
            }
        })

        mAdapter = PersonasChooseAdapter(context)
        mAdapter.setOnChooseListener(object : PersonasChooseAdapter.OnChooseListener {
            override fun onChoose(result: Map<String, Any>) {
                val map = mutableMapOf<String, Any>()

                for (entry in result.entries) {
                    // Copies the choice into a mutable map, putting an empty string in place of
                    // any null value, so it can be sent as tracking data.
                    map[entry.key] = entry.value ?: ""
                }

                mPageTrack.trackEvent("EventBiz_PersonasBusiness_Step1", map)

                // The branch rests only on the chosen map's "key" entry: "STUDENT" opens the
                // student step, and any other value opens the society step.
                val intent: Intent = if ("STUDENT" == result["key"]) {
                    // show step two student
                    Intent(activity, InfoStepStudentActivity::class.java)
                } else {
                    // show step two society
                    Intent(activity, InfoStepSocietyActivity::class.java)
                }

                val appendInfo = viewModel!!.appendInfo

                // Writes the choice onto the AppendInfo held by the view model, so the next step
                // receives it inside the extra; if loading failed, the extra is null.
                appendInfo?.userAttribute = result

                intent.putExtra("appendInfo", appendInfo as Serializable?)

                startActivityForResult(intent, requestCode)
            }
        })
        mChooseList.setAdapter(mAdapter)

        // The close button is visible only when the user info allows skipping.
        if (UserHelper.getInstance().userInfo.personasSkip) {
            mTvClose.visibility = View.VISIBLE
        } else {
            mTvClose.visibility = View.GONE
        }
    }

    override fun observeViewModel() {
        viewModel!!.attributeLiveData.observe(this, Observer { t: AppendInfo ->
            mAdapter.replaceAll(t.attributeList ?: emptyList())
        })
    }

    /**
     * Any child that finishes with RESULT_OK closes this page with RESULT_OK too, so the whole
     * chain unwinds to the caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Left empty, so the back key does nothing on this step.
     */
    override fun onBackPressed() {
        // 禁止返回
    }

}
