package com.bralavia.ghs.userinfo;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.bralavia.ghs.HomeTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.config.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile form's checks, in their order, and a save without an id card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileValidationTest {

    private UserInfoViewModel profile;

    @Before
    public void setUp() {
        // the second seeded user has no id card and no classification yet
        HomeTestEnv.signIn("13800000002");
        profile = new UserInfoViewModel();
        profile.onCreate(new Bundle());
        ShellTestEnv.await(() -> profile.userInfoLiveData.getValue() != null && profile.professionList != null);
    }

    private String submit(String nick, String name, String idCard, String address, String school) {
        profile.submitProfile(nick, name, idCard, address, school, "计算机科学与技术", "2020", "2024", "", "");
        return profile.getMessageHost().channels.messages.getValue().getMessage();
    }

    @Test
    public void checksInOrderThenSavesWithoutAnIdCard() {
        assertEquals("请输入昵称", submit("", "李", "12345", "", ""));
        assertEquals("姓名不少于2位", submit("禾二", "李", "12345", "", ""));
        assertEquals("请选择所在城市", submit("禾二", "李四", "12345", "", ""));
        assertEquals("学校不能为空", submit("禾二", "李四", "12345", "北京市", ""));
        assertEquals("身份证有误，请重新输入", submit("禾二", "李四", "12345", "北京市", "北京大学"));

        // no id card at all: saved as the default gender, and the new nick is kept
        submit("禾二", "李四", null, "北京市", "北京大学");
        ShellTestEnv.await(() -> "资料提交成功".equals(profile.getMessageHost().channels.messages.getValue().getMessage()));
        ShellTestEnv.await(() -> "禾二".equals(UserHelper.getInstance().getUserCenter().nick));
    }
}
