/*
 * Carries a page's result code and an optional Bundle. The factories build OK, OK-with-bundle or
 * canceled results, and the one-argument constructor leaves the bundle null.
 */
package com.miretor.btl.common

import android.os.Bundle

/** 页面返回 */
class ActivityResult(var code: Int, var bundle: Bundle?) {

	constructor(code: Int) : this(code, null)

	companion object {

		/** 成功 */
		const val CODE_OK = -1
		/** 失败 */
		const val CODE_FAILED = -2
		/** 取消 */
		const val CODE_CANCELED = 0

		@JvmStatic
		fun ok() = ActivityResult(CODE_OK)
		@JvmStatic
		fun okWithBundle(bundle: Bundle?) = ActivityResult(CODE_OK, bundle)
		@JvmStatic
		fun canceled() = ActivityResult(CODE_CANCELED)
	}
}
