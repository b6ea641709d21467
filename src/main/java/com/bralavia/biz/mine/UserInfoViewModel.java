/*
 * Holds the profile form's state and saves edits. init reads the cached profile from
 * AccountManager into userInfo and publishes it through userInfoLiveData for the activity to
 * display; init must run before saveUserInfo, which reads userInfo. The option getters build fresh
 * lists on every call, and the activity uses them both to fill the pickers and to find a label's
 * index. saveUserInfo checks fields in form order, shows a toast for the first one that fails, and
 * otherwise sends them all through MineRepository.
 */
package com.bralavia.biz.mine;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.model.LoadingOption;
import com.miretor.btl.model.PageResult;
import com.miretor.stl.event.EventBus;
import com.miretor.stl.event.model.Event;
import com.miretor.stl.util.IdCardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.biz.mine.data.MineRepository;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.http.model.UserInfo2;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfoViewModel extends BizViewModel {
    private MineRepository repository = new MineRepository();
    public MutableLiveData<UserInfo2> userInfoLiveData = new MutableLiveData<>();
    /**
     * The profile as loaded in init; saveUserInfo reads its stored ID card number rather than the
     * form's.
     */
    private UserInfo2 userInfo;

    @Override
    public void init() {
        userInfo = AccountManager.getInstance().getUserInfo();
        userInfoLiveData.setValue(userInfo);
    }

    /**
     * Nothing to release; the repository and the live data need no teardown here.
     */
    @Override
    protected void onCleared() {
    }

    /**
     * List order is the pos the picker dialog hands back, and the activity matches labels with
     * indexOf, so entries must equal the stored strings exactly.
     */
    public List<String> getGenderOptions() {
        List<String> genders = new ArrayList<>();
        genders.add("男");
        genders.add("女");
        return genders;
    }

    public List<String> getEgLevelOptions() {
        List<String> levels = new ArrayList<>();
        levels.add("六级");
        levels.add("四级");
        levels.add("A级");
        levels.add("B级");
        return levels;
    }

    public List<String> getCpLevelOptions() {
        List<String> levels = new ArrayList<>();
        levels.add("四级");
        levels.add("三级");
        levels.add("二级");
        levels.add("一级");
        return levels;
    }

    public void saveUserInfo(final String nick, final String realName, String gender, String idCard,
                             String school, String department, String specialty, String clazz, String englishLevel, String deviceLevel) {
        if (StringUtil.isEmpty(nick)) {
            page.showToast("昵称不能为空");
        } else if (StringUtil.isEmpty(realName)) {
            page.showToast("姓名不能为空");
        } else if (StringUtil.isEmpty(gender)) {
            page.showToast("请选择性别");
        } else if (StringUtil.isEmpty(idCard)) {
            page.showToast("身份证号码不能为空");
        } else {
            // A stored number replaces the form value, because the form shows it formatted and
            // locked; only a first-time entry is validated as typed.
            if (StringUtil.isNotEmpty(userInfo.idCard)) {
                idCard = userInfo.idCard;
            }
            if (!IdCardUtil.isValid(idCard)) {
                page.showToast("身份证有误，请重新输入");
            } else if (StringUtil.isEmpty(school)) {
                page.showToast("学校不能为空");
            } else if (StringUtil.isEmpty(department)) {
                page.showToast("院系不能为空");
            } else if (StringUtil.isEmpty(specialty)) {
                page.showToast("专业不能为空");
            } else if (StringUtil.isEmpty(clazz)) {
                page.showToast("班级不能为空");
            } else if (StringUtil.isEmpty(englishLevel)) {
                page.showToast("请选择英语等级");
            } else if (StringUtil.isEmpty(deviceLevel)) {
                page.showToast("请选择计算机等级");
            } else {
                // the 17th digit of the id card number is odd for men
                int genderCode = Integer.parseInt(idCard.substring(16, 17));
                // The picked gender only has to be non-empty; the value sent is recomputed from
                // the card, so a digit 3 at index 16 gives 3 % 2 = 1 and 男, while 4 gives 0 and 女.
                gender = (genderCode % 2) != 0 ? "男" : "女";
                // Keys are the server field names; idCard is upper-cased so any letter typed in
                // the number is sent in capitals.
                MapUtil params = new MapUtil()
                        .put("nick", (Object) nick)
                        .put("realname", (Object) realName)
                        .put("gender", (Object) gender)
                        .put("idCard", (Object) idCard.toUpperCase())
                        .put("school", (Object) school)
                        .put("faculty", (Object) department)
                        .put("specialty", (Object) specialty)
                        .put("classname", (Object) clazz)
                        .put("englishLevel", (Object) englishLevel)
                        .put("computerLevel", (Object) deviceLevel);
                // On success the cached profile is refreshed, other pages are told the new nick
                // through the event, and a PageResult is dispatched to the page.
                repository.updateUserInfo(params, new BizCallback<String>(page) {
                    @Override
                    protected void onSuccess(@Nullable String backMsg) {
                        AccountManager.getInstance().refreshUserInfo();
                        //发布昵称修改事件
                        EventBus.post(new Event("event_update_nick", nick));
                        UserInfoViewModel.this.page.dispatch(PageResult.create());
                    }

                    @Override
                    protected LoadingOption loadingOption() {
                        return LoadingOption.defaultOption();
                    }

                    @Override
                    protected boolean onError(int code, BizResponse response) {
                        return false;
                    }

                    @Override
                    protected boolean showLoading() {
                        return false;
                    }
                });
            }
        }
    }
}
