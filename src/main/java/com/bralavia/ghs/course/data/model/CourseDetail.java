/*
 * Maps the course detail reply to fields. These are top-level ids and flags, a nested CourseInfo
 * with price, start time, addresses and service rows, and optional group-buying data with its
 * members. The reply also brings an introduction string, share data and an image list. fastjson's
 * JSONField binds each field to the JSON key named in its annotation, so renaming a Java field
 * keeps the wire format.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.base.data.ShareInfo;

import java.util.List;

public class CourseDetail {
    /**
     * Primitive flags such as showGroup and hasCollection stay false when their keys are missing
     * from the reply.
     */
    @JSONField(name = "showGroup")
    public boolean showGroup;
    @JSONField(name = "courseId")
    public String courseId;
    @JSONField(name = "activityId")
    public String activityId;
    @JSONField(name = "courseInfo")
    public CourseInfo courseInfo;
    @JSONField(name = "groupBuyingInfo")
    public GroupBuyingInfo groupBuyingInfo;
    /**
     * The Java name differs from the key: JSON courseIntroduce fills introduce.
     */
    @JSONField(name = "courseIntroduce")
    public String introduce;
    @JSONField(name = "hasCollection")
    public boolean hasCollection;
    @JSONField(name = "shareInfo")
    public ShareInfo shareInfo;
    @JSONField(name = "imageList")
    public List<String> imageList;

    public static class ServiceItem {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "content")
        public String content;
    }

    public static class CourseInfo {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "coursePrice")
        public String coursePrice;
        @JSONField(name = "courseStartTime")
        public String courseStartTime;
        @JSONField(name = "recommendDesc")
        public String recommendDesc;
        @JSONField(name = "addressList")
        public List<Address> addressList;
        /**
         * Read from the servicesList key into services.
         */
        @JSONField(name = "servicesList")
        public List<ServiceItem> services;
        @JSONField(name = "applyCrowd")
        public String applyCrowd;
        @JSONField(name = "courseScore")
        public int courseScore;
        @JSONField(name = "courseSource")
        public String courseSource;

        // Local-only field, excluded from JSON
        @JSONField(serialize = false, deserialize = false)
        public String transientNote;
    }

    public static class GroupBuyingInfo {
        @JSONField(name = "groupShort")
        public String groupShort;
        @JSONField(name = "groupPrice")
        public String groupPrice;
        @JSONField(name = "groupPayPrice")
        public String groupPayPrice;
        @JSONField(name = "groupPeople")
        public List<GroupMember> groupPeople;
        @JSONField(name = "groupDesc")
        public String groupDesc;
        @JSONField(name = "hasOverdue")
        public boolean hasOverdue;
        /**
         * hasOverdue and groupEndTime keep the Java defaults of false and 0 when their keys are
         * absent.
         */
        @JSONField(name = "groupEndTime")
        public long groupEndTime;

        public static class GroupMember {
            @JSONField(name = "name")
            public String name;
            @JSONField(name = "avatar")
            public String avatar;
        }
    }
}
