/*
 * Holds the version config that loadVersionInfo downloads as JSON, mapped with fastjson. Most
 * fields use the key of the same name. The exception is forceUpdate, which reads the key
 * "isforce". The boolean fields default to false and the other fields to null when their key is
 * absent.
 */
package com.bralavia.ghs.global.cache.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class VersionInfo {
    /**
     * 是否需要更新
     */
    @JSONField(name = "needUpdate")
    public boolean needUpdate;
    /**
     * 版本号
     */
    @JSONField(name = "version")
    public String version;
    /**
     * 最低版本号
     */
    @JSONField(name = "miniVersion")
    public String miniVersion;
    /**
     * 版本描述
     */
    @JSONField(name = "versionDesc")
    public String versionDesc;
    /**
     * 最低版本描述
     */
    @JSONField(name = "miniVersionDesc")
    public String miniVersionDesc;
    /**
     * 下载地址
     **/
    @JSONField(name = "downloadUrl")
    public String downloadUrl;
    /**
     * 是否强制升级 false(不强制升级) true(强制升级)
     */

    @JSONField(name = "isforce")
    public boolean forceUpdate;
    /**
     * 渠道是否覆盖升级
     */
    @JSONField(name = "channels")
    public List<String> channels;

}
