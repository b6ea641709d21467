/*
 * District record read from JSON by fastjson with an id and a name; it can be serialised and
 * cloned.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class District implements Serializable, Cloneable{
    @JSONField(name = "districtId")
    public String districtId;
    @JSONField(name = "districtName")
    public String districtName;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        District member=null;
        try{
            // The copy is shallow, but both fields are immutable strings, so changing a field on
            // one object leaves the other unchanged.
            member=(District)super.clone();
        }catch(CloneNotSupportedException e){
            // cannot happen, the class implements Cloneable
        }
        return member;
    }
}
