/*
 * A one-method contract with no state or call order of its own.
 */
package com.bralavia.ghs.global.data;

public interface ISpreadIdService {

    /**
     * 注册时提交的邀请码（推广链接中的 unionSpreadId），没有时为空串
     */
    String getRegisterSpreadId();
}
