/*
 * The form splits its state: widgets hold the displayed text, while the view model holds
 * provinceId, cityId, specialtyKey and schoolDiplomassKey, which the pickers set. userInfoLiveData
 * fills both sides at once from the saved profile. One throttled listener serves every tappable
 * field by comparing the tapped view against each field in turn. Submit reads the text of all ten
 * fields and hands them to submitProfile in one call, and typing in the school field asks
 * searchSchools for suggestions on every change.
 */
package com.bralavia.ghs.userinfo;

import android.text.Editable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.eastwood.common.mis.MisService;
import com.miretor.btl.page.Dismissible;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.layout.TextWatcherAdapter;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.dialog.BottomListDialog;
import com.bralavia.component.page.dialog.DialogHelper;
import com.bralavia.ghs.base.data.UserProfile;
import com.bralavia.ghs.base.dialog.CityPickerDialog;
import com.bralavia.ghs.global.data.City;
import com.bralavia.ghs.global.data.District;
import com.bralavia.ghs.global.data.Province;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.global.data.SchoolInfo;
import com.bralavia.ghs.mine.R;
import com.bralavia.view.DatePickerHelper;
import com.bralavia.view.EditTextWithDelete;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 个人资料: the profile form. The saved profile fills it; pickers fill city, specialty, education
 * and years; the view model checks and submits it.
 */
public class UserInfoActivity extends BaseActivity<UserInfoViewModel> {

    /**
     * EditTextWithDelete fields are read with getTextValue on submit; the plain TextViews are
     * picker outputs read with getText.
     */
    private EditTextWithDelete nickInput;
    private EditTextWithDelete nameInput;
    private EditTextWithDelete idCardInput;
    private TextView addressText;
    /**
     * schoolGroup and diplomasGroup are shown opposite each other depending on userClassify.
     */
    private View schoolGroup;
    private EditTextWithDelete schoolInput;
    /**
     * Container of the suggestion list: shown when searchSchools returns matches, hidden when it
     * returns none or after a suggestion is chosen.
     */
    private View schoolChooseView;
    private ListView schoolChooseList;
    private TextView specialtyText;
    private TextView entryDateText;
    private TextView graduationDateText;
    private View diplomasGroup;
    private TextView diplomasText;
    private EditTextWithDelete inviteCodeInput;
    private ShapeButton submitButton;

    /**
     * Its rows are replaced wholesale on each text change of the school field that finds matches.
     */
    private SimpleListAdapter<SchoolInfo.SchoolItem> schoolAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * initView and the observer use these references, so all of them must be bound before either
     * runs.
     */
    @Override
    public void bindView(View rootView) {
        nickInput = findViewById(R.id.user_nick);
        nameInput = findViewById(R.id.user_name);
        idCardInput = findViewById(R.id.user_id_card);
        addressText = findViewById(R.id.user_address);
        schoolGroup = findViewById(R.id.view_school_group);
        schoolInput = findViewById(R.id.user_school);
        schoolChooseView = findViewById(R.id.view_school_choose);
        schoolChooseList = findViewById(R.id.school_choose_list);
        specialtyText = findViewById(R.id.user_specialty);
        entryDateText = findViewById(R.id.user_entry_date);
        graduationDateText = findViewById(R.id.user_graduation_date);
        diplomasGroup = findViewById(R.id.view_diplomas_group);
        diplomasText = findViewById(R.id.user_diplomas);
        inviteCodeInput = findViewById(R.id.user_invite_code);
        submitButton = findViewById(R.id.submit_info);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitle("个人资料");
        // All six views share clickListener, which tells them apart by reference, so a view not in
        // its if-chain does nothing when tapped.
        addressText.setOnClickListener(clickListener);
        specialtyText.setOnClickListener(clickListener);
        entryDateText.setOnClickListener(clickListener);
        graduationDateText.setOnClickListener(clickListener);
        diplomasText.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        schoolAdapter = new SimpleListAdapter<SchoolInfo.SchoolItem>(getContext(), R.layout.item_school_choose) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, final SchoolInfo.SchoolItem item) {
                if (item != null) {
                    helper.setText2(R.id.text, item.schoolName);
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // setText fires the watcher again, so the list is hidden after it.
                            schoolInput.setText(item.schoolName);
                            // The cursor goes after the chosen name, e.g. a 6-character name
                            // leaves it at index 6.
                            schoolInput.setSelection(item.schoolName.length());
                            schoolChooseView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        schoolChooseList.setAdapter(schoolAdapter);
        // School suggestions follow the typed text; no match hides the list.
        schoolInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for programmatic setText, including the profile observer's
                // schoolInput.setText, so loading a saved school can open the suggestion list.
                java.util.List<SchoolInfo.SchoolItem> list = getViewModel().searchSchools(s.toString());
                if (list != null && !list.isEmpty()) {
                    schoolAdapter.replaceAll(list);
                    schoolChooseView.setVisibility(View.VISIBLE);
                } else {
                    schoolChooseView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void observeViewModel() {
        getViewModel().userInfoLiveData.observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile profile) {
                // A null profile leaves the form as it is.
                if (profile == null) {
                    return;
                }
                nickInput.setText(profile.nick);
                // A saved real name and id card are kept: the view model submits the saved id card.
                nameInput.setText(profile.realName);
                // A field is editable only while its saved value is empty: a saved name disables
                // the input, and an empty one leaves it open.
                nameInput.setEnabled(StringUtil.isEmpty(profile.realName));
                idCardInput.setText(profile.idCard);
                idCardInput.setEnabled(StringUtil.isEmpty(profile.idCard));
                addressText.setText(profile.address);
                // The saved region ids go to the view model so the city picker opens on them even
                // if the address is never touched.
                getViewModel().provinceId = profile.provinceId;
                getViewModel().cityId = profile.cityId;
                schoolInput.setText(profile.school);
                specialtyText.setText(profile.specialty);
                entryDateText.setText(profile.entryDate);
                graduationDateText.setText(profile.graduationDate);
                diplomasText.setText(profile.schoolDiplomas);
                inviteCodeInput.setText(profile.inviteCode);
                // Social and graduate users give an education level, the others their school.
                boolean byDiplomas = StringUtil.isEqual(UserProfile.SOCIAL_TYPE, profile.userClassify)
                        || StringUtil.isEqual(UserProfile.GRADUATE_TYPE, profile.userClassify);
                // Exactly one of the two groups is visible; any other userClassify, null included,
                // shows the school group.
                diplomasGroup.setVisibility(byDiplomas ? View.VISIBLE : View.GONE);
                schoolGroup.setVisibility(byDiplomas ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * As a field initializer it exists from construction, before initView registers it on the
     * views.
     */
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            final UserInfoViewModel viewModel = getViewModel();
            if (v == addressText) {
                // The picker offers the hot provinces from RegionProvider, looked up through
                // MisService, and opens on the view model's current province and city.
                CityPickerDialog.newBuilder(UserInfoActivity.this)
                        .setProvinces(MisService.getService(RegionProvider.class).getHotProvinces())
                        .setShowAll(false)
                        .setProvince(viewModel.provinceId)
                        .setCity(viewModel.cityId)
                        .setListener(new CityPickerDialog.CityPickedListener() {
                            @Override
                            public void onCityPicked(Province province, City city, District district) {
                                // The ids go to the view model while the field shows the two names
                                // joined with no separator, e.g. province "A" and city "B" show
                                // "AB"; the district is not used.
                                viewModel.provinceId = province.provinceId;
                                viewModel.cityId = city.cityId;
                                addressText.setText(province.provinceName + city.cityName);
                            }
                        })
                        .build();
            } else if (v == specialtyText) {
                // Until the profession list is loaded and non-empty the tap does nothing.
                if (viewModel.professionList == null || viewModel.professionList.isEmpty()) {
                    return;
                }
                // The dialog opens with the row matching the field's current text selected, as
                // found by indexOfProfession.
                DialogHelper.showListDialogWithTitleAndSelection(UserInfoActivity.this, "请选择所修专业",
                        viewModel.indexOfProfession(specialtyText.getText().toString()),
                        (java.util.List) viewModel.professionList, new BottomListDialog.ItemClickListener() {
                            @Override
                            public void onItemSelected(Dismissible dialog, int position, String itemText) {
                                specialtyText.setText(itemText);
                                // position indexes professionList directly, so the dialog rows
                                // follow the list's order; String.valueOf turns a missing key into
                                // the text "null".
                                viewModel.specialtyKey = String.valueOf(viewModel.professionList.get(position).get("key"));
                            }
                        });
            } else if (v == diplomasText) {
                // Same pattern as the specialty picker, over educationList and indexOfEducation.
                if (viewModel.educationList == null || viewModel.educationList.isEmpty()) {
                    return;
                }
                DialogHelper.showListDialogWithTitleAndSelection(UserInfoActivity.this, "请选择学历",
                        viewModel.indexOfEducation(diplomasText.getText().toString()),
                        (java.util.List) viewModel.educationList, new BottomListDialog.ItemClickListener() {
                            @Override
                            public void onItemSelected(Dismissible dialog, int position, String itemText) {
                                diplomasText.setText(itemText);
                                // The chosen education key is kept as a string in the view model,
                                // next to the shown text.
                                viewModel.schoolDiplomassKey = String.valueOf(viewModel.educationList.get(position).get("key"));
                            }
                        });
            } else if (v == entryDateText) {
                // Entry and graduation years use different ranges: 5 and 1 here, 0 and 10 below,
                // passed as preYears and nextYears.
                showYearPicker("请选择入学年份", 5, 1, entryDateText);
            } else if (v == graduationDateText) {
                showYearPicker("请选择毕业年份", 0, 10, graduationDateText);
            } else if (v == submitButton) {
                // The arguments are positional strings, so their order must match submitProfile's
                // parameters; diplomas comes last, after the invite code, and the address goes as
                // its shown text, not as the ids.
                viewModel.submitProfile(nickInput.getTextValue(), nameInput.getTextValue(), idCardInput.getTextValue(),
                        addressText.getText().toString(), schoolInput.getTextValue(), specialtyText.getText().toString(),
                        entryDateText.getText().toString(), graduationDateText.getText().toString(),
                        inviteCodeInput.getTextValue(), diplomasText.getText().toString());
            }
        }
    };

    /**
     * Shows a year picker starting at the field's year and writes the chosen year into it.
     */
    private void showYearPicker(String label, int preYears, int nextYears, final TextView target) {
        DatePickerHelper.showYearRangePicker(this, label, preYears, nextYears, target.getText().toString(),
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Only the year of the chosen date is written, formatted with the pattern
                        // yyyy under Locale.CHINA.
                        target.setText(new SimpleDateFormat("yyyy", Locale.CHINA).format(date));
                    }
                });
    }

    @Override
    public String getPageName2() {
        return "user";
    }
}
