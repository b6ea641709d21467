package com.miretor.btl.common

/** 错误信息 */
class ErrorInfo(var code: Int, var message: String?)
