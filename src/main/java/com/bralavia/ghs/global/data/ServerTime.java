/*
 * JSON record holding a single server time value as a long.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ServerTime {
    @JSONField(name = "time")
    public long time;
}
