/*
 * Serializable model, mapped through fastjson JSONField names, that carries the option lists
 * fetched for the personas form and the selections sent back. For userAttribute and education,
 * PersonasApi submits only the "key" entry of the selection map.
 */
package com.bralavia.ghs.personas.data.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class AppendInfo : Serializable {
    @JSONField(name = "educationList")
    var educationList: List<Map<String, Any>>? = null
    @JSONField(name = "target")
    var target: List<Any?>? = null
    @JSONField(name = "professionList")
    var professionList: List<Map<String, Any>>? = null
    @JSONField(name = "targetList")
    var targetList: List<Map<String, Any>>? = null
    @JSONField(name = "userAttribute")
    var userAttribute: Map<String, Any>? = null
    @JSONField(name = "schoolInfo")
    var schoolInfo: SchoolInfo? = null
    @JSONField(name = "education")
    var education: Map<String, Any>? = null
    @JSONField(name = "attributeList")
    var attributeList: List<Map<String, Any>>? = null

    /**
     * PersonasApi submits these four values as separate top-level fields, not as a nested object.
     */
    class SchoolInfo : Serializable {
        @JSONField(name = "schoolName")
        var schoolName: String? = null
        @JSONField(name = "graduationDate")
        var graduationDate: String? = null
        @JSONField(name = "entryDate")
        var entryDate: String? = null
        @JSONField(name = "profession")
        var profession: String? = null
    }
}
