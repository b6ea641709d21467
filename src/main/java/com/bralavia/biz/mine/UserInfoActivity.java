/*
 * Shows and edits the signed-in user's profile form, backed by UserInfoViewModel. bindView caches
 * each input and picker row, onViewCreated wires the three picker rows and the submit button to
 * one shared click listener, and observeViewModel fills the form whenever userInfoLiveData gets a
 * value. Picker rows open a bottom list built from the view model's option lists and write the
 * chosen item back into their label. Submit passes every field's current text to saveUserInfo,
 * which does all validation. Name, gender and ID card are locked once the stored profile has them.
 */
package com.bralavia.biz.mine;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.btl.page.Dismissible;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.base.util.IdCardFormatter;
import com.bralavia.component.http.model.UserInfo2;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.page.dialog.BottomListDialogs;
import com.bralavia.component.page.dialog.CommonBottomListDialog;
import com.bralavia.view.EditTextWithDelete;

public class UserInfoActivity extends BizActivity<UserInfoViewModel> {
    private EditTextWithDelete nickInput;
    private EditTextWithDelete nameInput;
    private RelativeLayout genderLayout;
    private TextView genderText;
    private EditTextWithDelete idCardInput;
    private EditTextWithDelete schoolInput;
    private EditTextWithDelete collegeInput;
    private EditTextWithDelete specialtyInput;
    private EditTextWithDelete classNameInput;
    private RelativeLayout egLevelLayout;
    private TextView egLevelText;
    private RelativeLayout cpLevelLayout;
    private TextView cpLevelText;
    private ShapeButton submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void bindView(View view) {
        // The casts assume the widget types in activity_user_info; a view of another type under
        // one of these ids fails here with a ClassCastException.
        nickInput = (EditTextWithDelete) findViewById(R.id.user_nick);
        nameInput = (EditTextWithDelete) findViewById(R.id.user_name);
        genderLayout = (RelativeLayout) findViewById(R.id.view_user_gender);
        genderText = (TextView) findViewById(R.id.user_gender);
        idCardInput = (EditTextWithDelete) findViewById(R.id.user_id_card);
        schoolInput = (EditTextWithDelete) findViewById(R.id.user_school);
        collegeInput = (EditTextWithDelete) findViewById(R.id.user_college);
        specialtyInput = (EditTextWithDelete) findViewById(R.id.user_specialty);
        classNameInput = (EditTextWithDelete) findViewById(R.id.user_classname);
        egLevelLayout = (RelativeLayout) findViewById(R.id.view_user_eg_level);
        egLevelText = (TextView) findViewById(R.id.user_eg_level);
        cpLevelLayout = (RelativeLayout) findViewById(R.id.view_user_cp_level);
        cpLevelText = (TextView) findViewById(R.id.user_cp_level);
        submitButton = (ShapeButton) findViewById(R.id.submit_info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle("个人资料");
        // All four views share clickListener, which tells them apart by identity, so a new
        // clickable view also needs its own branch there.
        genderLayout.setOnClickListener(clickListener);
        egLevelLayout.setOnClickListener(clickListener);
        cpLevelLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    @Override
    public void observeViewModel() {
        // With the activity as lifecycle owner, updates arrive only while it is active, and the
        // callback refills the form each time the view model sets a value.
        getViewModel().userInfoLiveData.observe(this, new Observer<UserInfo2>() {
            @Override
            public void onChanged(@Nullable UserInfo2 userInfo) {
                // A null profile leaves every field as laid out.
                if (userInfo != null) {
                    if (StringUtil.isNotEmpty(userInfo.nick)) {
                        nickInput.setText(userInfo.nick);
                        // Moves the cursor after the last character so editing continues at the
                        // end of the nick.
                        nickInput.setSelection(userInfo.nick.length());
                    }
                    if (StringUtil.isNotEmpty(userInfo.realName)) {
                        nameInput.setText(userInfo.realName);
                        // Once the stored profile has a real name the field is locked, so the name
                        // cannot be changed here.
                        nameInput.setEnabled(false);
                    }
                    if (StringUtil.isNotEmpty(userInfo.gender)) {
                        genderText.setText(userInfo.gender);
                        // Disabling the row stops it from opening the gender picker, so a stored
                        // gender stays fixed.
                        genderLayout.setEnabled(false);
                    }
                    if (StringUtil.isNotEmpty(userInfo.idCard)) {
                        // The input shows the formatted card number, not the raw one, so
                        // saveUserInfo uses the stored number instead of this field's text
                        // whenever the profile already has one.
                        String idCard = IdCardFormatter.format(userInfo.idCard);
                        idCardInput.setText(idCard);
                        idCardInput.setEnabled(false);
                    }
                    // The remaining fields are set even when empty and stay editable.
                    schoolInput.setText(userInfo.school);
                    collegeInput.setText(userInfo.faculty);
                    specialtyInput.setText(userInfo.specialty);
                    classNameInput.setText(userInfo.className);
                    egLevelText.setText(userInfo.englishLevel);
                    cpLevelText.setText(userInfo.computerLevel);
                }
            }
        });
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onClick(View view) {
            // Stays -1 when the label is empty, and indexOf also yields -1 for text not in the
            // option list, such as a stored level outside the listed entries; the dialog then gets
            // -1 as its selected position.
            int selectedIndex = -1;
            if (view == genderLayout) {
                if (StringUtil.isNotEmpty(genderText.getText().toString())) {
                    selectedIndex = getViewModel().getGenderOptions().indexOf(genderText.getText().toString());
                }
                BottomListDialogs.show(getActivity(), selectedIndex, getViewModel().getGenderOptions(),
                        new CommonBottomListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(Dismissible dialog, int pos, String item) {
                                // Only the label changes; nothing is saved until submit.
                                genderText.setText(item);
                            }
                        });
            } else if (view == egLevelLayout) {
                if (StringUtil.isNotEmpty(egLevelText.getText().toString())) {
                    selectedIndex = getViewModel().getEgLevelOptions().indexOf(egLevelText.getText().toString());
                }
                BottomListDialogs.show(getActivity(), selectedIndex, getViewModel().getEgLevelOptions(),
                        new CommonBottomListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(Dismissible dialog, int pos, String item) {
                                egLevelText.setText(item);
                            }
                        });
            } else if (view == cpLevelLayout) {
                if (StringUtil.isNotEmpty(cpLevelText.getText().toString())) {
                    selectedIndex = getViewModel().getCpLevelOptions().indexOf(cpLevelText.getText().toString());
                }
                BottomListDialogs.show(getActivity(), selectedIndex, getViewModel().getCpLevelOptions(),
                        new CommonBottomListDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(Dismissible dialog, int pos, String item) {
                                cpLevelText.setText(item);
                            }
                        });
            } else if (view == submitButton) {
                // Picker values are read from their labels, so an untouched picker sends an empty
                // string, which saveUserInfo rejects with a toast.
                getViewModel().saveUserInfo(nickInput.getTextValue(), nameInput.getTextValue(), genderText.getText().toString(),
                        idCardInput.getTextValue(), schoolInput.getTextValue(), collegeInput.getTextValue(),
                        specialtyInput.getTextValue(), classNameInput.getTextValue(), egLevelText.getText().toString(),
                        cpLevelText.getText().toString());
            }
        }
    };
}
