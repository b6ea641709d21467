/*
 * Holds one resolved location as a fastjson-mapped bean: coordinates, province, city, district and
 * street names and codes, and a full address line, all with empty defaults. Callers fill it
 * through update, which takes only the district code and derives the province and city codes from
 * it, so the three codes stay consistent.
 */
package com.bralavia.component.location.address

import com.alibaba.fastjson.annotation.JSONField
import com.miretor.stl.util.StringUtil

class AddressInfo {
    /**
     * Each JSONField name equals its property name, so JSON keys match the Kotlin names; unset
     * fields serialize as 0.0 or an empty string.
     */
    @JSONField(name = "longitude")
    var longitude = 0.0

    @JSONField(name = "latitude")
    var latitude = 0.0

    @JSONField(name = "province")
    var province = ""

    @JSONField(name = "provinceCode")
    var provinceCode = ""

    @JSONField(name = "city")
    var city = ""

    @JSONField(name = "cityCode")
    var cityCode = ""

    @JSONField(name = "district")
    var district = ""

    @JSONField(name = "districtCode")
    var districtCode = ""

    @JSONField(name = "street")
    var street = ""

    @JSONField(name = "streetCode")
    var streetCode = ""

    @JSONField(name = "address")
    var address = ""

    fun update(
        longitude: Double, latitude: Double,
        provinceName: String, cityName: String, districtName: String,
        street: String,
        districtCode: String, streetCode: String,
        address: String
    ) {
        this.longitude = longitude
        this.latitude = latitude
        this.province = provinceName
        this.city = cityName
        this.district = districtName
        this.districtCode = districtCode
        // Derived, not passed in: district code "110105" gives province "110000" and city
        // "110100", while a five-character code such as "11010" gives a province code but an empty
        // city code.
        this.provinceCode = toProvinceCode(districtCode)
        this.cityCode = toCityCode(districtCode)
        this.street = street
        this.streetCode = streetCode
        this.address = address
    }

    private fun toProvinceCode(districtCode: String): String {
        // More than four characters are needed. The first two are kept and "0000" is appended, so
        // "110105" gives "110000".
        return if (StringUtil.isNotEmpty(districtCode) && districtCode.length > 4) {
            StringUtil.substring(districtCode, 0, 2, "") + "0000"
        } else {
            ""
        }
    }

    private fun toCityCode(districtCode: String): String {
        // More than five characters are needed. The first four are kept and "00" is appended, so
        // "110105" gives "110100".
        return if (StringUtil.isNotEmpty(districtCode) && districtCode.length > 5) {
            StringUtil.substring(districtCode, 0, 4, "") + "00"
        } else {
            ""
        }
    }
}
