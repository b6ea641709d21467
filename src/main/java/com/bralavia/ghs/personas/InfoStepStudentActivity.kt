/*
 * Collects a student's school, profession, entry year and graduation year, and then hands the
 * accumulated AppendInfo to InfoStepThreeActivity. One throttled click listener handles the
 * profession dialog, both year pickers and the next button, and each pick is stored in the view
 * model's fields. The school name works differently: a text watcher drives a suggestion list, and
 * the name is read from the field only when the next button is tapped. The view model validates
 * the input and posts appendInfo to its LiveData, which this activity observes to log a tracking
 * event and start the next step with request code 4004.
 */
package com.bralavia.ghs.personas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.miretor.btl.page.Dismissible
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.SimpleListAdapter
import com.miretor.stl.ui.layout.TextWatcherAdapter
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.KeyboardUtil
import com.miretor.stl.util.TimeUtils
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.dialog.BottomListDialog
import com.bralavia.component.page.dialog.DialogHelper
import com.bralavia.ghs.global.data.SchoolInfo.SchoolItem
import com.bralavia.ghs.mine.R
import com.bralavia.ghs.personas.data.model.AppendInfo
import com.bralavia.view.DatePickerHelper
import com.bralavia.view.EditTextWithDelete
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InfoStepStudentActivity : BaseActivity<InfoStepStudentViewModel>() {

    /**
     * Fills the school suggestion panel; it is created in initView, so it must exist before the
     * school field's text watcher first fires.
     */
    private lateinit var adapter: SimpleListAdapter<SchoolItem>

    override fun getLayoutId(): Int {
        return R.layout.activity_info_step_student
    }
    private lateinit var evSchool: EditTextWithDelete
    private lateinit var evProfession: TextView
    private lateinit var evEntryDate: TextView
    private lateinit var evGraduationDate: TextView
    private lateinit var btnNext: ShapeButton
    private lateinit var chooseList: ListView
    private lateinit var chooseSchoolView: View

    /**
     * The four tappable views share one listener that tells them apart by reference identity; the
     * school field gets no click handler, only the text watcher added in initView.
     */
    override fun bindView(rootView: View) {
        evSchool = findViewById(R.id.ev_school)
        evProfession = findViewById(R.id.ev_profession)
        evEntryDate = findViewById(R.id.ev_entry_date)
        evGraduationDate = findViewById(R.id.ev_graduation_date)
        btnNext = findViewById(R.id.btn_next)
        chooseList = findViewById(R.id.school_choose_list)
        chooseSchoolView = findViewById(R.id.shadow_input_school_choose)
        evProfession.setOnClickListener(clickListener)
        evEntryDate.setOnClickListener(clickListener)
        evGraduationDate.setOnClickListener(clickListener)
        btnNext.setOnClickListener(clickListener)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

        // Each row shows the school name and hides its divider on the last row, so with 3
        // suggestions only position 2 has no line; tapping a row fills the field, puts the cursor
        // at the end, closes the panel and hides the keyboard.
        adapter = object : SimpleListAdapter<SchoolItem>(getContext(), R.layout.item_school_choose){
            override fun convert(position: Int, helper: BaseAdapterHelper, item: SchoolItem?) {
                if (item != null){
                    helper.setText2(R.id.text, item!!.schoolName)
                    helper.setVisibility2(R.id.line, if (position == adapter.count - 1) View.GONE else View.VISIBLE)
                    helper.itemView.setOnClickListener(object : ThrottledClickListener(){
                        override fun onThrottledClick(v: View) {
                            // setText fires afterTextChanged synchronously, which may show the
                            // panel again for the new text, so the panel is hidden after this call
                            // to keep it closed.
                            evSchool.setText(item!!.schoolName)
                            evSchool.setSelection(item!!.schoolName.length)
                            chooseSchoolView.visibility = View.GONE
                            KeyboardUtil.hideSoftInput(getActivity() as Activity)
                        }

                    })
                }
            }

        }
        chooseList.adapter = adapter

        //学校选择联想的逻辑
        evSchool.addTextChangedListener(object : TextWatcherAdapter() {

            // Every edit re-queries the view model; when there are no matches, or the text is
            // blank, the panel is hidden and the adapter keeps its previous rows.
            override fun afterTextChanged(s: Editable) {
                val list = getViewModel()!!.searchSchools(s.toString())
                if (!list.isNullOrEmpty()){
                    chooseSchoolView.visibility = View.VISIBLE
                    adapter.replaceAll(list)
                } else {
                    chooseSchoolView.visibility = View.GONE
                }
            }
        })

    }

    /**
     * Initialized with the activity object itself, so it already exists when bindView attaches it;
     * the next button passes the school field's current text to submit, which does all validation.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {

        override fun onThrottledClick(v: View) {
            // The profession dialog opens only when the list is non-null and non-empty, otherwise
            // the tap does nothing; the preselected index comes from matching the field's text,
            // which is -1 when nothing matches.
            if (v === evProfession) {
                val viewModel = getViewModel()!!//获取viewmodel
                if (viewModel.appendInfo.professionList != null) {
                    val professionList: List<Map<String, Any>> =
                        viewModel.appendInfo.professionList!!
                    if (!professionList.isEmpty()) {

                        //弹出专业选择框
                        DialogHelper.showListDialogWithTitleAndSelection(
                            getActivity(), "请选择所修专业",
                            viewModel.getProfessionIndex(evProfession.text.toString()),
                            viewModel.appendInfo.professionList!!,
                            object : BottomListDialog.ItemClickListener {

                                override fun onItemSelected(
                                    dismissibleView: Dismissible,
                                    position: Int,
                                    itemText: String
                                ) {
                                    evProfession.text = itemText
                                    // The chosen position indexes the same list the dialog showed,
                                    // so the displayed text and the stored map stay aligned;
                                    // submit later uses this map's "key" and tracking uses its
                                    // "value".
                                    viewModel.profession = viewModel.appendInfo.professionList!!.get(position)
                                }
                            })
                    }
                }
            } else if (v === evEntryDate) {
                //弹出入学时间选择框
                DatePickerHelper.showYearRangePicker(
                    getActivity() as Activity,
                    "请选择入学年份",
                    5,
                    1,
                    getViewModel()!!.entryDate,
                    object :
                        OnTimeSelectListener {
                        // The picked date is reduced to a four-digit year string, so any date in
                        // 2019 is stored as "2019", and the field then displays the stored value.
                        override fun onTimeSelect(date: Date, v: View) {
                            val model = getViewModel()!!
                            val year = TimeUtils.formatDate(
                                date,
                                SimpleDateFormat("yyyy", Locale.CHINA)
                            )
                            model.entryDate = year
                            evEntryDate.text = getViewModel()!!.entryDate
                        }
                    })
            } else if (v === evGraduationDate) {
                //弹出毕业时间选择框
                DatePickerHelper.showYearRangePicker(
                    getActivity() as Activity,
                    "请选择毕业年份",
                    0,
                    10,
                    getViewModel()!!.graduationDate,
                    object :
                        OnTimeSelectListener {
                        // Stored the same way as the entry year; submit later rejects a graduation
                        // year that is not after the entry year.
                        override fun onTimeSelect(date: Date, v: View) {
                            val model = getViewModel()!!
                            val year = TimeUtils.formatDate(
                                date,
                                SimpleDateFormat("yyyy", Locale.CHINA)
                            )
                            model.graduationDate = year
                            evGraduationDate.text = getViewModel()!!.graduationDate
                        }
                    })
            } else if (v === btnNext) {
                //提交
                getViewModel()!!.submit(evSchool.getTextValue())
            }
        }
    }

    /**
     * Fires each time submit posts a value, and submit sets profession and schoolInfo before
     * posting, which the non-null assertions here rely on; the tracking map falls back to empty
     * strings for null fields.
     */
    override fun observeViewModel() {
        getViewModel()!!.appendInfoLiveData.observe(this,
            Observer { appendInfo: AppendInfo? ->
                mPageTrack.trackEvent(
                    "EventBiz_PersonasBusiness_Step2Student",
                    mutableMapOf<String, Any>(
                        "schoolName" to (getViewModel()!!.appendInfo.schoolInfo!!
                            .schoolName ?: ""),
                        "profession" to (getViewModel()!!.profession!!["value"] ?: ""),
                        "entryDate" to (getViewModel()!!.appendInfo.schoolInfo!!
                            .entryDate ?: ""),
                        "graduationDate" to (getViewModel()!!.appendInfo.schoolInfo!!
                            .graduationDate ?: "")
                    )
                )
                // The whole appendInfo, now including schoolInfo, travels to the next step as a
                // serializable extra.
                val intent = Intent(getActivity(), InfoStepThreeActivity::class.java)
                intent.putExtra("appendInfo", getViewModel()!!.appendInfo as Serializable)
                startActivityForResult(intent, 4004)
            })
    }

    /**
     * Any OK result, whatever its request code, is passed on to this page's caller and closes the
     * page; other results leave it open so the user can edit and resubmit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getPageName2(): String {
        return "PERSONAS"
    }
}
