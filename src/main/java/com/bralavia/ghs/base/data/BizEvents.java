/*
 * Holds the event names used for business tracking, grouped into course detail, payment result and
 * recommendation flow events. Every value is a compile-time constant, so callers get the string
 * inlined and must be recompiled if a value changes. The values, not the constant names, are what
 * the event receivers see.
 */
package com.bralavia.ghs.base.data;

public interface BizEvents {

    /**
     * The two generic events, page tracking and object click, use the Event_ prefix, while every
     * grouped event below uses EventBiz_ followed by area and action.
     */
    String EVENT_PAGE_TRACK = "Event_PageTrack";
    String EVENT_OBJ_CLICKED = "Event_ObjClicked";

    /**
     * 课程
     */
    // 课程详情页浏览事件
    String EVENT_BIZ_COURSE_DETAIL_ENTER = "EventBiz_Course_Detail_Enter";
    // 课程详情页退出事件
    String EVENT_BIZ_COURSE_DETAIL_EXIT = "EventBiz_Course_Detail_Exit";
    // 课程详情点击购买事件
    String EVENT_BIZ_COURSE_DETAIL_CLICK_BUY = "EventBiz_Course_Detail_ClickBuy";
    /**
     * Group buy click has its own value beside the plain buy click, so the two are reported as
     * separate events.
     */
    String EVENT_BIZ_COURSE_DETAIL_CLICK_GROUP_BUY = "EventBiz_Course_Detail_ClickGroupBuy";
    // 课程详情分享事件
    String EVENT_BIZ_COURSE_DETAIL_SHARE_CLICK = "EventBiz_Course_Detail_ShareClick";
    // 课程详情分享成功事件
    String EVENT_BIZ_COURSE_DETAIL_SHARE_SUCCESS = "EventBiz_Course_Detail_ShareSuccess";
    // 课程详情点击咨询事件
    String EVENT_BIZ_COURSE_DETAIL_CONSULT = "EventBiz_Course_Detail_Consult";


    /**
     * 支付结果
     */
    // 支付成功
    String EVENT_BIZ_PAYMENT_PAY_SUCCESS = "EventBiz_Payment_PaySuccess";
    // 支付取消
    String EVENT_BIZ_PAYMENT_CANCEL = "EventBiz_Payment_Cancel";
    // 支付失败
    String EVENT_BIZ_PAYMENT_PAY_FAILED = "EventBiz_Payment_PayFailed";
    // 异常
    String EVENT_BIZ_PAYMENT_ERROR = "EventBiz_Payment_Error";
    // 进入支付事件
    String EVENT_BIZ_PAYMENT_START = "EventBiz_Payment_Start";
    // 点击支付事件
    String EVENT_BIZ_PAYMENT_CLICK_PAY = "EventBiz_Payment_ClickPay";

    /**
    * 推荐界面
    * */
    //进入推荐页
    String EVENT_BIZ_PERSONAS_BUSINESS_ENTER ="EventBiz_PersonasBusiness_Enter";
     /**
      * The two skip events differ only in the UserSkip and RuleSkip suffix of their values.
      */
     String EVENT_BIZ_PERSONAS_BUSINESS_USER_SKIP ="EventBiz_PersonasBusiness_UserSkip";
    String EVENT_BIZ_PERSONAS_BUSINESS_RULE_SKIP ="EventBiz_PersonasBusiness_RuleSkip";
    //点击下一步：第一步
    String EVENT_BIZ_PERSONAS_BUSINESS_STEP1 ="EventBiz_PersonasBusiness_Step1";
    //点击下一步：通用的第二步
    String EVENT_BIZ_PERSONAS_BUSINESS_STEP2_UNIVERSAL ="EventBiz_PersonasBusiness_Step2Universal";
    //点击下一步：第三步
    String  EVENT_BIZ_PERSONAS_BUSINESS_STEP3 ="EventBiz_PersonasBusiness_Step3";
    //点击下一步：学生类型
    String EVENT_BIZ_PERSONAS_BUSINESS_STEP2_STUDENT ="EventBiz_PersonasBusiness_Step2Student";
}
