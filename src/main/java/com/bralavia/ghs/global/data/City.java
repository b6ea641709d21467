/*
 * City record read from JSON by fastjson, holding an id, a name and the city's districts; it can
 * be serialised and cloned.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable, Cloneable{
    @JSONField(name = "cityId")
    public String cityId;
    @JSONField(name = "cityName")
    public String cityName;
    @JSONField(name = "district")
    public ArrayList<District>district=new ArrayList<>();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        City city=null;
        try{
            // Object.clone copies field references only, so the copy and the original share one
            // district list, and adding or removing a district through either is seen by both.
            city=(City)super.clone();
        }catch(CloneNotSupportedException e){
            // cannot happen, the class implements Cloneable
        }
        return city;
    }

}
