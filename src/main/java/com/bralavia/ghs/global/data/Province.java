/*
 * Province record read from JSON by fastjson, holding an id, a name and the province's cities,
 * each with its districts; it can be serialised and cloned.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable, Cloneable {
    @JSONField(name = "provinceId")
    public String provinceId;
    @JSONField(name = "provinceName")
    public String provinceName;
    @JSONField(name = "city")
    public ArrayList<City>city=new ArrayList<>();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        Province province=null;
        try{
            // The copy is shallow: it shares the same city list and the same City objects, and
            // those cities are not cloned here either.
            province=(Province)super.clone();
        }catch(CloneNotSupportedException e){
            // cannot happen, the class implements Cloneable
        }
        return province;
    }

}
