/*
 * Web call argument for AnswerConsultAction; fastjson maps the consultId key.
 */
package com.bralavia.ghs.consult.action;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 会诊动作入参
 **/

public class ConsultInfo {
    @JSONField(name = "consultId")
    public String consultId;
}
