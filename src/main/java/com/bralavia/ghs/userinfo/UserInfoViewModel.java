/*
 * Backs the profile editing screen: it loads the current profile and the profession and education
 * option lists, validates the entered fields and submits them through UserInfoRepository. onCreate
 * must run first, since userInfo is filled only by its asynchronous request and submitProfile
 * refuses to proceed without it. The screen writes the package-private selection fields directly.
 * specialtyKey and schoolDiplomassKey fall back to the saved profile's keys when they are empty.
 * indexOfProfession, indexOfEducation and searchSchools serve the screen's pickers from the loaded
 * lists.
 */
package com.bralavia.ghs.userinfo;

import androidx.lifecycle.MutableLiveData;

import com.eastwood.common.mis.MisService;
import com.miretor.btl.common.ActivityResult;
import com.miretor.btl.common.Toast2;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.bus.event.ActionEvent;
import com.miretor.stl.util.IdCardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserProfile;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.global.data.SchoolInfo;
import com.bralavia.ghs.global.data.SchoolProvider;
import com.bralavia.ghs.personas.data.SchoolSearchTool;
import com.bralavia.ghs.userinfo.data.UserInfoRepository;
import com.bralavia.ghs.userinfo.data.model.SpecialtyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfoViewModel extends BizViewModel {

    /**
     * Selection state written by the screen; provinceId and cityId are sent exactly as set, even
     * when null.
     */
    String provinceId;
    String cityId;
    String specialtyKey;
    String schoolDiplomassKey;
    /**
     * Option lists taken from the specialty map, each entry a map whose "value" key holds the text
     * matched by the indexOf methods. Both lists stay null until the request succeeds.
     */
    List<Map<String, Object>> professionList;
    List<Map<String, Object>> educationList;
    /**
     * Full school list from SchoolProvider, which searchSchools filters locally without any
     * network call.
     */
    private List<SchoolInfo.SchoolItem> schoolList;
    private UserProfile userInfo;
    private UserInfoRepository repository = new UserInfoRepository();
    MutableLiveData<UserProfile> userInfoLiveData = new MutableLiveData<>();
    /**
     * Makes the very first searchSchools call return an empty list.
     */
    private boolean firstSearch = true;

    /**
     * Nothing reloads here, because all loading happens once in onCreate.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadUserInfo();
        schoolList = MisService.getService(SchoolProvider.class).getSchools();
        loadSpecialtyMap();
    }

    private void loadUserInfo() {
        // userInfo and the LiveData are both set inside the callback, so submitProfile sees the
        // profile only after it has arrived.
        UserHelper.getInstance().requestUserInfo(new UserHelper.UserInfoCallback() {
            @Override
            public void onUserCenterLoaded(UserProfile center) {
                userInfo = center;
                userInfoLiveData.setValue(userInfo);
            }
        });
    }

    private void loadSpecialtyMap() {
        repository.getSpecialtyMap(new BizCallback<SpecialtyMap>(getMessageHost()) {
            @Override
            protected void onSuccessData(SpecialtyMap data) {
                handleSpecialtyMap(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.loading();
            }

            @Override
            protected boolean isLoadingVisible() {
                return true;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            protected void handleSpecialtyMap(SpecialtyMap map) {
                // A null map leaves both lists null, and the indexOf lookups then return -1.
                if (map != null) {
                    professionList = map.professionList;
                    educationList = map.educationList;
                }
            }
        });
    }


    void submitProfile(String nickName, String realName, String idCard, String address, String school, String specialty,
                       String entryDate, String graduationDate, String inviteCode, String schoolDiplomas) {
        // Checks run in a fixed order and stop at the first failure, so the user sees one message
        // per attempt.
        if (userInfo == null) {
            getMessageHost().showText("用户基础信息异常");
            return;
        }

        if (StringUtil.isEmpty(nickName)) {
            getMessageHost().showText("请输入昵称");
            return;
        }

        if (StringUtil.isEmpty(realName)) {
            getMessageHost().showText("请填写姓名");
            return;
        }

        // Rejects names shorter than two characters, as judged by AppUtils.isAtLeastTwoChars.
        if (!AppUtils.isAtLeastTwoChars(realName)) {
            getMessageHost().showText("姓名不少于2位");
            return;
        }

        if (StringUtil.isEmpty(address)) {
            getMessageHost().showText("请选择所在城市");
            return;
        }
        // SOCIAL and GRADUATE users only need a diploma, while every other classification must
        // give a school, specialty, entry date and graduation date instead.
        if (StringUtil.isEqual("SOCIAL", userInfo.userClassify)
                || StringUtil.isEqual("GRADUATE", userInfo.userClassify)) {
            if (StringUtil.isEmpty(schoolDiplomas)) {
                getMessageHost().showText("学历不能为空");
                return;
            }
            // An unset diploma key falls back to the saved profile's key, and because this writes
            // the field, the fallback also holds for later submits.
            if (StringUtil.isEmpty(schoolDiplomassKey)) {
                schoolDiplomassKey = userInfo.schoolDiplomasKey;
            }
        } else {
            if (StringUtil.isEmpty(school)) {
                getMessageHost().showText("学校不能为空");
                return;
            }

            if (StringUtil.isEmpty(specialty)) {
                getMessageHost().showText("请选择专业");
                return;
            }

            if (StringUtil.isEmpty(entryDate)) {
                getMessageHost().showText("请选择入学时间");
                return;
            }


            if (StringUtil.isEmpty(graduationDate)) {
                getMessageHost().showText("请选择毕业时间");
                return;
            }
        }

        // An id card already on the profile replaces the entered one and skips validation;
        // otherwise an empty entry is allowed, and only a non-empty one must pass IdCardUtil.
        if (StringUtil.isNotEmpty(userInfo.idCard)) {
            idCard = userInfo.idCard;
        } else {
            if (StringUtil.isNotEmpty(idCard) && !IdCardUtil.isValid(idCard)) {
                getMessageHost().showText("身份证有误，请重新输入");
                return;
            }
        }

        // The 17th digit of an 18-digit ID card number is odd for men and even for women
        String gender;
        // Empty ids or ids shorter than 17 characters default to male. For example, a 17th
        // character of 4 gives the female label and 3 gives male.
        if (StringUtil.isNotEmpty(idCard) && idCard.length() >= 17) {
            gender = Integer.parseInt(idCard.substring(16, 17)) % 2 == 0 ? "女" : "男";
        } else {
            gender = "男";
        }
        // Same fallback as the diploma key: an unset specialty key takes the saved profile's value
        // and keeps it.
        if (StringUtil.isEmpty(specialtyKey)) {
            specialtyKey = userInfo.specialtyKey;
        }
        // The strings passed to add are the request field names. The id card is upper-cased so a
        // lowercase x is sent as X, while a null id card stays null.
        MapUtil mapUtil = new MapUtil()
                .add("userClassify", userInfo.userClassify)
                .add("nick", nickName)
                .add("realname", realName)
                .add("gender", gender)
                .add("idCard", idCard == null ? null : idCard.toUpperCase())
                .add("address", address)
                .add("provinceId", provinceId)
                .add("cityId", cityId)
                .add("school", school)
                .add("specialty", specialty)
                .add("specialtyKey", specialtyKey)
                .add("entryDate", entryDate)
                .add("graduationDate", graduationDate)
                .add("inviteCode", inviteCode)
                .add("schoolDiplomass", schoolDiplomas)
                .add("schoolDiplomassKey", schoolDiplomassKey);
        // Submission shows no loading indicator and leaves error codes to BizCallback's own
        // handling.
        repository.updateUserInfo(mapUtil, new BizCallback<String>(getMessageHost()) {
            @Override
            protected void onSuccessData(String data) {
                handleSubmitSuccess(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.error("提交中");
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            protected void handleSubmitSuccess(String model) {
                // After success the cached user info is refreshed, the new nickname is broadcast
                // as event_update_nick, and an OK activity result is posted.
                UserHelper.getInstance().refreshUserInfo();
                EventBuses.post(new ActionEvent("event_update_nick", nickName));

                getMessageHost().showText("资料提交成功");
                getMessageHost().postResult(ActivityResult.ok());
            }
        });
    }

    /**
     * Returns the index of the first entry whose "value" equals name, or -1 for an empty name, an
     * unloaded or empty list, or no match. For example, with values [A, B], the name B gives 1.
     */
    int indexOfProfession(String name) {
        if (StringUtil.isEmpty(name) || professionList == null || professionList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < professionList.size(); i++) {
            if (name.equals(professionList.get(i).get("value"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup as indexOfProfession, run over educationList.
     */
    int indexOfEducation(String name) {
        if (StringUtil.isEmpty(name) || educationList == null || educationList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < educationList.size(); i++) {
            if (name.equals(educationList.get(i).get("value"))) {
                return i;
            }
        }
        return -1;
    }

    List<SchoolInfo.SchoolItem> searchSchools(String name) {
        // The first call returns an empty list whatever the name and clears the flag, so only
        // later calls actually search.
        if (firstSearch) {
            firstSearch = false;
            return new ArrayList<>();
        }
        if (StringUtil.isEmpty(name)) {
            return new ArrayList<>();
        }
        List<SchoolInfo.SchoolItem> result = new ArrayList<>();
        // A new SchoolSearchTool is built on each call over schoolList, matching on schoolName.
        // Any exception is printed and an empty list is returned.
        try {
            SchoolSearchTool tool = new SchoolSearchTool(schoolList, "schoolName");
            result = tool.searchTasks(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
