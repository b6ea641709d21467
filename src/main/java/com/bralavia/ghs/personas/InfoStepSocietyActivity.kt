/*
 * Shows the society branch of step two: it lists the educationList from the AppendInfo received
 * from step one. It records the pick as education on that same object and forwards it as the
 * "appendInfo" extra to InfoStepThreeActivity, started for a result. A RESULT_OK from step three
 * is passed back up to step one.
 */
package com.bralavia.ghs.personas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.lifecycle.Observer
import com.bralavia.component.page.BaseActivity
import com.bralavia.ghs.mine.R
import com.bralavia.ghs.personas.adapter.PersonasChooseAdapter
import com.bralavia.ghs.personas.data.model.AppendInfo
import java.io.Serializable

class InfoStepSocietyActivity : BaseActivity<InfoStepSocietyViewModel>() {

    private lateinit var mChooseList: ListView

    private lateinit var mAdapter: PersonasChooseAdapter

    override fun getPageName2(): String {
        return "PERSONAS"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_info_step_society
    }

    override fun bindView(rootView: View) {
        mChooseList = findViewById(R.id.choose_list)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mAdapter = PersonasChooseAdapter(context)
        mAdapter.setOnChooseListener(object : PersonasChooseAdapter.OnChooseListener {
            override fun onChoose(result: Map<String, Any>) {
                val map = mutableMapOf<String, Any>()

                for (entry in result.entries) {
                    map[entry.key] = entry.value ?: ""
                }

                mPageTrack.trackEvent("EventBiz_PersonasBusiness_Step2Universal", map)

                val intent = Intent(activity, InfoStepThreeActivity::class.java)

                val appendInfo = viewModel?.appendInfo

                // The AppendInfo object is updated in place, so it carries both the step one
                // attribute and this education choice forward.
                appendInfo?.education = result

                intent.putExtra("appendInfo", appendInfo as Serializable?)

                // This request code is not checked when the result comes back.
                startActivityForResult(intent, 4003)
            }
        })
        mChooseList.setAdapter(mAdapter)
    }

    override fun observeViewModel() {
        viewModel!!.educationLiveData.observe(this, Observer { t: AppendInfo ->
            mAdapter.replaceAll(t.educationList ?: emptyList())
        })
    }

    /**
     * Only RESULT_OK ends this page; any other result leaves the user here to choose again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
