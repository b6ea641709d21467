package com.bralavia.ghs.base;

/**
 * <p>
 * 路由key
 */
public interface RouteKeys {

    /**
     * 导航
     */
    String NAVIGATION = "navigation";

    /**
     * 首页
     */
    String HOME = "home";

    /**
     * 登录
     */
    String LOGIN = "login";

    /**
     * 消息
     */
    String MESSAGE = "message";

    /**
     * 搜索
     */
    String SEARCH = "search";

    /**
     * 收藏
     */
    String COLLECTION = "collection";

    /**
     * 积分管理
     */
    String SCORE = "score";

    /**
     * 咨询
     */
    String CONSULT = "consult";

    /**
     * 推广
     */
    String PROMOTE = "promote";

    /**
     * 招聘
     */
    String EMPLOY = "employ";

    /**
     * 申请
     */
    String APPLY = "apply";

    /**
     * 用户
     */
    String USER = "user";

    /**
     * 课程
     */
    String COURSE = "course";

    /**
     * 支付
     */
    String PAY = "pay";

    /**
     * 订单
     */
    String ORDER = "order";

    /**
     * 其他
     */
    String OTHER = "other";

    /**
     * 淘客
     */
    String TAOKE = "taoke";

    /**
     * 人脉
     */
    String PERSONAS = "PERSONAS";

    /**
     * 机构
     */
    String INSTITUTION = "institution";

    /**
     * 活动
     */
    String ACTIVITY = "activity";

    /**
     * 邀请
     */
    String INVITATION = "invitation";

    /**
     * wiki
     */
    String WIKI = "wiki";
}
